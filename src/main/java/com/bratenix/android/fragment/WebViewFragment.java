/*
 * Runs one questionnaire interview inside a WebView. A background task reads the survey and either
 * builds a fresh interview for a new seed or rebuilds one from a saved XML file, then writes the
 * page to FileTemp.html under the app's external files folder and loads it. Every navigation from
 * the page is caught by the WebViewClient, which passes the URL data to the QuestionnaireImport
 * and acts on the returned action code: show a page (saving incomplete XML and a database row),
 * finish (writing the complete XML and starting the next interview), handle quota, run script or
 * capture media. Media actions go through action sheets, camera, gallery or recorder, and
 * onActivityResult, which hand the file back to the questionnaire with the parameter kept in
 * mSelectImageParam. In kiosk mode a countdown discards the unfinished interview after the
 * configured idle minutes and is reset on each OnUserInteractionEvent, and a wake lock is held
 * from onStart to onStop.
 */
package com.bratenix.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bratenix.android.BratenixApplication;
import com.bratenix.android.DaoMaster;
import com.bratenix.android.DaoSession;
import com.bratenix.android.Interview;
import com.bratenix.android.InterviewDao;
import com.bratenix.android.R;
import com.bratenix.android.Server;
import com.bratenix.android.ServerDao;
import com.bratenix.android.event.OnRequestUpdateEvent;
import com.bratenix.android.event.OnUserInteractionEvent;
import com.bratenix.android.event.SyncServerEvent;
import com.bratenix.android.manager.BratenixDescriptionManager;
import com.bratenix.android.misc.QuestionnaireImport;
import com.bratenix.android.misc.ServerSettingsSharedInstance;
import com.bratenix.android.modelsCpp.CFaceServer;
import com.bratenix.android.modelsCpp.CSurvey;
import com.bratenix.android.realm.ServerConfig;
import com.bratenix.android.utils.BratenixNAction;
import com.bratenix.android.utils.CameraUtils;
import com.bratenix.android.utils.DialogUtils;
import com.bratenix.android.utils.Utils;
import com.bratenix.android.view.CircularImageView;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;

public class WebViewFragment extends BaseFragment {

    private WebView webView;
    /**
     * Last payload returned by the questionnaire, either page HTML or a script; some paths reset
     * it to null once it has been used.
     */
    private String strHTML = null;
    private Server selectedServer;
    /**
     * Wrapper around selectedServer built in onCreate; modifyInterview, the quota dialog's New
     * button and getCurrentFolder use it to reach the survey.
     */
    private CFaceServer pServer;
    /**
     * Read from the arguments. True runs newInterview and names incomplete files incpl_<seed>.xml;
     * false runs modifyInterview and names them incplTMP_<seed>.xml until Save renames them.
     */
    private boolean isNewInterview = true;
    private QuestionnaireImport questionnaire;
    private long lSurveyID;
    private long lServerID;
    /**
     * Seed of the interview in progress. It is the key of the database row for this survey and
     * server, and part of every interview file name (intvw_, incpl_, incplTMP_).
     */
    private long m_lCurrentSeed;
    /**
     * Highest seed stored for this survey, or 0 when there is none. When above 0, each new
     * interview takes it plus one and advances it, so stored max 41 gives seeds 42, then 43; at 0
     * the survey's getNewSeed supplies the seed.
     */
    private long m_lPreviousSessionSeed = 0;
    private ProgressBar progressBar;
    private CSurvey pSurvey = null;

    //constants
    private static final long KIOSQUE_TIMER_TICK = 1000 * 60; // 1 minute

    /**
     * Bootstrap page loaded before the first page of a new interview. The meta refresh after one
     * second leads to an admsg_ URL, which the WebViewClient passes to allocDealWithNewData; a
     * submitted form carries the askiafindidentity marker, which the client routes to
     * setIdentityAndShow. The script path resolves against the FileTemp.html base URL used when
     * this page is loaded.
     */
    private final String nsDetect = "<!DOCTYPE HTML>\r\n" +
            "<html>\r\n" +
            "<head>\r\n" +
            "<meta http-equiv=\"refresh\" content=\"1; url=admsg_findidentity?askiaidentity=false\">\r\n" +
            "</head>\r\n" +
            "<body>\r\n" +
            "<form method=\"get\" action=\"identity\">\r\n" +
            "<input type=\"hidden\" name=\"Action\" value=\"askiafindidentity\" />\r\n" +
            "<input type=\"hidden\" name=\"askiaidentity\" id=\"identity\" />\r\n" +
            "<input type=\"hidden\" name=\"askiaresolution\" id=\"resolution\" />\r\n" +
            "<input type=\"hidden\" name=\"askiacapabilities\" id=\"capabilities\" />\r\n" +
            "</form>\r\n" +
            "<script src=\"./detection.js\">alert('here');</script>\r\n" +
            "</body>\r\n" +
            "</html>\r\n";

    /**
     * Public and static, so one value is shared by every instance; set to true just before this
     * fragment calls onBackPressed and reset to false in onViewCreated.
     */
    public static boolean isFinishing = false;
    /**
     * Static flag set only by the out-of-quota action and cleared by the show-page and
     * end-interview actions.
     */
    public static boolean isOutOfQuota = false;

    /**
     * Only created in kiosk mode when the server config has a positive timeout; otherwise it stays
     * null, and every use below checks for that.
     */
    private CountDownTimer mCountDownTimer;
    private boolean isKiosqueMode;

    private PowerManager.WakeLock wakeLock;
    /**
     * Row being edited, found in onCreate by survey, server and file name; modifyInterview takes
     * the current seed from it.
     */
    private Interview interviewToModify;
    private String strFilename = null;

    /**
     * External files folder named "<server name>/<survey id>" that holds the interview XML files,
     * e.g. server "main" and survey 7 give .../main/7.
     */
    private String currentFolder;

    /**
     * Reads the survey, server, kiosk and new-interview arguments, builds the kiosk countdown if
     * the config asks for one, loads the server row and its folder, and then either finds the
     * highest stored seed (new interview) or the row to edit. setRetainInstance keeps this
     * instance, and its state, across activity re-creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Enable remote debugging of web views in debuggable builds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (BratenixApplication.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // This local shadows the field and is the value the timer's anonymous class captures in
        // its query below.
        long lSurveyID = getArguments().getLong("survey_id");
        this.lSurveyID = lSurveyID;
        long lServerID = getArguments().getLong("server_id");
        this.lServerID = lServerID;
        isKiosqueMode = getArguments().getBoolean("kiosque");
        isNewInterview = getArguments().getBoolean("new_interview");

        // Kiosk timeout comes from the Realm ServerConfig of this server; no config or a timeout
        // of 0 or less leaves mCountDownTimer null.
        if (isKiosqueMode) {
            Realm defaultConfig = Realm.getDefaultInstance();
            ServerConfig config = defaultConfig.where(ServerConfig.class)
                    .equalTo("serverId", lServerID)
                    .findFirst();
            if (config != null) {
                long timeout = config.getTimeout();
                if (timeout > 0) {
                    // Minutes to milliseconds, e.g. a timeout of 5 gives 5 * 60 * 1000 = 300000
                    // ms.
                    long timerLiteralValue = timeout * 60 * 1000;

                    mCountDownTimer = new CountDownTimer(timerLiteralValue, KIOSQUE_TIMER_TICK) {

                        @Override
                        public void onTick(long l) {
                            // do nothing!!
                        }

                        // Idle limit reached: delete the unfinished interview's files and row,
                        // recompute the highest stored seed so the next seed follows it, reload a
                        // new interview and start counting again.
                        @Override
                        public void onFinish() {
                            // Discard the current interview
                            discardCurrentInterview();

                            SQLiteDatabase db = BratenixApplication.getDatabase();
                            DaoSession daoSession = new DaoMaster(db).newSession();
                            ArrayList<Interview> interviewList = (ArrayList<Interview>) daoSession.getInterviewDao()
                                    .queryBuilder()
                                    .where(InterviewDao.Properties.SurveyId.eq(lSurveyID))
                                    .list();
                            // An empty list resets the base to 0, so newInterview falls back to
                            // the survey's getNewSeed.
                            if (interviewList.size() > 0) {
                                m_lPreviousSessionSeed = getMaxSeed(interviewList);
                            } else {
                                m_lPreviousSessionSeed = 0;
                            }
                            //Lets start a new one !!!
                            new LoadHTMLContentTask().execute();
                            mCountDownTimer.start();
                        }
                    };
                }
            }
        }
        SQLiteDatabase db = BratenixApplication.getDatabase();
        DaoSession daoSession = new DaoMaster(db).newSession();
        selectedServer = daoSession.getServerDao()
                .queryBuilder()
                .where(ServerDao.Properties.Id.eq(lServerID))
                .unique();

        this.pServer = new CFaceServer(selectedServer);
        // The folder path combines the server name and survey id; getExternalFilesDir creates the
        // directory if it does not exist yet.
        currentFolder = BratenixApplication.getAppContext().getExternalFilesDir(selectedServer.getName() + File.separator + lSurveyID).getPath();

        // New interviews only need the seed base; edits need the file name argument and its row,
        // whose seed modifyInterview reuses.
        if (isNewInterview) {
            ArrayList<Interview> interviewList = (ArrayList<Interview>) daoSession
                    .getInterviewDao()
                    .queryBuilder()
                    .where(InterviewDao.Properties.SurveyId.eq(lSurveyID))
                    .list();
            if (interviewList.size() > 0) {
                m_lPreviousSessionSeed = getMaxSeed(interviewList);
            } else {
                m_lPreviousSessionSeed = 0;
            }
        } else {
            strFilename = getArguments().getString("filename");
            interviewToModify = daoSession.getInterviewDao()
                    .queryBuilder()
                    .where(InterviewDao.Properties.SurveyId.eq(lSurveyID),
                            InterviewDao.Properties.ServerId.eq(lServerID),
                            InterviewDao.Properties.Filename.eq(strFilename))
                    .unique();
        }
    }

    /**
     * Sets up the WebView with JavaScript, window opening, DOM storage and autoplay without a user
     * gesture, and installs the two clients before starting the load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.webview_fragment, container, false);

        progressBar = v.findViewById(R.id.progressbar);
        webView = v.findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        // Needed for the pages' scripts and for ACTION_RUNJAVASCRIPT, which is run through a
        // javascript: URL.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new BratenixWebChromeClient());
        webView.setWebViewClient(new BratenixWebViewClient());

        // Started here, after the views exist, because the task shows progressBar and the load
        // paths call webView.
        new LoadHTMLContentTask().execute();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clears the shared flag left over from a previous interview screen.
        isFinishing = false;

        // check if GPS location service is enabled before loading any interview
        if (!Utils.isLocationServiceEnabled(getActivity())) {
            showConnectionWarningDialog();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showConnectionWarningDialog();
                    } else {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                0);
                    }
                }
            }
        }
    }

    /**
     * The four show*WarningDialog helpers each open the same one-button warning, differing only in
     * the service or permission named.
     */
    private void showConnectionWarningDialog() {
        DialogUtils.showSimpleOkButtonDialog(getActivity(), "Warning", "GPS seems not activated for this app, please go to your user settings " +
                "on the device and turn it on!", null);
    }

    private void showCameraWarningDialog() {
        DialogUtils.showSimpleOkButtonDialog(getActivity(), "Warning", "Camera seems not activated for this app, please go to your user settings " +
                "on the device and turn it on!", null);
    }

    private void showStorageWarningDialog() {
        DialogUtils.showSimpleOkButtonDialog(getActivity(), "Warning", "External storage seems not activated for this app, please go to your user settings " +
                "on the device and turn it on!", null);
    }

    private void showAudioWarningDialog() {
        DialogUtils.showSimpleOkButtonDialog(getActivity(), "Warning", "Audio recording seems not activated for this app, please go to your user settings " +
                "on the device and turn it on!", null);
    }

    /**
     * Registers for events, starts the kiosk countdown, holds the screen on in kiosk mode and
     * flags an interview in progress; onStop undoes each step.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        // start() always counts from the full duration, so returning to the screen restarts the
        // idle limit.
        if (mCountDownTimer != null)
            mCountDownTimer.start();

        if (isKiosqueMode) {
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            // Acquired without a timeout; onStop releases it.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "bratenix_lock");
            wakeLock.acquire();
        }

        ServerSettingsSharedInstance.sharedInstance().setInterviewinProgress(true);
    }

    /**
     * Clears the in-progress flag, releases the kiosk wake lock, stops receiving events and
     * cancels the countdown so it cannot fire while the screen is stopped.
     */
    @Override
    public void onStop() {
        ServerSettingsSharedInstance.sharedInstance().setInterviewinProgress(false);

        if (isKiosqueMode) {
            if (wakeLock != null)
                wakeLock.release();
        }

        EventBus.getDefault().unregister(this);
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        super.onStop();
    }

    /**
     * Called by EventBus for each OnUserInteractionEvent. Cancel then start resets the countdown
     * to its full length, so the kiosk discard only fires after the configured minutes pass with
     * no interaction.
     */
    public void onEvent(OnUserInteractionEvent event) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }
    }

    /**
     * Runs newInterview or modifyInterview off the main thread while the progress bar is shown;
     * both post their WebView loads back through runOnUiThread. The Boolean result is always null
     * and unused.
     */
    private class LoadHTMLContentTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // AsyncTask threads are reused and Looper.prepare throws if the thread already has a
            // looper, so it is only prepared once per thread.
            if (Looper.myLooper() == null)
                Looper.prepare();

            if (isNewInterview) {
                newInterview(lSurveyID);
            } else {
                modifyInterview(lSurveyID);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Request codes used to tell results apart in onActivityResult.
     */
    private static final int PHOTO_GALLERY_REQUEST = 1;
    private static final int PHOTO_CAMERA_REQUEST = 2;
    private static final int VIDEO_GALLERY_REQUEST = 3;
    private static final int VIDEO_CAMERA_REQUEST = 4;

    private static final int AUDIO_PICK_REQUEST = 6;

    /**
     * Non-null only between startRecording and stopRecording.
     */
    private MediaRecorder mRecorder;

    /**
     * Parameter string returned with a picture, sound or video action; it is passed to
     * storePicture when the file arrives in onActivityResult or stopRecording. Static, so it is
     * shared by every instance.
     */
    private static String mSelectImageParam;

    /**
     * Intercepts every navigation and always returns true, so the WebView never loads a URL
     * itself; all loads go through loadDataWithBaseURL or loadUrl.
     */
    private class BratenixWebViewClient extends WebViewClient {

        /**
         * Last action code from the questionnaire; it is fed back into the next
         * allocDealWithNewData call.
         */
        private int nAction;

        BratenixWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("http://askiaext.html/")) {
                //work with some kind of new Data coming
                String data = url.substring(21);
                if (data.charAt(0) == '?') data = data.substring(1);
                // Returns the action code at index 0 and its HTML or script payload at index 1.
                String[] ret = questionnaire.allocDealWithNewData(data, nAction);
                nAction = Integer.valueOf(ret[0]);
                strHTML = ret[1];

                switch (nAction) {
                    case BratenixNAction.ACTION_SHOWSCREEN: // show the returned page
                        isOutOfQuota = false;
                        // showCurrentPage also saves the incomplete XML and the unfinished
                        // database row.
                        showCurrentPage(strHTML);
                        break;
                    // Completion runs in order: mark the mask complete, write intvw_<seed>.xml,
                    // delete the incomplete copies, then store the row as finished with the new
                    // name before moving on.
                    case BratenixNAction.ACTION_ENDINTERVIEW: // interview completed
                        isOutOfQuota = false;
                        //1- keep the seed and current XML
                        questionnaire.getMasque().setCompleted(true);
                        String strXMLComplete = questionnaire.newMasqueAsXML();
                        // E.g. seed 42 gives intvw_42.xml in the survey folder.
                        final String filename = String.format("intvw_%s.xml", m_lCurrentSeed);
                        File completeFile = new File(currentFolder, filename);
                        if (completeFile.exists()) {
                            completeFile.delete();
                            completeFile = new File(currentFolder, filename);
                        }
                        Utils.writeToFile(completeFile, strXMLComplete);

                        // Must run before the seed advances below, because it builds the incpl_
                        // and incplTMP_ names from m_lCurrentSeed.
                        removeIncompleteInterview();
                        //2- update the database with the new filename for this seed and survey
                        saveInterviewAndMarkItAsFinished(lSurveyID, m_lCurrentSeed, true, filename);

                        //3- push a new interview but dont forget to keep the current one
                        if (isNewInterview) {
                            // New interviews: the finished mask is added to the survey, the next
                            // seed is chosen, a fresh interview is built and the bootstrap page is
                            // loaded again.
                            pSurvey.AddInterview(questionnaire.getMasque(), false);
                            // Same seed rule as newInterview, e.g. base 42 makes this seed 43 and
                            // the base 43.
                            if (m_lPreviousSessionSeed > 0) {
                                m_lCurrentSeed = m_lPreviousSessionSeed + 1;
                                m_lPreviousSessionSeed = m_lCurrentSeed;
                            } else {
                                m_lCurrentSeed = pSurvey.getNewSeed();
                            }
                            questionnaire.buildInterviewWithSeed(m_lCurrentSeed, pSurvey, selectedServer);

                            //show new template
                            strHTML = null;

                            String pDocFolder = BratenixApplication.getAppContext().getExternalFilesDir(null).getPath();
                            File f = new File(pDocFolder, "FileTemp.html");
                            if (f.exists()) {
                                f.delete();
                                f = new File(pDocFolder, "FileTemp.html");
                            }
                            Utils.writeToFile(f, nsDetect);

                            // The base URL points at the file just written, so relative references
                            // in the page resolve in the external files folder.
                            webView.loadDataWithBaseURL("file://" + pDocFolder + "/FileTemp.html", nsDetect, "text/html", "utf-8", null);

                            // Outside kiosk mode a dialog is shown over the already loading next
                            // interview; its callback leaves the screen through onBackPressed with
                            // isFinishing set. Kiosk mode skips it and keeps interviewing.
                            if (!isKiosqueMode) {
                                DialogUtils.showYesNoDialog(getActivity(),
                                        null,
                                        "New interview?",
                                        "NEW INTERVIEW",
                                        null,
                                        "CANCEL",
                                        new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                if (!isNewInterview) {
                                                    EventBus.getDefault().post(new OnRequestUpdateEvent());
                                                }
                                                // The fragment may be detached by the time the
                                                // button is tapped.
                                                if (getActivity() != null) {
                                                    isFinishing = true;
                                                    getActivity().onBackPressed();
                                                }
                                            }
                                        }, R.color.tree_poppy);
                            }

                            // check nb completed interviews reached, if yes sync!
                            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    ServerConfig config = realm.where(ServerConfig.class)
                                            .equalTo("serverId", lServerID)
                                            .findFirst();
                                    if (config != null) {
                                        if ((config.getSyncType() == ServerConfig.SyncType.COMPLETED_INTERVIEWS.ordinal())) {
                                            int numberOfCompleteInterviews = Utils.getNumberOfCompletedInterviews(lServerID);
                                            if (numberOfCompleteInterviews >= config.getInterviewFrequency()) {
                                                EventBus.getDefault().post(new SyncServerEvent(lServerID));
                                            }
                                        }
                                    }
                                }
                            });

                        } else {
                            // Edits: the survey is fetched if still unset, the mask is added with
                            // the true flag, the row's modification date is refreshed, listeners
                            // are told to update and the screen is left.
                            if (pSurvey == null) {
                                pSurvey = pServer.getAdrSurvey(lSurveyID);
                            }
                            pSurvey.AddInterview(questionnaire.getMasque(), true);

                            SQLiteDatabase db = BratenixApplication.getDatabase();
                            DaoSession daoSession = new DaoMaster(db).newSession();

                            Interview interview = daoSession.getInterviewDao()
                                    .queryBuilder()
                                    .where(InterviewDao.Properties.Seed.eq(m_lCurrentSeed),
                                            InterviewDao.Properties.SurveyId.eq(lSurveyID),
                                            InterviewDao.Properties.ServerId.eq(lServerID))
                                    .unique();
                            interview.setLast_modified(new Date());
                            daoSession.getInterviewDao().update(interview);

                            EventBus.getDefault().post(new OnRequestUpdateEvent());

                            isFinishing = true;
                            getActivity().onBackPressed();
                        }
                        break;
                    case BratenixNAction.ACTION_OUTOFQUOTA: // out of quota
                        // The quota dialog offers Abandon, New and CANCEL; see showQuitDialog.
                        isOutOfQuota = true;
                        showQuitDialog(isOutOfQuota);
                        break;
                    default:
                        break;
                }
            } else {    //handle a new call coming from a normal link inside the page

                //identity case ??
                if (url.indexOf("askiafindidentity") == -1) {
                    int idx = url.indexOf("admsg_");
                    if (idx != -1) {
                        // Keeps everything after the marker, e.g. ".../admsg_next?x=1" becomes
                        // "next?x=1".
                        String sData = url.substring(idx);
                        sData = sData.replace("admsg_", "");
                        String[] ret = questionnaire.allocDealWithNewData(sData, nAction);
                        nAction = Integer.valueOf(ret[0]);
                        strHTML = ret[1];
                        if (nAction == BratenixNAction.ACTION_RUNJAVASCRIPT) { // run returned script
                            // The payload is run in the current page rather than loaded as a new
                            // one.
                            webView.loadUrl("javascript:" + strHTML);
                        } else if (nAction == BratenixNAction.ACTION_SELECTPICTURE) { // take a picture
                            // For the three media actions the payload is kept for storePicture;
                            // when storage permission is missing this call only warns or asks for
                            // it and no sheet is shown.
                            mSelectImageParam = null;
                            mSelectImageParam = strHTML;
                            if (checkStoragePermission()) {
                                displayPhotoActionSheet();
                            }
                        } else if (nAction == BratenixNAction.ACTION_SELECTAUDIO) { // record a sound
                            mSelectImageParam = null;
                            mSelectImageParam = strHTML;
                            if (checkStoragePermission()) {
                                displaySoundActionSheet();
                            }
                        } else if (nAction == BratenixNAction.ACTION_SELECTVIDEO) { // record a video
                            mSelectImageParam = null;
                            mSelectImageParam = strHTML;
                            if (checkStoragePermission()) {
                                displayVideoActionSheet();
                            }
                        }
                        // Payload has been used, so it is cleared.
                        strHTML = null;
                        return true;
                    } else {
                        // Ordinary links open in another app only when they are file: URIs inside
                        // the app's external files folder; they are shared as FileProvider content
                        // URIs with read permission, and any other link is dropped.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        URI uri = URI.create(url);
                        // Only file links are looked at; web links (http, https) are ignored.
                        File file = "file".equalsIgnoreCase(uri.getScheme()) ? new File(uri) : null;
                        File baseFolder = BratenixApplication.getAppContext().getExternalFilesDir(null);
                        // A web link gives a null file, which isInsideFolder rejects.
                        if (isInsideFolder(file, baseFolder)) {
                            intent.setData(FileProvider.getUriForFile(requireContext(), requireContext().getApplicationContext().getPackageName() + ".provider", file));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // When no installed app can view the file, the link is dropped.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    }
                } else {
                    // Everything from the marker on goes to setIdentityAndShow, whose returned
                    // template is written to FileTemp.html and loaded as the first page.
                    String strPost = url.substring(url.indexOf("askiafindidentity"));
                    String template = questionnaire.setIdentityAndShow(strPost);
                    String pDocFolder = BratenixApplication.getAppContext().getExternalFilesDir(null).getPath();
                    File f = new File(pDocFolder, "FileTemp.html");
                    if (f.exists()) {
                        f.delete();
                        f = new File(pDocFolder, "FileTemp.html");
                    }
                    Utils.writeToFile(f, template);

                    webView.loadDataWithBaseURL("file://" + pDocFolder + "/FileTemp.html", template, "text/html", "utf-8", null);
                }
            }
            return true;
        }
    }

    /**
     * Returns 0 for the BaseFragment title resource; newInterview and modifyInterview set the
     * survey name as title instead.
     */
    @Override
    public int getTitle() {
        return 0;
    }


    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public boolean showSyncButton() {
        return false;
    }

    /**
     * Builds one of two dialogs. Normal exit offers Save, Abandon and Cancel; out of quota offers
     * Abandon, New and CANCEL, each handling files, the database row and navigation.
     */
    public void showQuitDialog(boolean isOutOfQuota) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        if (!isOutOfQuota) {
            builder.title("Abandon interview?");
            builder.content("Tap Abandon to stop interviewing, tap Save to continue it later or tap Cancel to resume");
        } else {
            builder.title("Out of quota");
            builder.content("Tap Abandon to stop interviewing, tap New to restart an interview");
        }

        if (!isOutOfQuota) {
            builder.positiveText("Save");
            builder.positiveColorRes(R.color.black);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // For edits, Save promotes incplTMP_<seed>.xml to incpl_<seed>.xml in the row
                    // and on disk; new interviews already have incpl_ saved by showCurrentPage, so
                    // they just leave.
                    if (!isNewInterview) {
                        // rename tmp file
                        renameTmpFile();

                        // post update event
                        EventBus.getDefault().post(new OnRequestUpdateEvent());
                    }

                    // finish and go back
                    isFinishing = true;
                    getActivity().onBackPressed();
                }
            });

            builder.neutralText("Abandon");
            builder.neutralColorRes(R.color.red);
            builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // A new interview loses its files and row; an edit only loses its TMP copy and
                    // its row is pointed back at incpl_<seed>.xml.
                    if (isNewInterview) {
                        discardCurrentInterview();
                    } else {
                        removeTempFile();

                        SQLiteDatabase db = BratenixApplication.getDatabase();
                        DaoSession daoSession = new DaoMaster(db).newSession();
                        InterviewDao interviewDao = daoSession.getInterviewDao();

                        Interview interview = interviewDao.queryBuilder()
                                .where(InterviewDao.Properties.SurveyId.eq(lSurveyID),
                                        InterviewDao.Properties.ServerId.eq(lServerID),
                                        InterviewDao.Properties.Seed.eq(m_lCurrentSeed))
                                .unique();
                        if (interview != null) {
                            interview.setFilename(String.format("incpl_%s.xml", m_lCurrentSeed));
                            interviewDao.update(interview);
                        }
                    }

                    // post update event
                    EventBus.getDefault().post(new OnRequestUpdateEvent());

                    isFinishing = true;
                    getActivity().onBackPressed();
                }
            });

            builder.negativeColorRes(R.color.black);
            // No callback is set for Cancel, so it only closes the dialog and the interview
            // continues.
            builder.negativeText("Cancel");
        } else {
            builder.neutralText("Abandon");
            builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Out-of-quota Abandon removes both incomplete files and the row for the
                    // current seed before leaving.
                    removeIncompleteInterview();

                    SQLiteDatabase db = BratenixApplication.getDatabase();
                    DaoSession daoSession = new DaoMaster(db).newSession();
                    InterviewDao interviewDao = daoSession.getInterviewDao();

                    Interview interview = interviewDao.queryBuilder()
                            .where(InterviewDao.Properties.SurveyId.eq(lSurveyID),
                                    InterviewDao.Properties.ServerId.eq(lServerID),
                                    InterviewDao.Properties.Seed.eq(m_lCurrentSeed))
                            .unique();
                    if (interview != null) {
                        interviewDao.delete(interview);
                    }

                    isFinishing = true;
                    getActivity().onBackPressed();
                }
            });

            builder.positiveText("New");
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // New first drops the quota-blocked interview's files and row, then for new
                    // interviews builds another with the next seed and shows its page 0 directly,
                    // skipping the bootstrap page.
                    removeIncompleteInterview();

                    SQLiteDatabase db = BratenixApplication.getDatabase();
                    DaoSession daoSession = new DaoMaster(db).newSession();
                    InterviewDao interviewDao = daoSession.getInterviewDao();
                    Interview interview = interviewDao.queryBuilder()
                            .where(InterviewDao.Properties.SurveyId.eq(lSurveyID),
                                    InterviewDao.Properties.ServerId.eq(lServerID),
                                    InterviewDao.Properties.Seed.eq(m_lCurrentSeed))
                            .unique();
                    if (interview != null) {
                        interviewDao.delete(interview);
                    }

                    if (isNewInterview) {
                        questionnaire = new QuestionnaireImport();
                        // Same seed rule as newInterview, e.g. base 42 gives 43.
                        if (m_lPreviousSessionSeed > 0) {
                            m_lCurrentSeed = m_lPreviousSessionSeed + 1;
                            m_lPreviousSessionSeed = m_lCurrentSeed;
                        } else {
                            m_lCurrentSeed = pSurvey.getNewSeed();
                        }
                        questionnaire.readSurvey(pServer, lSurveyID);
                        questionnaire.buildInterviewWithSeed(m_lCurrentSeed, pSurvey, selectedServer);

                        strHTML = questionnaire.allocNewPage(0);
                        String pDocFolder = BratenixApplication.getAppContext().getExternalFilesDir(null).getPath();
                        File f = new File(pDocFolder, "FileTemp.html");
                        if (f.exists()) {
                            f.delete();
                            f = new File(pDocFolder, "FileTemp.html");
                        }
                        Utils.writeToFile(f, strHTML);
                        webView.loadDataWithBaseURL("file://" + pDocFolder + "/FileTemp.html", strHTML, "text/html", "utf-8", null);
                    } else if (interview != null) {
                        // The row was read before the delete above; querying it again finds nothing.
                        interview.setLast_modified(new Date());
                        interviewDao.update(interview);
                    }
                }
            });

            builder.negativeText("CANCEL");
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // CANCEL asks the questionnaire for page 1 and shows it through
                    // showCurrentPage, which saves the incomplete XML and row again.
                    strHTML = questionnaire.allocNewPage(1);
                    showCurrentPage(strHTML);
                }
            });

            // For edits this runs while the dialog is being built, before any button is tapped.
            if (!isNewInterview) {
                // rename tmp file
                renameTmpFile();

                // post update event
                EventBus.getDefault().post(new OnRequestUpdateEvent());
            }
        }

        builder.show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Runs on the task's background thread. It reads the survey through a fresh CFaceServer, stops
     * with an error dialog on the UI thread if the survey cannot be read, else picks the seed,
     * builds the interview, writes the bootstrap page and loads it on the UI thread.
     */
    public void newInterview(final long lSurveyID) {
        String templateName = "FileTemp.html";
        CFaceServer server = new CFaceServer(selectedServer);
        pSurvey = server.getAdrSurvey(lSurveyID);
        setTitle(pSurvey.getName());
        questionnaire = new QuestionnaireImport();
        boolean bReadSurvey = this.questionnaire.readSurvey(server, lSurveyID);
        final String pDocFolder;
        if (!bReadSurvey) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showSimpleOkButtonDialog(getActivity(), "Error", "This Survey XML file is corrupt!", null);
                }
            });
            return;
        } else {
            // Base above 0 gives consecutive seeds (41 becomes 42 and the base 42); base 0 asks
            // the survey for a seed.
            if (m_lPreviousSessionSeed > 0) {
                m_lCurrentSeed = m_lPreviousSessionSeed + 1;
                m_lPreviousSessionSeed = m_lCurrentSeed;
            } else {
                m_lCurrentSeed = pSurvey.getNewSeed();
            }
            questionnaire.buildInterviewWithSeed(m_lCurrentSeed, pSurvey, selectedServer);
            pDocFolder = BratenixApplication.getAppContext().getExternalFilesDir(null).getPath();
            File f = new File(pDocFolder, templateName);
            if (f.exists()) {
                f.delete();
                f = new File(pDocFolder, templateName);
            }
            Utils.writeToFile(f, nsDetect);
            // Skips the load when the activity is gone or finishing, since runOnUiThread needs a
            // live activity.
            if (this.getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadDataWithBaseURL("file://" + pDocFolder + "/FileTemp.html", nsDetect, "text/html", "utf-8", null);
                    }
                });
            }
        }
    }

    /**
     * Rebuilds a saved interview: reads the survey, loads the XML named by strFilename from the
     * survey folder, restores it with the row's seed, moves to the first incomplete question and
     * loads its page. On either failure an error dialog is shown and nothing is loaded.
     */
    public void modifyInterview(final long lSurveyID) {
        final String pDocFolder;
        String templateName = "FileTemp.html";
        String strXMLData;
        questionnaire = new QuestionnaireImport();
        boolean bReadSurvey = this.questionnaire.readSurvey(pServer, lSurveyID);

        pSurvey = pServer.getAdrSurvey(lSurveyID);
        setTitle(pSurvey.getName());
        if (!bReadSurvey) {
            DialogUtils.showSimpleOkButtonDialog(getActivity(), "Error", "This Survey XML file is corrupt!", null);
            return;
        }
        pDocFolder = BratenixApplication.getAppContext().getExternalFilesDir(null).getPath();

        File xmlFile = new File(currentFolder, strFilename);
        // A missing file leaves the data null for buildInterviewFromFile to handle.
        if (xmlFile.exists()) {
            strXMLData = Utils.readFileToString(xmlFile);
        } else {
            strXMLData = null;
        }

        // Reusing the row's seed keeps later saves on the same row and file names.
        m_lCurrentSeed = interviewToModify.getSeed();
        boolean bBuildFromFile = this.questionnaire.buildInterviewFromFile(strXMLData, selectedServer);
        if (!bBuildFromFile) {
            DialogUtils.showSimpleOkButtonDialog(getActivity(), "Error", "This Interviews XML file is corrupt!", null);
            return;
        }

        // Page 0 is rendered from the position chosen by placeInterviewAtFirstIncomplete.
        questionnaire.placeInterviewAtFirstIncomplete();
        strHTML = questionnaire.allocNewPage(0);

        File f = new File(pDocFolder, templateName);
        if (f.exists()) {
            f.delete();
            f = new File(pDocFolder, templateName);
        }
        Utils.writeToFile(f, strHTML);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadDataWithBaseURL("file://" + pDocFolder + "/FileTemp.html", strHTML, "text/html", "utf-8", null);
            }
        });
    }

    /**
     * Shows a page and saves progress: the HTML is written to FileTemp.html and loaded, then the
     * interview XML is written to the incomplete file and the row is stored as unfinished with
     * that file name.
     */
    private void showCurrentPage(String strHTML) {
        final String strXMLIncomplete;
        final File destFile;

        String pDocFolder = BratenixApplication.getAppContext().getExternalFilesDir(null).getPath();
        String templateName = "FileTemp.html";
        File f = new File(pDocFolder, templateName);
        if (f.exists()) {
            f.delete();
            f = new File(pDocFolder, templateName);
        }
        Utils.writeToFile(f, strHTML);
        webView.loadDataWithBaseURL("file://" + pDocFolder + "/FileTemp_test.html", strHTML, "text/html", "utf-8", null);

        strXMLIncomplete = this.questionnaire.newMasqueAsXML();

        String tmpFile;

        // E.g. seed 42 gives incpl_42.xml for new interviews and incplTMP_42.xml for edits,
        // keeping edits apart from the saved copy until Save renames them.
        if(isNewInterview) {
            tmpFile = String.format("incpl_%s.xml", m_lCurrentSeed);
        } else {
            tmpFile = String.format("incplTMP_%s.xml", m_lCurrentSeed);
        }

        File incompleteFile = new File(currentFolder, tmpFile);
        if (incompleteFile.exists()) {
            incompleteFile.delete();
            incompleteFile = new File(currentFolder, tmpFile);
        }
        destFile = incompleteFile;

        // The file is written on a new thread; the XML string was produced beforehand, so later
        // page changes do not alter what this write stores.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utils.writeToFile(destFile, strXMLIncomplete);
            }
        }).start();

        // update database
        saveInterviewAndMarkItAsFinished(lSurveyID, m_lCurrentSeed, false, tmpFile);
    }

    /**
     * Upserts the row for seed, survey and server. A new entity is filled with every field; if a
     * row exists its id is copied and the row updated, otherwise it is inserted and given the new
     * id. The description is then saved for the stored entity. Despite the name, completed chooses
     * finished or unfinished.
     */
    private void saveInterviewAndMarkItAsFinished(long surveyId, long seed, boolean completed, String filename) {
        SQLiteDatabase db = BratenixApplication.getDatabase();
        DaoSession daoSession = new DaoMaster(db).newSession();
        InterviewDao interviewDao = daoSession.getInterviewDao();
        Interview interviewMR = interviewDao.queryBuilder()
                .where(InterviewDao.Properties.Seed.eq(seed),
                        InterviewDao.Properties.SurveyId.eq(surveyId),
                        InterviewDao.Properties.ServerId.eq(lServerID))
                .unique();

        Interview interview = new Interview();
        interview.setIsFinished(completed);
        interview.setIsSynchronized(false);
        interview.setLast_modified(new Date());
        // The seed is stored as an int.
        interview.setSeed((int) seed);
        interview.setSurveyId(lSurveyID);
        interview.setServerId(lServerID);
        interview.setFilename(filename);

        if (interviewMR != null) {
            interview.setId(interviewMR.getId().longValue());
            interviewDao.update(interview);
        } else {
            long id = interviewDao.insert(interview);
            interview.setId(id);
        }

        BratenixDescriptionManager.saveBratenixDescription(interview, questionnaire.getMasqueFaceDescription());
    }

    /**
     * Deletes both incomplete names for the current seed; missing files are skipped.
     */
    private void removeIncompleteInterview() {
        String currentFile = String.format("incplTMP_%s.xml", m_lCurrentSeed);
        File nFile = new File(currentFolder, currentFile);
        if (nFile.exists()) {
            nFile.delete();
        }

        currentFile = String.format("incpl_%s.xml", m_lCurrentSeed);
        nFile = new File(currentFolder, currentFile);
        if (nFile.exists()) {
            nFile.delete();
        }
    }

    /**
     * Deletes only the edit copy, leaving incpl_<seed>.xml in place.
     */
    private void removeTempFile() {
        String currentFile = String.format("incplTMP_%s.xml", m_lCurrentSeed);
        File nFile = new File(currentFolder, currentFile);
        if (nFile.exists()) {
            nFile.delete();
        }
    }

    /**
     * Linear scan for the largest seed; an empty list or seeds all 0 or below give 0. E.g. seeds
     * 3, 41, 7 give 41.
     */
    private long getMaxSeed(ArrayList<Interview> interviewlist) {
        long maxSeed = 0;
        for (int i = 0; i < interviewlist.size(); i++) {
            Interview mi = interviewlist.get(i);
            if (mi.getSeed() > maxSeed) {
                maxSeed = mi.getSeed();
            }
        }
        return maxSeed;
    }

    /**
     * Drops every "TMP" from the row's file name and then from the file on disk, e.g.
     * incplTMP_42.xml becomes incpl_42.xml in both.
     */
    private void renameTmpFile() {
        String currentFile;
        SQLiteDatabase db = BratenixApplication.getDatabase();
        DaoSession daoSession = new DaoMaster(db).newSession();
        InterviewDao interviewDao = daoSession.getInterviewDao();

        Interview interview = interviewDao.queryBuilder().where(InterviewDao.Properties.SurveyId.eq(lSurveyID),
                InterviewDao.Properties.ServerId.eq(lServerID),
                InterviewDao.Properties.Seed.eq(m_lCurrentSeed))
                .unique();
        interview.setFilename(interview.getFilename().replace("TMP", ""));
        interviewDao.update(interview);

        // Rename temp file
        currentFile = String.format("incplTMP_%s.xml", m_lCurrentSeed);
        File oldfile = new File(currentFolder, currentFile);
        File newfile = new File(currentFolder, currentFile.replace("TMP", ""));
        oldfile.renameTo(newfile);
    }

    /**
     * True before Android M or when write access is granted; otherwise shows the warning when a
     * rationale should be shown or asks for the permission with request code 0, and returns false.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showStorageWarningDialog();
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            }

            return false;
        }

        return true;
    }

    /**
     * Removes the incomplete files and, if present, the row of the current seed; used by the kiosk
     * timer and by Abandon for new interviews.
     */
    private void discardCurrentInterview() {
        removeIncompleteInterview();

        SQLiteDatabase db = BratenixApplication.getDatabase();
        DaoSession daoSession = new DaoMaster(db).newSession();
        InterviewDao interviewDao = daoSession.getInterviewDao();

        Interview interview = interviewDao.queryBuilder()
                .where(InterviewDao.Properties.SurveyId.eq(lSurveyID),
                        InterviewDao.Properties.ServerId.eq(lServerID),
                        InterviewDao.Properties.Seed.eq(m_lCurrentSeed))
                .unique();
        if (interview != null) {
            interviewDao.delete(interview);
        }
    }

    /**
     * Shows a page's full-screen view, such as a playing video, on top of the window's decor view
     * and saves the system UI flags and orientation so onHideCustomView can restore them.
     */
    private class BratenixWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        BratenixWebChromeClient() {
        }

        /**
         * Undoes onShowCustomView in reverse: removes the view, restores the saved flags and
         * orientation, then tells the WebView through its callback.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) getActivity().getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            getActivity().setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // While a view is already shown, a new request hides it and the new view is not added.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            this.mOriginalSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getActivity().getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout) getActivity().getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The flags saved above are restored in onHideCustomView.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }

    /**
     * With camera hardware, a sheet offers recording or picking a video; recording first needs
     * camera permission on Android M and later. Without a camera the video picker opens straight
     * away.
     */
    private void displayVideoActionSheet() {
        if (CameraUtils.checkCameraHardware(getActivity())) {
            CharSequence[] buttonItems = new CharSequence[]{"Take a video", "Choose from video roll"};

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setSingleChoiceItems(buttonItems, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                if (ContextCompat.checkSelfPermission(getActivity(),
                                        Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED) {

                                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                            Manifest.permission.CAMERA)) {
                                        showCameraWarningDialog();
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.CAMERA},
                                                0);
                                    }

                                    // Returning here skips dialog.dismiss, so the sheet stays open
                                    // while the permission is handled.
                                    return;
                                } else {
                                    launchVideoIntent();
                                }
                            } else {
                                launchVideoIntent();
                            }
                            break;
                        case 1:
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("video/*");
                            startActivityForResult(intent, VIDEO_GALLERY_REQUEST);
                            break;
                    }

                    dialog.dismiss();
                }
            });

            builder.show();
        } else {
            // device does not have a camera hw
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("video/*");
            startActivityForResult(intent, VIDEO_GALLERY_REQUEST);
        }
    }

    /**
     * The camera app writes to DCIM/askiavideotemp.mp4 through a FileProvider URI;
     * onActivityResult reads the same path for VIDEO_CAMERA_REQUEST.
     */
    private void launchVideoIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "askiavideotemp.mp4");
        Uri uriForFile = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", f);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, VIDEO_CAMERA_REQUEST);
    }

    /**
     * Offers recording through the app's recorder, which needs RECORD_AUDIO on Android M and
     * later, or picking an audio file with GET_CONTENT.
     */
    private void displaySoundActionSheet() {
        CharSequence[] buttonItems = new CharSequence[]{"Record a sound", "Choose from audio roll"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setSingleChoiceItems(buttonItems, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            if (ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.RECORD_AUDIO)
                                    != PackageManager.PERMISSION_GRANTED) {

                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.RECORD_AUDIO)) {
                                    showAudioWarningDialog();
                                } else {
                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{Manifest.permission.RECORD_AUDIO},
                                            0);
                                }

                                // As in the other sheets, the return skips dismiss while the
                                // permission is handled.
                                return;
                            } else {
                                showRecordSoundDialog();
                            }
                        } else {
                            showRecordSoundDialog();
                        }
                        break;
                    case 1:
                        Intent intent;
                        intent = new Intent();
                        intent.setType("audio/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, AUDIO_PICK_REQUEST);
                        break;
                }

                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Kept so the cancel button and stopRecording can dismiss it.
     */
    private MaterialDialog recordDialog;

    /**
     * Non-cancelable dialog whose round button toggles recording. Starting hides the cancel button
     * so the dialog cannot be closed mid-recording; stopping shows it again, stores the file and
     * dismisses.
     */
    private void showRecordSoundDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.cancelable(false);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_record_sound, null, false);
        TextView content = v.findViewById(R.id.tv_content);
        CircularImageView recordButton = v.findViewById(R.id.iv_record);
        Button cancel = v.findViewById(R.id.btn_cancel);
        builder.customView(v, false);

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecordingSound) {
                    content.setText(getString(R.string.tap_for_record));
                    cancel.setVisibility(View.VISIBLE);
                    stopRecording();
                } else {
                    content.setText(getString(R.string.tap_again_for_stop));
                    cancel.setVisibility(View.INVISIBLE);
                    startRecording();
                }

                // Flipped after the call, so the flag tells the next tap which branch to take.
                isRecordingSound = !isRecordingSound;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordDialog.dismiss();
            }
        });

        recordDialog = builder.build();
        recordDialog.show();
    }

    /**
     * True between a start tap and the following stop tap.
     */
    private boolean isRecordingSound = false;
    private File audioFile;

    /**
     * Records from the microphone into DCIM/askiaaudiotemp.amr, replacing any earlier take.
     * MediaRecorder needs source, format, file and encoder set in this order before prepare; if
     * prepare fails the recorder is released and recording is not started.
     */
    private void startRecording() {
        audioFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "askiaaudiotemp.amr");
        if (audioFile.exists()) {
            audioFile.delete();
            audioFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "askiaaudiotemp.amr");
        }

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(audioFile.getAbsolutePath());
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(getClass().getName(), "prepare() failed");
            mRecorder.release();
            return;
        }

        mRecorder.start();
    }

    /**
     * Stops and releases the recorder, then hands the file, the stored parameter and "amr" to
     * storePicture for the survey's media folder and closes the dialog.
     */
    private void stopRecording() {
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
        questionnaire.storePicture(audioFile, mSelectImageParam, "amr", getCurrentFolder());
        recordDialog.dismiss();
    }

    /**
     * Same flow as the video sheet: a camera device offers a picture or the gallery, with camera
     * permission on Android M and later; a device without one goes straight to the gallery.
     */
    private void displayPhotoActionSheet() {
        if (CameraUtils.checkCameraHardware(getActivity())) {
            CharSequence[] buttonItems = new CharSequence[]{"Take a picture", "Choose from camera roll"};

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setSingleChoiceItems(buttonItems, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                if (ContextCompat.checkSelfPermission(getActivity(),
                                        Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED) {

                                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                            Manifest.permission.CAMERA)) {
                                        showCameraWarningDialog();
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.CAMERA},
                                                0);
                                    }

                                    return;
                                } else {
                                    launchCamera();
                                }
                            } else {
                                launchCamera();
                            }
                            break;
                        case 1:
                            Intent i = new Intent(Intent.ACTION_PICK);
                            i.setType("image/*");
                            startActivityForResult(i, PHOTO_GALLERY_REQUEST);
                            break;
                    }

                    dialog.dismiss();
                }
            });

            builder.show();
        } else {
            // device does not have a camera hw
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, PHOTO_GALLERY_REQUEST);
        }
    }

    /**
     * The camera app writes to DCIM/askiatemp.jpg, the same file gallery picks are copied into, so
     * onActivityResult can read one fixed path.
     */
    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "askiatemp.jpg");
        Uri uriForFile = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", f);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivityForResult(cameraIntent, PHOTO_CAMERA_REQUEST);
    }

    /**
     * Media folder "<server name>/<survey id>/media" under external files, e.g. main/7/media.
     */
    private String getCurrentFolder() {
        return BratenixApplication.getAppContext().getExternalFilesDir(pServer.getServer()
                .getName() + File.separator + pSurvey
                .getSurveyId() + "/media").getPath();
    }

    /**
     * Only RESULT_OK is handled. Gallery picks are copied into the fixed DCIM temp file, camera
     * captures are already at their EXTRA_OUTPUT path, and audio picks are resolved through
     * MediaStore's DATA column; each file goes to storePicture with its extension.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            InputStream is = null;
            File tempFile = null;
            FileOutputStream tempO = null;

            switch (requestCode) {
                case PHOTO_GALLERY_REQUEST:
                    try {
                        is = getActivity().getContentResolver().openInputStream(data.getData());
                        tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "askiatemp.jpg");
                        tempO = new FileOutputStream(tempFile);

                        // Copies the picked content into a real file that storePicture can read.
                        Utils.copyStream(is, tempO);

                        tempO.close();
                        is.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    questionnaire.storePicture(tempFile, mSelectImageParam, "jpg", getCurrentFolder());
                    break;
                case PHOTO_CAMERA_REQUEST:
                    tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "askiatemp.jpg");
                    questionnaire.storePicture(tempFile, mSelectImageParam, "jpg", getCurrentFolder());
                    break;
                case VIDEO_GALLERY_REQUEST:
                    try {
                        is = getActivity().getContentResolver().openInputStream(data.getData());
                        tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "askiatemp.jpg");
                        tempO = new FileOutputStream(tempFile);

                        Utils.copyStream(is, tempO);

                        tempO.close();
                        is.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The "mp4" extension is passed separately from the temporary file's name.
                    questionnaire.storePicture(tempFile, mSelectImageParam, "mp4", getCurrentFolder());
                    break;
                case VIDEO_CAMERA_REQUEST:
                    tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "askiavideotemp.mp4");
                    questionnaire.storePicture(tempFile, mSelectImageParam, "mp4", getCurrentFolder());
                    break;
                case AUDIO_PICK_REQUEST:
                    Uri uri = data.getData();
                    // Asks the content provider for the file path of the picked audio.
                    String[] projection = {MediaStore.Audio.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                            tempFile = new File(path);
                            // E.g. "song.mp3" gives "mp3".
                            String ext = getExtensionFromFile(tempFile.getName());
                            questionnaire.storePicture(tempFile, mSelectImageParam, ext, getCurrentFolder());
                        }
                    } catch (Exception e) {

                    } finally {
                        // Errors are ignored, but the cursor is always closed.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
            }


        }
    }

    /**
     * Canonical paths resolve ".." and links before comparing. Adding the separator stops a
     * sibling such as /x/files2 matching /x/files, and the folder itself never counts as inside;
     * e.g. /x/files/doc/a.pdf is inside /x/files.
     */
    private boolean isInsideFolder(File file, File folder) {
        if (file == null || folder == null) {
            return false;
        }
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(folderPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the text after the last dot; with no dot lastIndexOf gives -1, so the whole name
     * comes back, e.g. "song" gives "song". Null or empty names give null.
     */
    private String getExtensionFromFile(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            return filename.substring(filename.lastIndexOf(".") + 1);
        }

        return null;
    }

    private void startNewInterview() {

    }
}
