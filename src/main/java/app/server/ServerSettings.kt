package app.server

import android.content.Context
import android.text.TextUtils
import app.R
import app.asynctask2.RemoveAssetsTask
import app.config.SurveyServiceConfig
import app.core.Database
import app.core.HttpClient
import app.core.RealmRepository
import app.core.SettingsRepository
import app.error.ApiError
import app.logging.Logger
import app.logging.ThemeProvider
import app.sdk.QuestionnaireStore
import app.util.LocationHolder
import com.amazonaws.AmazonServiceException
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.bratenix.sdk.core.entities.Resource
import com.bratenix.sdk.core.misc.QuestionnaireImport
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.net.InetAddress
import java.util.Observable
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import app.net2.i_2

class ServerSettings(db: Database, dbBratenixSdk: QuestionnaireStore, log: Logger, http: HttpClient,
                     realm: RealmRepository, settings: SettingsRepository, removeAssetsAsyncTask: RemoveAssetsTask,
                     geoLocation: LocationHolder, bratenixServiceConstants: SurveyServiceConfig, telemetryUI: ThemeProvider) : Observable() {
    private val mDb: Database? = db
    private val mDbAksiaSdk: QuestionnaireStore? = dbBratenixSdk
    private val mLog: Logger? = log
    private val mHttp: HttpClient? = http
    private val mRealm: RealmRepository? = realm
    private val mSettings: SettingsRepository? = settings
    private val mRemoveAssetsAsyncTask: RemoveAssetsTask? = removeAssetsAsyncTask
    private val mGeoLocation: LocationHolder? = geoLocation
    private val mBratenixServiceConstants: SurveyServiceConfig? = bratenixServiceConstants
    private val surveyRefreshViewModel: ThemeProvider? = telemetryUI
    private var refreshing = false
    private var cancelled = false

    interface ProgressCallback {
        fun onProgress(completed: Int, total: Int)
    }

    enum class RefreshType {
        RefreshTypeSurveyDefinition, RefreshTypeResources;

    }

    /**
     * Returns the first matching position, or -1 when absent. Throws if ids is null.
     */
    private fun indexOfId(ids: ArrayList<Long>?, id: Long): Int {
        val size = ids!!.size
        for (i in 0 until size) if (ids[i] == id) return i
        return -1
    }

    /**
     * The lists are parallel and read by position. Their length comes from ids, so every other
     * list must be at least that long. Only an S3 service error returns false. FTP failures are
     * logged and the loop moves on. Types other than 1 and 2 are skipped.
     */
    private fun uploadFiles(context: WeakReference<Context>?, ids: List<Int>?, paths: List<String?>?, types: List<Int?>?,
                            FTPFilesURLServer: List<String?>?, awsIdentityPoolId: List<String?>?, awsS3BucketKey: List<String?>?,
                            ports: List<Int?>?, s3FileUploader: QuestionnaireImport, err: ApiError): Boolean {
        var i = 0
        val size = ids!!.size
        while (i < size) {
            // A null type throws here, outside any try, and ends the whole call.
            val type = types!![i]!!
            val id = ids[i]
            val path = paths!![i]
            when (type) {
                1 ->             // S3
                {
                    val file = File(path)
                    val identityPoolId = awsS3BucketKey!![i]
                    val bucketKey = awsIdentityPoolId!![i]
                    // Region is fixed for both the Cognito credentials and the S3 client.
                    val regions = Regions.EU_WEST_1
                    val credentialsProvider = CognitoCredentialsProvider(identityPoolId, regions)
                    val s3 = AmazonS3Client(credentialsProvider, Region.getRegion(regions))
                    // A missing local file is skipped without setting err.
                    if (file.exists()) {
                        try {
                            uploadFileToS3(bucketKey, file, path, s3, id, s3FileUploader)
                        } catch (anEx: AmazonServiceException) {
                            err.setTitle("Error")
                            // The context is weak. If it has been collected, err keeps only its
                            // title and nothing is logged.
                            val wroutercontext = context!!.get()
                            if (wroutercontext != null) {
                                mLog!!.error("Amazon s3 upload", wroutercontext.getString(R.string.error_amazon_s3), anEx)
                                err.setContent(wroutercontext.getString(R.string.error_amazon_s3))
                            }
                            anEx.printStackTrace()
                            return false
                        }
                    }
                }
                2 ->             // FTP
                {
                    // Anything thrown here, including while building the client, is absorbed and
                    // discarded, so one failing FTP entry never stops the remaining uploads.
                    runCatching {
                        val ftpClient = i_2("TLS", true)
                        try {
                            ftpClient.T0(defaultTrustManager())
                            val keyManagerFactory = KeyManagerFactory
                                    .getInstance(KeyManagerFactory.getDefaultAlgorithm())
                            keyManagerFactory.init(null, null)
                            ftpClient.S0(keyManagerFactory.keyManagers[0])
                            // 1048576 bytes = 1 MiB.
                            val buffSize = 1048576
                            ftpClient.D0(buffSize)
                            ftpClient.p(100000)


                            // Get the rootFolder from ftpServerUrl
                            val ftpServerUrl = FTPFilesURLServer!![i]
                            var ftpHostname = ftpServerUrl
                            var ftpRootFolder = "/"
                            if (TextUtils.isEmpty(ftpHostname)) {
                                // fallback host when no server URL is set
                                ftpHostname = "203.0.113.10"
                            }
                            // Splits host from folder. For example, "ftp.example.com/uploads/in"
                            // gives host "ftp.example.com" and root folder "/uploads/in".
                            if (!TextUtils.isEmpty(ftpHostname)) {
                                val decomposedUrl: Array<String> = ftpHostname!!.split("/").toTypedArray()
                                if (decomposedUrl.size > 0) {
                                    ftpRootFolder = ftpHostname.replace(decomposedUrl[0], "")
                                    ftpHostname = decomposedUrl[0]
                                }
                            }
                            ftpClient.f(InetAddress.getByName(ftpHostname), ports!![i]!!)
                            ftpClient.s(100000)
                            // FTP entries take the values passed here from the two AWS lists at
                            // the same index.
                            if (ftpClient.z0(awsIdentityPoolId!![i], awsS3BucketKey!![i])) {
                                ftpClient.M0(0L)
                                ftpClient.N0("P")
                                ftpClient.c0(ftpRootFolder)
                                val reply: String = ftpClient.G()
                                // 250 is the FTP reply code for a completed file action. Otherwise
                                // nothing is sent for this entry and no error is reported.
                                if (reply.startsWith("250")) {
                                    ftpClient.E0(2)
                                    ftpClient.e0()
                                    val buffIn: BufferedInputStream = BufferedInputStream(FileInputStream(path))
                                    // Keeps the part after the last '/'. For example,
                                    // "/data/x/a.zip" gives "a.zip". A path with no '/' is used
                                    // whole.
                                    val filename = path!!.substring(path.lastIndexOf('/') + 1)
                                    val success = ftpClient.F0(filename, buffIn)
                                    if (success) {
                                        // The upload is recorded only when the transfer reports
                                        // success.
                                        s3FileUploader.setUploadedFile(filename, id)
                                    }
                                    buffIn.close()
                                }
                            }
                        } catch (e: Exception) {
                            mLog!!.error("FTP", "Failed", e)
                            e.printStackTrace()
                        } finally {
                            try {
                                ftpClient.A0()
                            } catch (e: Exception) {
                                mLog!!.error("FTP", "Failed", e)
                                e.printStackTrace()
                            }
                            try {
                                ftpClient.g()
                            } catch (e: Exception) {
                                mLog!!.error("FTP", "Failed", e)
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            i++
        }
        return true
    }

    /**
     * With a null KeyStore the factory uses the platform's default trust store. first() throws if
     * no X509TrustManager is returned.
     */
    private fun defaultTrustManager(): X509TrustManager {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        return trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    /**
     * False when there is no local copy. Only an existing resource with a different checksum
     * counts as changed.
     */
    private fun isChecksumChanged(localResource: Resource?, checksum: Long): Boolean {
        return localResource != null && localResource.getChecksum() != checksum
    }
}
