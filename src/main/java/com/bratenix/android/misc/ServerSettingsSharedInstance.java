/*
 * Synchronizes local survey data with one or more remote survey servers and keeps a process-wide
 * "synchronizing" flag that observers watch. A sync of one server runs in a fixed order: probe
 * HTTPS, read the service version, log in for a token, upload pending interviews with their
 * attached files (to S3 or FTPS), then fetch the survey list and download changed definitions and
 * resources into per-server external storage. Local state is spread over greenDAO SQLite tables, a
 * Realm store of incomplete-interview sync marks, SharedPreferences holding each survey's
 * resource-folder seed, and XML files on disk. Separate entry points refresh one survey on demand
 * or check its downloaded resources.
 */
package com.bratenix.android.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.bratenix.android.BratenixApplication;
import com.bratenix.android.DaoMaster;
import com.bratenix.android.DaoSession;
import com.bratenix.android.Interview;
import com.bratenix.android.InterviewDao;
import com.bratenix.android.R;
import com.bratenix.android.ResourceObj;
import com.bratenix.android.ResourceObjDao;
import com.bratenix.android.Server;
import com.bratenix.android.ServerDao;
import com.bratenix.android.SurveyObj;
import com.bratenix.android.SurveyObjDao;
import com.bratenix.android.event.OnErrorEvent;
import com.bratenix.android.manager.BratenixDescriptionManager;
import com.bratenix.android.modelsCpp.CFaceServer;
import com.bratenix.android.modelsCpp.CSurvey;
import com.bratenix.android.network.BratenixHttpClient;
import com.bratenix.android.realm.InterviewConfig;
import com.bratenix.android.rest.RestService;
import com.bratenix.android.soap.BratenixService;
import com.bratenix.android.utils.BratenixApiError;
import com.bratenix.android.utils.Constants;
import com.bratenix.android.utils.DialogUtils;
import com.bratenix.android.utils.PurgeUnusedResourceTask;
import com.bratenix.android.utils.Utils;
import com.bratenix.android.view.SynchronizeButton;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import javax.net.ssl.KeyManagerFactory;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Singleton Observable: every change to isSynchronizing made by the sync entry points that call
 * notifyAllObservers is broadcast, and observers read the new value back through
 * isSynchronizing().
 */
public class ServerSettingsSharedInstance extends Observable {
    /**
     * Created on the first call to sharedInstance and then returned by every later call.
     */
    private static ServerSettingsSharedInstance instance;
    /**
     * Created together with the singleton, so it is non-null whenever the instance was obtained
     * through sharedInstance; addServer writes into it.
     */
    private static HashMap<Long, CFaceServer> m_mapServers;
    /**
     * Only written by setInterviewinProgress and read by isInterviewInProgress.
     */
    private boolean isInterviewInProgress = false;
    /**
     * True while syncWithServer, syncAllServers or forceRefresh is running; syncAllServers keeps
     * it true across all servers by passing true to syncWithServer.
     */
    private boolean isSynchronizing = false;

    /**
     * Lazily builds the single instance and the server map on first use; later calls return the
     * same object.
     */
    public static ServerSettingsSharedInstance sharedInstance() {
        if (instance == null) {
            instance = new ServerSettingsSharedInstance();
            m_mapServers = new HashMap<Long, CFaceServer>();
        }
        return instance;
    }

    /**
     * java.util.Observable.notifyObservers does nothing unless the changed flag is set, so
     * setChanged must come first; notifyObservers clears the flag again after calling the
     * observers.
     */
    private void notifyAllObservers() {
        setChanged();
        notifyObservers();
    }

    public boolean isInterviewInProgress() {
        return isInterviewInProgress;
    }

    public boolean isSynchronizing() {
        return isSynchronizing;
    }

    public void setInterviewinProgress(boolean isInterviewInProgress) {
        this.isInterviewInProgress = isInterviewInProgress;
    }

    /**
     * Syncs each stored server in turn, then starts the purge of unused resources and records the
     * sync time. A failing server does not stop the loop; its error is posted on the EventBus and
     * the next server is tried. The method always returns true, so callers learn about failures
     * only through the posted OnErrorEvent.
     */
    public boolean syncAllServers(boolean autoLoginOnly, BratenixApiError err) {
        CFaceServer server;
        isSynchronizing = true;
        notifyAllObservers();

        SQLiteDatabase db = BratenixApplication.getDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession session = daoMaster.newSession();
        ServerDao objDao = session.getServerDao();
        ArrayList<Server> listServers;
        // With autoLoginOnly only servers whose AutomaticLogin column is true are synced;
        // otherwise every row of the Server table is.
        if (autoLoginOnly) {
            listServers = (ArrayList<Server>) objDao.queryBuilder().where(ServerDao.Properties.AutomaticLogin.eq(true)).list();
        } else {
            listServers = (ArrayList<Server>) objDao.loadAll();
        }

        if (listServers != null) {
            for (int i = 0; i < listServers.size(); i++) {
                server = new CFaceServer(listServers.get(i));
                // Passing true keeps isSynchronizing set between servers so observers do not see
                // it drop mid-run. The same err object is shared by all servers, so each posted
                // event carries whatever the latest failure wrote into it.
                if (!syncWithServer(server, err, true)) {
                    EventBus.getDefault().post(new OnErrorEvent(err));
                }
            }
        }

        // Runs only after every server was handled, so resources that syncs marked unused and did
        // not mark used again can be removed.
        PurgeUnusedResourceTask purgeUnusedResourceTask = new PurgeUnusedResourceTask();
        purgeUnusedResourceTask.execute();
        // Cleared here rather than in syncWithServer, then the last-sync time is saved and
        // observers are notified of the final state.
        isSynchronizing = false;
        SynchronizeButton.saveLastSync(new Date());
        notifyAllObservers();

        return true;
    }

    /**
     * Runs the full sync of one server as a chain: each step runs only if the previous one
     * returned true, and the first failure leaves its message in err and is returned. The token
     * from loginToServer feeds both the interview upload and the survey download, and the base URL
     * is used for resource downloads. isSynchronizingAfterFinish decides the flag's value when
     * this method returns.
     */
    public boolean syncWithServer(CFaceServer server, BratenixApiError err, boolean isSynchronizingAfterFinish) {
        isSynchronizing = true;
        notifyAllObservers();
        StringBuilder strToken = new StringBuilder();
        StringBuilder strBaseURL = new StringBuilder();
        try {
            // The probe decides the protocol for later BratenixService calls: an HTTP 200 answer
            // selects https, while any other answer, a null response or an exception selects http.
            // The choice is stored through the static setProtocol, so it stays in effect until the
            // next probe.
            String protocolCheckUrl = String.format(BratenixService.CHECK_PROTOCOL_URL, server.getServer().getIpAddress());

            Call<ResponseBody> call = BratenixHttpClient.createServiceForProtocolCheck(RestService.class, protocolCheckUrl + "/").protocolCheck("askiaface");
            Response<ResponseBody> resp = call.execute();
            if (resp != null && resp.code() == 200) {
                BratenixService.setProtocol(BratenixService.Protocol.https);
            } else {
                BratenixService.setProtocol(BratenixService.Protocol.http);
            }
        } catch (Exception ex) {
            BratenixService.setProtocol(BratenixService.Protocol.http);
        }

        // The service version must be read before login; if it fails, login, upload and survey
        // management are all skipped.
        boolean res = setCCAVersion(server, err);
        if (res) {
            res = loginToServer(server, strToken, strBaseURL, err);
        }

        String token = null;
        if (res) {
            token = strToken.toString();
            res = sendAllInterviewsForServer(server, token, err);
        }

        if (res) {
            res = manageSurveysWithServer(server, token, strBaseURL.toString(), err);
        }

        // Callers syncing several servers keep the flag set until all of them are done
        isSynchronizing = isSynchronizingAfterFinish;
        notifyAllObservers();

        return res;
    }

    /**
     * Appends the formatted login URL to strBaseURL and lets LoginByName fill strToken; callers
     * read both builders only when this returns true.
     */
    private boolean loginToServer(CFaceServer server, StringBuilder strToken, StringBuilder strBaseURL, BratenixApiError err) {
        strBaseURL.append(String.format(BratenixService.LOGIN_URL, server.getServer().getIpAddress()));
        BratenixService wcfService = BratenixService.getInstance(server.getServer());
        return wcfService.LoginByName(server.getServer(), strToken, err);
    }

    /**
     * Keys the server by the current time in milliseconds, so two servers added within the same
     * millisecond share a key and the second replaces the first.
     */
    public void addServer(CFaceServer server) {
        Calendar cal = Calendar.getInstance();
        long id = cal.getTimeInMillis();
        m_mapServers.put(id, server);
    }

    /**
     * Uploads every pending interview file found in each survey folder of the server. Complete
     * interviews ("intvw_" files) are always sent; incomplete ones ("incpl_" files) only when the
     * server version accepts them and they changed since their last sync. Attached files are
     * uploaded first and their links written into the interview. Returns false only when an S3 or
     * FTPS upload fails; a rejected interview post is skipped.
     */
    private boolean sendAllInterviewsForServer(CFaceServer server, String token, BratenixApiError err) {
        String serverName = server.getServer().getName();
        // Interview files live in the external files directory named after the server, one
        // subfolder per survey id.
        String mFaceSurveysFolder = BratenixApplication.getAppContext().getExternalFilesDir(serverName).getPath();

        long[] allsurveys = server.getSurveys();

        for (int k = 0; k < allsurveys.length; k++) {
            long surveyId = allsurveys[k];

            String surveyFolder = mFaceSurveysFolder + File.separator + String.valueOf(surveyId);
            // The resource-folder seed is kept under the key "serverId/surveyId", e.g. "3/42" for
            // server 3 and survey 42; 0 is read when no survey download ever stored one.
            String seed = String.valueOf(PreferenceManager.getDefaultSharedPreferences(BratenixApplication.getAppContext()).getLong(server.getServer().getId() + "/" + surveyId, 0));
            String surveyXml = Utils.readFileToString(new File(surveyFolder, "Survey.xml"));
            QuestionnaireImport qi = new QuestionnaireImport();

            // The parsed questionnaire is built once per survey and then reused for every
            // interview file of that survey.
            qi.fromXML(surveyXml, surveyId, serverName, seed);
            File fl = new File(surveyFolder);
            File[] fArray = fl.listFiles();

            // Incomplete interviews are only accepted by servers from version 5.4.10 on
            boolean server_handle_incpl = false;
            // Compares the version field by field: 5.4.9 fails the build test, 5.4.10 and 5.5.0
            // pass, and any 6.x passes on the major number alone.
            if (server.getVersionMajor() > 5 || (server.getVersionMajor() == 5 && server.getVersionMinor() > 4) || (server.getVersionMajor() == 5 && server.getVersionMinor() == 4 && server.getVersionBuild() >= 10))
                server_handle_incpl = true;

            if (fArray != null) {
                for (int i = 0; i < fArray.length; i++) {
                    String prefix = "";

                    try {
                        prefix = fArray[i].getName();
                        // The first six characters are the type prefix; names shorter than six
                        // characters, such as "a.xml", cannot hold one and are skipped.
                        if (prefix.length() < 6) continue;
                        prefix = prefix.substring(0, 6);
                    } catch (StringIndexOutOfBoundsException e) {
                        continue;
                    }
                    try {
                        boolean isIntw = false;
                        int itwSeed = -1;
                        // Files starting with "intvw_" are complete interviews and always proceed;
                        // "incpl_" files proceed only on servers that accept them and then go
                        // through the change check below; every other file is skipped by the else
                        // branch.
                        if (prefix.compareTo("intvw_") == 0 ||
                                (server_handle_incpl == true && prefix.compareTo("incpl_") == 0)) {
                            isIntw = prefix.compareTo("intvw_") == 0;

                            // An incomplete interview is only sent again when it changed since its last sync
                            if (isIntw == false) {
                                DaoSession daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(BratenixApplication.getAppContext(), Constants.DB_NAME, null).getWritableDatabase()).newSession();

                                InterviewDao interviewDao = daoSession.getInterviewDao();
                                // The seed is the text between the prefix and the first dot, e.g.
                                // "incpl_123.xml" gives 123; it selects the stored Interview row
                                // for this survey.
                                String seedstr = fArray[i].getName().substring(6).split("\\.")[0];
                                itwSeed = Integer.valueOf(seedstr);

                                Interview itw = interviewDao.queryBuilder().where(
                                        InterviewDao.Properties.SurveyId.eq(surveyId),
                                        InterviewDao.Properties.Seed.eq(itwSeed))
                                        .unique();

                                // An incomplete file with no matching Interview row, or a row with
                                // no modification time, is not sent.
                                if (itw == null) continue;

                                InterviewConfig interviewConfig = Realm.getDefaultInstance().where(InterviewConfig.class)
                                        .equalTo("surveyId", itw.getSurveyId())
                                        .equalTo("seed", itwSeed).findFirst();

                                if (itw.getLast_modified() == null) continue;
                                // Sent only when modified after the last recorded incomplete sync,
                                // e.g. last_modified 1001 ms against a synced mark of 1000 ms is
                                // sent, while 1000 against 1000 is skipped; a missing Realm record
                                // or mark means it has never been synced and is sent.
                                if (interviewConfig != null && interviewConfig.getLastRevisionIncplSynced() != null &&
                                        itw.getLast_modified().getTime() <= interviewConfig.getLastRevisionIncplSynced().getTime())
                                    continue;
                            }
                        } else {
                            if (server_handle_incpl == false || prefix.compareTo("incpl_") != 0)
                                continue;
                        }

                        /*
                         * files under 2000 KB are sent as an interview masque after uploading their attached files,
                         * bigger ones are posted as they are
                         */
                        File f = new File(surveyFolder, fArray[i].getName());
                        // Converted to whole kilobytes by integer division, e.g. 2,500,000 bytes
                        // give 2441 KB, which takes the direct-post branch below.
                        long length = f.length();
                        length = length / 1024;
                        boolean result = false;
                        while (true) {
                            // Each branch ends with break, so the body runs once: small files go
                            // through the interview service, larger ones are posted as a raw XML
                            // body.
                            if (length < 2000) {
                                if (f.exists()) {
                                    Utils.readFileToString(f);
                                }
                                if (f.exists()) {
                                    String fileXmlString = Utils.readFileToString(f);
                                    // Builds the interview inside qi from the file, so that
                                    // getFilesToUpload and getMasqueAsXML below work on this
                                    // interview.
                                    qi.buildInterviewFromFile(fileXmlString, server.getServer());

                                    List<Integer> resIds = new ArrayList<Integer>();
                                    List<String> resUrls = new ArrayList<String>();
                                    List<Integer> storageTypes = new ArrayList<>();
                                    List<String> hosts = new ArrayList<>();
                                    List<String> bucketOrFolderOrUsernames = new ArrayList<>();
                                    List<String> tokenOrPassword = new ArrayList<>();
                                    List<Integer> ports = new ArrayList<>();
                                    // The seven lists are filled in parallel, so index iu refers
                                    // to the same attached file in each of them; how a field is
                                    // read depends on the storage type at that index.
                                    boolean fileToUpload = qi.getFilesToUpload(resIds, resUrls, storageTypes, hosts, bucketOrFolderOrUsernames, tokenOrPassword, ports);
                                    if (fileToUpload) {
                                        for (int iu = 0; iu < resIds.size(); iu++) {
                                            // 1: upload to an Amazon S3 bucket, 2: upload to an FTPS server
                                            if (storageTypes.get(iu) == Constants.STO_AMAZON) {
                                                File groupFile = new File(resUrls.get(iu));

                                                // For S3 entries the token slot carries the identity
                                                // pool id given to CognitoCredentialsProvider, and
                                                // the bucket slot names the target bucket in the
                                                // EU_WEST_1 region.
                                                String url = tokenOrPassword.get(iu);
                                                String bucketName = bucketOrFolderOrUsernames.get(iu);
                                                CognitoCredentialsProvider credentialsProvider = new CognitoCredentialsProvider(
                                                        url,
                                                        Regions.EU_WEST_1
                                                );
                                                AmazonS3 s3Client = new AmazonS3Client(credentialsProvider);

                                                // A local file that no longer exists is not uploaded
                                                // and gets no link.
                                                if (groupFile.exists()) {
                                                    try {
                                                        // The object key is the file name after the last
                                                        // '/', e.g. "/data/pics/photo.jpg" is stored as
                                                        // "photo.jpg", so files with the same name in one
                                                        // bucket replace each other.
                                                        PutObjectResult putObjectResult = s3Client.putObject(new PutObjectRequest(
                                                                bucketName, resUrls.get(iu).substring(resUrls.get(iu).lastIndexOf('/') + 1), groupFile
                                                        ));
                                                        if (putObjectResult != null) {
                                                            try {
                                                                String fileName = resUrls.get(iu).substring(resUrls.get(iu).lastIndexOf('/') + 1);
                                                                // A presigned URL carries the access parameters
                                                                // after '?'; only the part before it, the bare
                                                                // object URL, is stored as the uploaded link.
                                                                String uploadedLink = s3Client.generatePresignedUrl(new GeneratePresignedUrlRequest(bucketName, fileName)).toString();
                                                                if (!TextUtils.isEmpty(uploadedLink)) {
                                                                    String[] uploadedLinks = uploadedLink.split("\\?");
                                                                    if (uploadedLinks.length > 0) {
                                                                        uploadedLink = uploadedLinks[0];
                                                                        qi.setUploadedFile(uploadedLink, resIds.get(iu));
                                                                        // The local copy is deleted only after its link has
                                                                        // been recorded in qi.
                                                                        groupFile.delete();
                                                                    }
                                                                }
                                                            } catch (AmazonS3Exception e) {
                                                                Log.e("Amazon s3 upload", BratenixApplication.getAppContext().getString(R.string.error_amazon_s3));
                                                                err.setTitle("Error");
                                                                err.setContent(BratenixApplication.getAppContext().getString(R.string.error_amazon_s3));
                                                                // Any S3 failure aborts the whole upload pass: err
                                                                // is filled and false is returned, so the remaining
                                                                // interviews and the survey download are not
                                                                // processed during this sync.
                                                                return false;
                                                            }
                                                        }
                                                    } catch (AmazonS3Exception e) {
                                                        Log.e("Amazon s3 upload", BratenixApplication.getAppContext().getString(R.string.error_amazon_s3));
                                                        err.setTitle("Error");
                                                        err.setContent(BratenixApplication.getAppContext().getString(R.string.error_amazon_s3));
                                                        return false;
                                                    }
                                                }
                                            } else if (storageTypes.get(iu) == Constants.STO_FTPS) {
                                                // The second argument selects implicit TLS, so the
                                                // control connection is encrypted from the start
                                                // instead of upgrading with AUTH.
                                                FTPSClient ftpClient = new FTPSClient("TLS", true);
                                                try {
                                                    // Validate the server certificate against the platform's trusted CAs
                                                    ftpClient.setTrustManager(TrustManagerUtils.getDefaultTrustManager(null));
                                                    KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                                                    keyManagerFactory.init(null, null);
                                                    ftpClient.setKeyManager(keyManagerFactory.getKeyManagers()[0]);
                                                    // 1 MiB transfer buffer and 100-second connect
                                                    // timeout; the socket read timeout is set after
                                                    // connect, once the socket exists.
                                                    ftpClient.setBufferSize(1048576);
                                                    ftpClient.setConnectTimeout(100000);
                                                    String host = hosts.get(iu);
                                                    if (TextUtils.isEmpty(host))
                                                        host = "203.0.113.10";
                                                    // the host may carry the folder to upload into, e.g. "host/folder"
                                                    String workingDir = "/";
                                                    if (!TextUtils.isEmpty(host)) {
                                                        // Only the first segment is the host and the rest
                                                        // becomes the working directory, e.g. "srv/in/box"
                                                        // gives host "srv" and directory "/in/box"; a host
                                                        // without '/' keeps "/".
                                                        String[] hosts_splitted = host.split("/");
                                                        if (hosts_splitted.length > 0) {
                                                            String only_host = hosts_splitted[0];
                                                            workingDir = host.length() > only_host.length() ? host.substring(only_host.length()) : "/";
                                                            host = only_host;
                                                        }
                                                    }

                                                    ftpClient.connect(InetAddress.getByName(host), ports.get(iu));
                                                    ftpClient.setSoTimeout(100000);

                                                    boolean yes = ftpClient.login(bucketOrFolderOrUsernames.get(iu), tokenOrPassword.get(iu));
                                                    if (yes) {
                                                        // FTPS needs PBSZ before PROT; PROT "P" makes the
                                                        // data channel private, so the file stored below
                                                        // travels over TLS too.
                                                        ftpClient.execPBSZ(0);
                                                        ftpClient.execPROT("P");
                                                        ftpClient.changeWorkingDirectory(workingDir);
                                                        // Success of the directory change is judged from the
                                                        // reply text containing 250, the FTP code for a
                                                        // completed file action.
                                                        yes = ftpClient.getReplyString().contains("250");
                                                        if (yes) {
                                                            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                                                            ftpClient.enterLocalPassiveMode();
                                                            String filePath = resUrls.get(iu);
                                                            InputStream inputStream = new FileInputStream(filePath);
                                                            BufferedInputStream buffIn = new BufferedInputStream(inputStream);
                                                            // Stored under the file name only, inside the
                                                            // working directory chosen above; on success that
                                                            // name, not a full URL, is recorded as the uploaded
                                                            // link.
                                                            yes = ftpClient.storeFile(resUrls.get(iu).substring(resUrls.get(iu).lastIndexOf('/') + 1), buffIn);
                                                            if (yes) {
                                                                qi.setUploadedFile(resUrls.get(iu).substring(resUrls.get(iu).lastIndexOf('/') + 1), resIds.get(iu));
                                                            }
                                                            buffIn.close();
                                                        }
                                                    }
                                                    // Any false from login, the directory change or the
                                                    // store is turned into an exception so that it
                                                    // reaches the same error handling as connection
                                                    // failures.
                                                    if (!yes) {
                                                        throw new IOException("FTPS login or upload failed");
                                                    }
                                                } catch (Exception e) {
                                                    Log.e("FTP", "Failed");
                                                    err.setTitle("Error");
                                                    err.setContent(BratenixApplication.getAppContext().getString(R.string.error_amazon_s3));
                                                    return false;
                                                } finally {
                                                    try {
                                                        ftpClient.logout();
                                                    } catch (Exception e) {
                                                        Log.e("FTP", "Failed");
                                                    }

                                                    try {
                                                        ftpClient.disconnect();
                                                    } catch (Exception e) {
                                                        Log.e("FTP", "Failed");
                                                    }
                                                }
                                            }
                                        }
                                        // Replaces the file content with the interview masque from
                                        // qi, which now holds the links passed to setUploadedFile,
                                        // so the server receives references instead of local
                                        // paths.
                                        fileXmlString = qi.getMasqueAsXML();
                                    }

                                    BratenixService wcfService = null;
                                    boolean resII = false;
                                    try {
                                        wcfService = BratenixService.getInstance(server.getServer());
                                        // A false result, or a StringIndexOutOfBoundsException
                                        // thrown by the service, leaves result false; the file
                                        // stays on disk for the next sync and the loop moves on.
                                        resII = wcfService.AddFaceInterview(token, surveyId, fileXmlString, err);
                                    } catch (StringIndexOutOfBoundsException e) {

                                    }
                                    result = resII;
                                }
                                break;
                            } else {
                                Response<ResponseBody> resp = null;
                                // Large interviews go straight to the REST endpoint as a
                                // "text/xml" body, with the survey id and token as call arguments.
                                String baseUrl = String.format(BratenixService.LOGIN_URL, server.getServer().getIpAddress()) + "/";

                                Call<ResponseBody> call = BratenixHttpClient.createService(RestService.class, baseUrl).postInterview(String.valueOf(surveyId), token, RequestBody.create(MediaType.parse("text/xml"), f));
                                try {
                                    resp = call.execute();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Only an HTTP 200 counts as success; a network exception leaves
                                // resp null and result false.
                                if (resp != null && resp.code() == 200) {
                                    result = true;
                                }
                                break;
                            }
                        }
                        // Success bookkeeping: a complete interview has its file deleted, its row
                        // marked synchronized and its description removed; an incomplete one keeps
                        // its file and only gets its sync mark moved forward.
                        if (result) {
                            DaoSession daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(BratenixApplication.getAppContext(), Constants.DB_NAME, null).getWritableDatabase()).newSession();
                            InterviewDao itwesDao = daoSession.getInterviewDao();
                            // The seed is read again from the name because itwSeed is only set for
                            // incomplete files.
                            final int seedN = Integer.valueOf(fArray[i].getName().substring(6).split("\\.")[0]);
                            final Interview itw = itwesDao.queryBuilder().where(InterviewDao.Properties.SurveyId.eq(surveyId), InterviewDao.Properties.Seed.eq(seedN)).unique();
                            if (itw != null) {
                                if (isIntw) {
                                    f.delete();
                                    itw.setIsSynchronized(true);
                                    itwesDao.update(itw);
                                    BratenixDescriptionManager.removeBratenixDescription(itw);
                                } else {
                                    // The Realm change runs in a transaction; the InterviewConfig
                                    // record is created on first sync and its mark set to the
                                    // interview's current modification time, which the skip check
                                    // above compares against.
                                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            InterviewConfig interviewConfig = realm.where(InterviewConfig.class)
                                                    .equalTo("surveyId", itw.getSurveyId())
                                                    .equalTo("seed", seedN).findFirst();
                                            if (interviewConfig == null) {
                                                interviewConfig = new InterviewConfig();
                                                interviewConfig.setInterviewId(itw.getId());
                                                interviewConfig.setServerId(itw.getServerId());
                                                interviewConfig.setSurveyId(itw.getSurveyId());
                                                interviewConfig.setSeed(seedN);
                                            }
                                            interviewConfig.setLastRevisionIncplSynced(itw.getLast_modified());
                                            realm.copyToRealmOrUpdate(interviewConfig);
                                        }
                                    });
                                }
                            }
                        }
                    } catch (StringIndexOutOfBoundsException e) {

                    }
                }
            }
        }
        return true;
    }

    /**
     * Downloads the survey list, stores it as ServerSettings.xml, then brings each listed survey
     * up to date: a changed definition is rewritten, its resource folder renamed to a new seed and
     * new or changed resources downloaded. It then upserts a SurveyObj row per listed survey and
     * deletes rows of surveys the server no longer lists. Returns false if the list or a
     * definition cannot be fetched or parsed.
     */
    private boolean manageSurveysWithServer(CFaceServer server, String token, String serverBaseUrl, BratenixApiError error) {
        String errorTitle = "Server : " + server.getServer().getName();

        String serverName = server.getServer().getName();

        StringBuilder strResult = new StringBuilder();
        String mFaceSurveysFolder = BratenixApplication.getAppContext().getExternalFilesDir(serverName).getPath();
        // The title is set before any call so that an error written by the service already carries
        // the server name.
        error.setTitle(errorTitle);

        if (!BratenixService.getInstance(server.getServer()).GetAgentFaceSurveys(token, error, strResult)) {
            error.setTitle(errorTitle);
            error.setContent("Cannot get the list of surveys (1)");
            return false;
        }

        // setString parses the list XML into server; only after success is the settings file
        // replaced.
        if (!server.setString(strResult.toString())) {
            error.setTitle(errorTitle);
            error.setContent("Invalid XML getting the list of surveys");
            return false;
        } else {
            String serverSettingsString = server.getString();
            File fl = new File(mFaceSurveysFolder, "ServerSettings.xml");
            if (fl.exists()) {
                // The old file is removed first because the stream below opens in append mode;
                // without the delete the new XML would be added after the old.
                fl.delete();
                fl = new File(mFaceSurveysFolder, "ServerSettings.xml");
            }

            try {
                FileOutputStream fOut = new FileOutputStream(fl, true);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                myOutWriter.write(serverSettingsString);
                myOutWriter.close();
            } catch (FileNotFoundException e) {
                // A failed write is only logged; the sync goes on with the parsed list in memory.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            long[] surveys = server.getSurveys();

            SQLiteDatabase db = BratenixApplication.getDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession session = daoMaster.newSession();
            SurveyObjDao surveyObjDao = session.getSurveyObjDao();
            // Rows loaded once here are the starting set for the deletion pass below.
            List<SurveyObj> surveyObjs = surveyObjDao.queryBuilder().where(SurveyObjDao.Properties.ServerId.eq(server.getServer().getId())).list();
            // surveys stored locally but no longer listed by the server get deleted
            ArrayList<Long> surveysToDelete = new ArrayList<>();
            for (SurveyObj surveyObj : surveyObjs) {
                surveysToDelete.add(Long.valueOf(surveyObj.getSurvey_id()));
            }
            for (int i = 0; i < surveys.length; i++) {
                long surveyId = surveys[i];
                CSurvey surv = server.getAdrSurvey(surveyId);

                String surveyIdStr = String.valueOf(surveyId);
                int posSurveyToDelete = getPositionOfSurveyFromToDelete(surveysToDelete, surveyId);
                if (posSurveyToDelete >= 0)
                    surveysToDelete.remove(Long.valueOf(surveyId));

                // Quotas are read from the listed survey and stored on the row below whether or
                // not the definition is refreshed.
                String quotas = surv.GetCcaQuota();
                boolean qesUpToDate = surv.IsQESUptoDate();

                // Only surveys whose definition is not marked up to date are downloaded again; the
                // others only get their row updated.
                if (!qesUpToDate) {
                    StringBuilder xmlSurvey = new StringBuilder();
                    if (!BratenixService.getInstance(server.getServer()).GetSurvey(token, surveyId, error, xmlSurvey)) {
                        error.setTitle(errorTitle);
                        error.setContent("Cannot read survey");
                        return false;
                    } else {

                        String qesXml = xmlSurvey.toString();
                        String surveyFolder = mFaceSurveysFolder + File.separator + surveyIdStr;
                        File surveyFl = new File(surveyFolder);
                        surveyFl.mkdir();
                        fl = new File(surveyFl, "Survey.xml");
                        if (fl.exists()) {
                            fl.delete();
                            fl = new File(surveyFl, "Survey.xml");
                        }

                        try {
                            FileOutputStream fOut = new FileOutputStream(fl, true);
                            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                            myOutWriter.write(qesXml);
                            myOutWriter.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // resources live in a folder named after the time of the last download
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(BratenixApplication.getAppContext());
                        // Resources sit in a subfolder named after the seed, which is the download
                        // time in seconds. A new seed is created on each refresh; the old folder
                        // is renamed to it, so unchanged resources are kept and only changed ones
                        // downloaded again. With no stored seed, 0, an empty folder is made.
                        long LastSeed = pref.getLong(server.getServer().getId() + "/" + surveyId, 0);

                        long newSeed = ((new Date()).getTime() / 1000);
                        File lastSeedFolder = new File(surveyFl, String.valueOf(newSeed));
                        if (LastSeed == 0)
                            lastSeedFolder.mkdir();
                        else {
                            File newSurveyFolder = new File(surveyFl, String.valueOf(LastSeed));
                            newSurveyFolder.renameTo(lastSeedFolder);
                        }
                        SharedPreferences.Editor edit = pref.edit();
                        // The new seed is saved right away; sendAllInterviewsForServer later reads
                        // it to parse this survey with the matching resource folder.
                        edit.putLong(server.getServer().getId() + "/" + surveyId, newSeed);
                        edit.commit();

                        QuestionnaireImport qi = new QuestionnaireImport();
                        qi.fromXML(qesXml, surveyId, server.getServer().getName(), String.valueOf(newSeed));

                        // All resources of the survey are marked unused first; each one still
                        // listed is marked used again below, so those left unused are the ones the
                        // purge task can remove.
                        Utils.setSurveyResourcesToUnused(server.getServer().getId(), surveyId);
                        ArrayList<Long> resIds = new ArrayList<Long>();
                        ArrayList<String> resNames = new ArrayList<String>();
                        ArrayList<Long> checksums = new ArrayList<Long>();

                        qi.getResourcesList(resIds, resNames, checksums);
                        for (int j = 0; j < resIds.size(); j++) {
                            long resId = resIds.get(j).longValue();

                            boolean resourceIsNew = false;

                            ResourceObjDao resourcesObjDao = session.getResourceObjDao();
                            // A resource row is identified by server, survey and resource id
                            // together.
                            ResourceObj resourceObj = resourcesObjDao.queryBuilder().where(ResourceObjDao.Properties.ServerId.eq(server.getServer().getId()), ResourceObjDao.Properties.SurveyId.eq(surveyId), ResourceObjDao.Properties.Res_id.eq(resId)).unique();
                            if (resourceObj == null) {
                                resourceObj = new ResourceObj();
                                resourceObj.setChecksum(checksums.get(j));
                                resourceObj.setIsUsed(false);
                                resourceObj.setName(resNames.get(j));
                                resourceObj.setPath(surveyFl.getPath() + File.separator + resNames.get(j));
                                resourceObj.setRes_id(resId);
                                resourceObj.setServerId(server.getServer().getId());
                                resourceObj.setSurveyId(surveyId);
                                resourcesObjDao.insert(resourceObj);
                                resourceIsNew = true;
                            }

                            // The path always moves to the current seed folder, matching the
                            // rename done above, even when no download is needed.
                            resourceObj.setPath(surveyFl.getPath() + File.separator + String.valueOf(newSeed) + File.separator + resNames.get(j));
                            resourcesObjDao.update(resourceObj);

                            // A new row is always downloaded; an existing one only when its stored
                            // checksum differs from the one in the definition.
                            boolean checksumHasChanged = resourceIsNew == false ? hasChecksumChanged(resourceObj, checksums.get(j)) : false;
                            if (checksumHasChanged || resourceIsNew) {
                                String url = String.format("%s/NotSoap/GetSurveyResourceStream?token=%s&surveyID=%d&resourceID=%d", serverBaseUrl, token, surveyId, resId);

                                InputStream input = null;
                                OutputStream output = null;
                                try {
                                    // The target path must resolve inside the seed folder;
                                    // otherwise an IOException is thrown and handled like a failed
                                    // download.
                                    if (!isInsideFolder(new File(surveyFl, String.valueOf(newSeed)), resNames.get(j)))
                                        throw new IOException("Invalid resource name: " + resNames.get(j));
                                    URL url2 = new URL(url);
                                    input = url2.openStream();

                                    String resourceName = resNames.get(j);
                                    File resFolder = new File(surveyFl, String.valueOf(newSeed));
                                    resFolder.mkdirs();
                                    File resFile = new File(surveyFl, String.valueOf(newSeed) + File.separator + resourceName);

                                    if (resFile.exists()) {
                                        resFile.delete();
                                        resFile = new File(surveyFl, String.valueOf(newSeed) + File.separator + resourceName);
                                    }

                                    // opens an output stream to save into file
                                    try {
                                        output = new FileOutputStream(resFile);

                                        byte[] buffer = new byte[1024];
                                        int bytesRead = -1;
                                        // Copies in 1 KB chunks until read returns -1 at end of
                                        // stream; a read of 0 bytes just continues.
                                        while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
                                            output.write(buffer, 0, bytesRead);
                                        }
                                    } finally {
                                        // Nested finally blocks make sure the input stream is
                                        // closed even when closing the output throws.
                                        try {
                                            if (output != null)
                                                output.close();
                                        } finally {
                                            input.close();
                                        }
                                    }

                                    // The new checksum is recorded only after the copy finished,
                                    // so an interrupted download keeps the old value and is
                                    // retried.
                                    resourceObj.setChecksum(checksums.get(j));
                                    resourceObj.setName(resNames.get(j));
                                    resourceObj.setPath(surveyFl.getPath() + File.separator + String.valueOf(newSeed) + File.separator + resNames.get(j));
                                    resourceObj.setRes_id(resId);
                                    resourcesObjDao.update(resourceObj);
                                } catch (MalformedURLException mue) {
                                    mue.printStackTrace();
                                    // reset the checksum so the next sync sees it changed and downloads it again
                                    resourceObj.setChecksum(-1L);
                                } catch (IOException ioe) {
                                    ioe.printStackTrace();
                                    resourceObj.setChecksum(-1L);
                                }
                            }

                            // Marked used even when the download failed, so the purge task does
                            // not remove the row; the -1 checksum then triggers a new download on
                            // the next sync.
                            resourceObj.setIsUsed(true);
                            resourcesObjDao.update(resourceObj);
                        }

                        // These flags on the listed survey are what getString writes into the
                        // second ServerSettings.xml below.
                        surv.SetQESUptoDate(true);
                        surv.SetLastRevision();
                    }
                }

                // The row is rebuilt from the listed survey each time and matched to an existing
                // row by survey id, server and name; a match keeps its database id and is updated,
                // otherwise a new row is inserted.
                SurveyObj survey = Utils.surveyFromCSurvey(surv);
                survey.setServerId(server.getServer().getId());
                survey.setQuotas(quotas);

                SurveyObj existingSurvey = surveyObjDao.queryBuilder().where(
                        SurveyObjDao.Properties.Survey_id.eq(survey.getSurvey_id()),
                        SurveyObjDao.Properties.ServerId.eq(survey.getServerId()),
                        SurveyObjDao.Properties.Name.eq(survey.getName()))
                        .unique();
                if (existingSurvey != null) {
                    survey.setId(existingSurvey.getId());
                    surveyObjDao.update(survey);
                } else
                    surveyObjDao.insert(survey);
            }

            // Ids still in the list were stored locally but are absent from the server's list, so
            // their rows are deleted.
            for (int i = 0; i < surveysToDelete.size(); i++) {
                surveyObjDao.delete(surveyObjDao.queryBuilder().where(SurveyObjDao.Properties.ServerId.eq(server.getServer().getId()), SurveyObjDao.Properties.Survey_id.eq(surveysToDelete.get(i))).unique());
            }

            // Written again after the loop so the settings file reflects the server object after
            // the per-survey updates.
            serverSettingsString = server.getString();
            fl = new File(mFaceSurveysFolder, "ServerSettings.xml");
            if (fl.exists()) {
                fl.delete();
                fl = new File(mFaceSurveysFolder, "ServerSettings.xml");
            }

            try {
                FileOutputStream fOut = new FileOutputStream(fl, true);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                myOutWriter.write(serverSettingsString);
                myOutWriter.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Plain inequality, so the -1 stored after a failed download differs from any other server
     * checksum and forces a new download.
     */
    private boolean hasChecksumChanged(ResourceObj resourceObj, long newChecksum) {
        return resourceObj.getChecksum() != newChecksum;
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first; e.g. for folder
     * "/s/42/1700" the name "../x" resolves to "/s/42/x", which lacks the "/s/42/1700/" prefix and
     * returns false. The trailing separator keeps a sibling such as "/s/42/17001" from matching; a
     * null name returns false.
     */
    private boolean isInsideFolder(File folder, String name) throws IOException {
        if (name == null)
            return false;
        String folderPath = folder.getCanonicalPath() + File.separator;
        return new File(folder, name).getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Linear search returning the index of surveyId or -1; the stored Long is unboxed, so values
     * are compared rather than object identity.
     */
    private int getPositionOfSurveyFromToDelete(ArrayList<Long> surveysToDelete, long surveyId) {
        for (int i = 0; i < surveysToDelete.size(); i++) {
            if (surveysToDelete.get(i) == surveyId)
                return i;
        }
        return -1;
    }

    /**
     * Checks that every resource named in the stored Survey.xml exists with a non-zero size in the
     * survey's resource subfolder. Missing survey row, folder or definition file each show an
     * error dialog on context and return false. A survey with no resource rows counts as complete.
     */
    public boolean downloadedResourcesEqualToSurveyDefinition(Context context, long serverId, long surveyId) {
        SQLiteDatabase db = BratenixApplication.getDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession session = daoMaster.newSession();
        SurveyObjDao surveyObjDao = session.getSurveyObjDao();
        SurveyObj survey = surveyObjDao.queryBuilder().where(SurveyObjDao.Properties.ServerId.eq(serverId), SurveyObjDao.Properties.Survey_id.eq(surveyId)).unique();

        if (survey == null) {
            DialogUtils.showSimpleOkButtonDialog(context, context.getString(R.string.error), context.getString(R.string.survey_not_exist_on_local), null);
            return false;
        }

        String serverName = survey.getServer().getName();
        String mFaceSurveysFolder = BratenixApplication.getAppContext().getExternalFilesDir(serverName).getPath();

        String surveyFolder = mFaceSurveysFolder + File.separator + surveyId;
        File surveyFl = new File(surveyFolder);

        if (!surveyFl.exists()) {
            DialogUtils.showSimpleOkButtonDialog(context, context.getString(R.string.error), context.getString(R.string.resource_directory_not_found), null);
            return false;
        }

        File fl = new File(surveyFl, "Survey.xml");
        if (!fl.exists()) {
            DialogUtils.showSimpleOkButtonDialog(context, context.getString(R.string.error), context.getString(R.string.survey_file_not_found), null);
            return false;
        }

        String qesXml = Utils.readFileToString(fl);

        ArrayList<Long> resIds = new ArrayList<Long>();
        ArrayList<String> resNames = new ArrayList<String>();
        ArrayList<Long> checksums = new ArrayList<Long>();

        ResourceObjDao resourcesObjDao = session.getResourceObjDao();

        List<ResourceObj> resourceObjs = resourcesObjDao.queryBuilder().where(ResourceObjDao.Properties.ServerId.eq(serverId), ResourceObjDao.Properties.SurveyId.eq(surveyId)).list();
        if (resourceObjs != null && resourceObjs.size() != 0) {
            // The subfolder name is taken from the first stored resource row, on the assumption
            // that all resources of one survey share a folder.
            String resSubFolder = Utils.getResourceFolderName(resourceObjs.get(0));
            QuestionnaireImport qi = new QuestionnaireImport();
            qi.fromXML(qesXml, surveyId, survey.getServer().getName(), resSubFolder);

            qi.getResourcesList(resIds, resNames, checksums);
            for (int j = 0; j < resIds.size(); j++) {
                String filename = resNames.get(j);
                String path = surveyFl.getPath() + File.separator + resSubFolder + File.separator + filename;
                File f = new File(path);
                if (!f.exists()) {
                    return false;
                } else {
                    // A zero-length file counts as missing, which catches downloads that created
                    // the file but wrote nothing.
                    if (f.length() == 0)
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Selects what forceRefresh downloads again: the definition file only, or every resource of
     * the survey.
     */
    public enum RefreshType {
        RefreshTypeSurveyDefinition,
        RefreshTypeResources
    }

    /**
     * Receives progress from refreshSurveyResources as a position and a maximum.
     */
    public interface OnProgressChangeListener {
        public void onProgressChanged(int progress, int max);
    }

    /**
     * Re-downloads one survey's definition or resources outside a full sync. It probes the
     * protocol, logs in, checks that the survey still exists locally and runs the chosen refresh,
     * clearing isSynchronizing on every return path. Returns the refresh's error, null on success,
     * or the login error when login fails.
     */
    public BratenixApiError forceRefresh(Context context, SurveyObj surveyObj, RefreshType refreshType, OnProgressChangeListener listener) {

        CFaceServer server = new CFaceServer(surveyObj.getServer());
        isSynchronizing = true;
        try {
            String protocolCheckUrl = String.format(BratenixService.CHECK_PROTOCOL_URL, surveyObj.getServer().getIpAddress());

            // Same protocol probe as in syncWithServer: only an HTTP 200 selects https, and any
            // failure falls back to http.
            Call<ResponseBody> call = BratenixHttpClient.createService(RestService.class, protocolCheckUrl + "/").protocolCheck("askiaface");
            Response<ResponseBody> resp = call.execute();
            if (resp != null && resp.code() == 200) {
                BratenixService.setProtocol(BratenixService.Protocol.https);
            } else {
                BratenixService.setProtocol(BratenixService.Protocol.http);
            }
        } catch (Exception ex) {
            BratenixService.setProtocol(BratenixService.Protocol.http);
        }

        BratenixApiError err = new BratenixApiError();
        StringBuilder strToken = new StringBuilder();
        StringBuilder strBaseURL = new StringBuilder();

        if (loginToServer(server, strToken, strBaseURL, err)) {

            String token = strToken.toString();
            String baseURL = strBaseURL.toString();
            SQLiteDatabase db = BratenixApplication.getDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession session = daoMaster.newSession();
            SurveyObjDao surveyObjDao = session.getSurveyObjDao();
            // The survey must still have a local row; otherwise the refresh stops with an error
            // and no file is touched.
            SurveyObj survey = surveyObjDao.queryBuilder().where(SurveyObjDao.Properties.ServerId.eq(surveyObj.getServerId()), SurveyObjDao.Properties.Survey_id.eq(surveyObj.getSurvey_id())).unique();
            if (survey == null) {
                isSynchronizing = false;
                return new BratenixApiError(context.getString(R.string.error), context.getString(R.string.survey_not_exist_on_local));
            }
            BratenixApiError error = null;
            switch (refreshType) {
                case RefreshTypeSurveyDefinition: {
                    error = refreshSurvey(surveyObj, token);
                    break;
                }
                case RefreshTypeResources: {
                    error = refreshSurveyResources(context, surveyObj, baseURL, token, listener);
                    break;
                }
            }
            CSurvey surv = server.getAdrSurvey((int) (surveyObj.getSurvey_id().longValue()));
            // The in-memory survey of the freshly built server object is reset after the refresh,
            // whichever type was chosen.
            surv.resetSurvey();
            isSynchronizing = false;

            return error;
        }
        isSynchronizing = false;

        return err;
    }

    /**
     * Downloads the survey definition again and overwrites Survey.xml in the survey folder,
     * creating the folder if needed. Resources and the stored seed are not touched. Returns null
     * on success, otherwise an error titled with the server name.
     */
    private BratenixApiError refreshSurvey(SurveyObj surveyObj, String token) {
        String errorTitle = String.format("Server : %s", surveyObj.getServer().getName());
        String surveyIdStr = String.valueOf(surveyObj.getSurvey_id());

        CFaceServer server = new CFaceServer(surveyObj.getServer());
        BratenixApiError error = new BratenixApiError();

        StringBuilder xmlSurvey = new StringBuilder();
        boolean res = false;

        res = BratenixService.getInstance(server.getServer()).GetSurvey(token, Long.valueOf(surveyObj.getSurvey_id()), error, xmlSurvey);
        // An error message written by the service takes priority over the bare false result, so
        // the caller sees the server's reason when it gave one.
        if (!TextUtils.isEmpty(error.getContent())) {
            return new BratenixApiError(errorTitle, error.getContent());
        } else if (!res) {
            return new BratenixApiError(errorTitle, "Cannot read survey");
        } else {

            String qesXml = xmlSurvey.toString();

            String serverName = surveyObj.getServer().getName();
            String mFaceSurveysFolder = BratenixApplication.getAppContext().getExternalFilesDir(serverName).getPath();

            String surveyFolder = mFaceSurveysFolder + File.separator + surveyObj.getSurvey_id();
            File surveyFl = new File(surveyFolder);
            if (!surveyFl.exists())
                surveyFl.mkdir();
            File fl = new File(surveyFl, "Survey.xml");

            if (fl.exists()) {
                fl.delete();
                fl = new File(surveyFl, "Survey.xml");
            }

            Utils.writeToFile(fl, qesXml);
            return null;
        }
    }

    /**
     * Downloads every resource listed in the stored Survey.xml again into the survey's current
     * resource subfolder. All existing rows get checksum -1 first, so each of them is downloaded;
     * rows missing from the table are created and downloaded too. Failed downloads are only
     * logged; the method returns null unless the definition file or the resource folder is
     * missing.
     */
    private BratenixApiError refreshSurveyResources(Context context, SurveyObj surveyObj, String strBaseURL, String token, OnProgressChangeListener listener) {

        String serverName = surveyObj.getServer().getName();
        String mFaceSurveysFolder = BratenixApplication.getAppContext().getExternalFilesDir(serverName).getPath();

        File surveyFl = new File(mFaceSurveysFolder + File.separator + surveyObj.getSurvey_id());
        File fl = new File(surveyFl, "Survey.xml");

        if (!fl.exists()) {
            return new BratenixApiError(context.getString(R.string.error), context.getString(R.string.survey_file_not_found));
        }

        String qesXml = Utils.readFileToString(fl);

        QuestionnaireImport qi = new QuestionnaireImport();
        // Marks all resources unused before the loop marks each listed one used again, as in
        // manageSurveysWithServer.
        Utils.setSurveyResourcesToUnused(surveyObj.getServerId(), surveyObj.getSurvey_id());
        ArrayList<Long> resIds = new ArrayList<Long>();
        ArrayList<String> resNames = new ArrayList<String>();
        ArrayList<Long> checksums = new ArrayList<Long>();

        SQLiteDatabase db = BratenixApplication.getDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession session = daoMaster.newSession();
        ResourceObjDao resourcesObjDao = session.getResourceObjDao();

        List<ResourceObj> resourceObjs = resourcesObjDao.queryBuilder().where(ResourceObjDao.Properties.ServerId.eq(surveyObj.getServerId()), ResourceObjDao.Properties.SurveyId.eq(surveyObj.getSurvey_id())).list();
        if (resourceObjs != null && resourceObjs.size() != 0) {
            // invalidate the checksums so that every resource gets downloaded again
            for (int i = 0; i < resourceObjs.size(); i++) {
                resourceObjs.get(i).setChecksum(-1l);
                resourcesObjDao.update(resourceObjs.get(i));
            }
            // The maximum is the number of rows that existed before the refresh; listener must be
            // non-null whenever such rows exist, as it is called without a check.
            listener.onProgressChanged(0, resourceObjs.size());
            String resSubFolder = Utils.getResourceFolderName(resourceObjs.get(0));
            if (resSubFolder == null)
                return new BratenixApiError(context.getString(R.string.error), context.getString(R.string.cannot_create_resource_folder));
            // The existing resource folder is reused rather than moving to a new seed, so stored
            // paths stay valid.
            File f = new File(Utils.getResourceFolderPath(resourceObjs.get(0)));
            if (!f.exists()) {
                if (!f.mkdir()) {
                    return new BratenixApiError(context.getString(R.string.error), context.getString(R.string.cannot_create_resource_folder));
                }
            }

            qi.fromXML(qesXml, surveyObj.getSurvey_id(), surveyObj.getServer().getName(), resSubFolder);

            qi.getResourcesList(resIds, resNames, checksums);
            for (int j = 0; j < resIds.size(); j++) {
                long resId = resIds.get(j).longValue();

                boolean resourceIsNew = false;
                ResourceObj resourceObj = resourcesObjDao.queryBuilder().where(ResourceObjDao.Properties.ServerId.eq(surveyObj.getServerId()), ResourceObjDao.Properties.SurveyId.eq(surveyObj.getSurvey_id()), ResourceObjDao.Properties.Res_id.eq(resId)).unique();
                if (resourceObj == null) {
                    resourceObj = new ResourceObj();
                    resourceObj.setChecksum(checksums.get(j));
                    resourceObj.setIsUsed(false);
                    resourceObj.setName(resNames.get(j));
                    resourceObj.setPath(surveyFl.getPath() + File.separator + resSubFolder + File.separator + resNames.get(j));
                    resourceObj.setRes_id(resId);
                    resourceObj.setServerId(surveyObj.getServerId());
                    resourceObj.setSurveyId(surveyObj.getSurvey_id());
                    resourcesObjDao.insert(resourceObj);
                    resourceIsNew = true;
                }

                boolean checksumHasChanged = resourceIsNew == false ? hasChecksumChanged(resourceObj, checksums.get(j)) : false;
                // A file deleted from disk is downloaded again even if its checksum still matches.
                boolean fileMissing = !new File(resourceObj.getPath()).exists();
                if (checksumHasChanged || resourceIsNew || fileMissing) {
                    String url = String.format("%s/NotSoap/GetSurveyResourceStream?token=%s&surveyID=%d&resourceID=%d", strBaseURL, token, surveyObj.getSurvey_id(), resId);

                    InputStream input = null;
                    OutputStream output = null;
                    try {
                        // Rejects resource names whose path would resolve outside the resource
                        // subfolder; the IOException is logged and the resource skipped.
                        if (!isInsideFolder(new File(surveyFl, resSubFolder), resNames.get(j)))
                            throw new IOException("Invalid resource name: " + resNames.get(j));
                        URL url2 = new URL(url);
                        input = url2.openStream();

                        String resourceName = resNames.get(j);
                        File resFolder = new File(surveyFl, resSubFolder);
                        resFolder.mkdirs();
                        File resFile = new File(surveyFl, resSubFolder + File.separator + resourceName);

                        if (resFile.exists()) {
                            resFile.delete();
                            resFile = new File(surveyFl, resSubFolder + File.separator + resourceName);
                        }

                        // opens an output stream to save into file
                        try {
                            output = new FileOutputStream(resFile);

                            byte[] buffer = new byte[1024];
                            int bytesRead = -1;
                            while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
                                output.write(buffer, 0, bytesRead);
                            }
                        } finally {
                            try {
                                if (output != null)
                                    output.close();
                            } finally {
                                input.close();
                            }
                        }

                        // Row updated only after a full copy; on failure the checksum stays -1, so
                        // the next sync downloads the file again.
                        resourceObj.setChecksum(checksums.get(j));
                        resourceObj.setName(resNames.get(j));
                        resourceObj.setPath(surveyFl.getPath() + File.separator + resSubFolder + File.separator + resNames.get(j));
                        resourceObj.setRes_id(resId);
                        resourcesObjDao.update(resourceObj);
                    } catch (MalformedURLException mue) {
                        mue.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }

                resourceObj.setIsUsed(true);
                resourcesObjDao.update(resourceObj);
                // Reports the zero-based index of the resource just handled, so the last report is
                // one below the count of resources listed in the definition.
                listener.onProgressChanged(j, resourceObjs.size());
            }
        }

        return null;
    }

    /**
     * Asks the server for its service version with GetServiceVersion; syncWithServer treats a
     * false result as the end of the sync, before any login.
     */
    private boolean setCCAVersion(CFaceServer server, BratenixApiError err) {

        BratenixService wcfService = BratenixService.getInstance(server.getServer());
        return wcfService.GetServiceVersion(server.getServer(), err);
    }
}
