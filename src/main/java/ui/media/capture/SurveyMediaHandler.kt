/*
 * Lets a survey screen attach photos, videos and audio. Chooser dialogs offer either capturing
 * with the camera or microphone or picking existing media, runtime permission checks gate capture,
 * and activity-result callbacks receive the outcome. Each result becomes a file under
 * FileUtils.getDCIMLocation, which is passed to survey.questionnaireImport?.storePicture with
 * survey.pendingPath, an extension and the value of survey.getMediaStoragePath().
 * registerPermissions must run before any chooser is used, because every launch goes through
 * launchers that stay null until then. The activity is held weakly, so each step reads it again
 * and does nothing once it is gone.
 */
package ui.media.capture

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.bratenix.android.R.string as StringRes
import app.display.SurveyContext
import app.ui.DialogFactory
import app.ui.databinding.RecordDialogBinding
import com.bratenix.sdk.client.PermissionsHandler
import com.bratenix.sdk.core.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Implements PermissionsHandler over a weakly held activity and a SurveyContext; audio recording
 * keeps its state in fields across button taps.
 */
class SurveyMediaHandler(
    private val activityRef: WeakReference<Activity>,
    private val survey: SurveyContext
) : PermissionsHandler {

    /**
     * Each launcher stays null until registerPermissions runs, and every launch uses ?.launch, so
     * a launch attempted before registration silently does nothing.
     */
    private var pickImageLauncher: ActivityResultLauncher<Intent>? = null
    private var capturePhotoLauncher: ActivityResultLauncher<Intent>? = null
    private var captureVideoLauncher: ActivityResultLauncher<Intent>? = null
    private var pickVideoLauncher: ActivityResultLauncher<Intent>? = null
    private var pickAudioLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Kept so that both stopRecording and the Cancel button can dismiss the recording dialog.
     */
    private var recordingDialog: MaterialDialog? = null
    /**
     * Flipped by onRecordToggle after every tap, so it alternates between start and stop even when
     * starting fails.
     */
    private var isRecording = false
    /**
     * Non-null only between a successful prepare in startRecording and the release in
     * stopRecording.
     */
    private var recorder: MediaRecorder? = null
    /**
     * Set by startRecording and read by stopRecording to choose the file to store; cleared when
     * prepare fails.
     */
    private var tempAudioFile: File? = null

    /**
     * Pairs each StartActivityForResult launcher with its callback; AndroidX requires this
     * registration before the caller reaches the STARTED state, otherwise it throws
     * IllegalStateException.
     */
    override fun registerPermissions(activityResultCaller: ActivityResultCaller) {
        pickImageLauncher = activityResultCaller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onImagePicked(result) }

        capturePhotoLauncher = activityResultCaller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onPhotoCaptured(result) }

        captureVideoLauncher = activityResultCaller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onVideoCaptured(result) }

        pickVideoLauncher = activityResultCaller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onVideoPicked(result) }

        pickAudioLauncher = activityResultCaller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onAudioPicked(result) }
    }

    /**
     * Offers recording (index 0) or choosing a file (index 1); -1 leaves no item preselected.
     * Unlike the photo and video choosers, this one has no fallback when the activity is gone.
     */
    override fun showSoundIntentAction() {
        val activity = activityRef.get()
        if (activity != null) {
            val options = arrayOf(
                activity.getString(StringRes.web_record_sound),
                activity.getString(StringRes.web_choose_sound)
            )
            val builder = AlertDialog.Builder(activity)
            builder.setSingleChoiceItems(options, -1) { dialog, which ->
                onAudioSourceChosen(activity, dialog, which)
            }
            builder.show()
        }
    }

    /**
     * The chooser maps index 0 to taking a picture and index 1 to choosing one. The direct picker
     * below runs only when no activity was available to build the chooser.
     */
    override fun showPhotoIntentAction() {
        val activity = activityRef.get()
        if (activity != null) {
            val options = arrayOf(
                activity.getString(StringRes.web_take_picture),
                activity.getString(StringRes.web_choose_camera)
            )
            val builder = AlertDialog.Builder(activity)
            builder.setSingleChoiceItems(options, -1) { dialog, which ->
                onImageSourceChosen(activity, dialog, which)
            }
            // builder.show() returns the AlertDialog it displayed, so the early return ends the
            // method whenever a chooser was built.
            val dialog = builder.show()
            if (dialog != null) {
                return
            }
        }
        // No chooser was shown: go straight to the image picker
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        pickImageLauncher?.launch(intent)
    }

    /**
     * Same shape as showPhotoIntentAction: a chooser when the activity exists, otherwise a direct
     * launch of the video picker.
     */
    override fun showVideoIntentAction() {
        val activity = activityRef.get()
        if (activity != null) {
            val options = arrayOf(
                activity.getString(StringRes.web_take_video),
                activity.getString(StringRes.web_choose_video)
            )
            val builder = AlertDialog.Builder(activity)
            builder.setSingleChoiceItems(options, -1) { dialog, which ->
                onVideoSourceChosen(activity, dialog, which)
            }
            val dialog = builder.show()
            if (dialog != null) {
                return
            }
        }
        // No chooser was shown: go straight to the video picker
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "video/*"
        pickVideoLauncher?.launch(intent)
    }

    /**
     * Returns true when access is granted or when no activity is held. It returns false after
     * showing a rationale or starting a request, so the caller has to try again once the user has
     * answered. Every permission request in this class uses request code 0.
     */
    override fun checkStoragePermission(): Boolean {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val permissions33 = arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
        )
        val activity = activityRef.get()
        if (activity != null) {
            // On API 33 and above, only READ_MEDIA_IMAGES is checked, but all three media
            // permissions are requested together.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.READ_MEDIA_IMAGES
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                    ) {
                        showStorageRationale()
                    } else {
                        ActivityCompat.requestPermissions(activity, permissions33, 0)
                    }
                    return false
                }
                return true
            }

            // Below API 33, only WRITE_EXTERNAL_STORAGE is checked, while both storage permissions
            // are requested.
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    showStorageRationale()
                } else {
                    ActivityCompat.requestPermissions(activity, permissions, 0)
                }
                return false
            }
            return true
        }
        return true
    }

    /**
     * Uses the activity passed in rather than activityRef; nothing happens when it is null or
     * already holds the permission. When a rationale is due, the GPS warning dialog is shown
     * instead of a request.
     */
    override fun handleLocationPermission(activity: Activity?) {
        if (activity != null && ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                showConnectionWarningDialog()
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    0
                )
            }
        }
    }

    /**
     * True when either the GPS or the network provider is enabled; an exception from
     * isProviderEnabled is logged and counts as disabled for that provider.
     */
    override fun isLocationServiceEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = try {
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
        val networkEnabled = try {
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
        return gpsEnabled || networkEnabled
    }

    /**
     * Passes the warning title and the GPS description strings to DialogFactory.createAlertDialog.
     */
    override fun showConnectionWarningDialog() {
        val activity = activityRef.get()
        if (activity != null) {
            val title = activity.getString(StringRes.web_show_dialog_warning_title)
            val message = activity.getString(StringRes.web_show_gps_dialog_desc)
            DialogFactory.createAlertDialog(activity, title, message, null)
        }
    }

    /**
     * Same pattern as showConnectionWarningDialog, using the storage description string.
     */
    private fun showStorageRationale() {
        val activity = activityRef.get()
        if (activity != null) {
            val title = activity.getString(StringRes.web_show_dialog_warning_title)
            val message = activity.getString(StringRes.web_show_storage_dialog_desc)
            DialogFactory.createAlertDialog(activity, title, message, null)
        }
    }

    /**
     * Index 1 picks an existing video; any other index records one with the camera. Without CAMERA
     * permission, the method returns before dismiss, so the chooser stays open and the user must
     * choose again after granting.
     */
    private fun onVideoSourceChosen(activity: Activity, dialog: DialogInterface, which: Int) {
        if (which != 1) {
            val permission = Manifest.permission.CAMERA
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Permission is checked against the activity captured by the chooser, but the
                // rationale or request goes through whatever activityRef currently holds; if that
                // is gone, nothing is requested.
                val currentActivity = activityRef.get()
                if (currentActivity != null) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            currentActivity,
                            Manifest.permission.CAMERA
                        )
                    ) {
                        showCameraRationale()
                    } else {
                        ActivityCompat.requestPermissions(
                            currentActivity,
                            arrayOf(Manifest.permission.CAMERA),
                            0
                        )
                    }
                }
                return
            } else {
                launchVideoCapture()
            }
        } else {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "video/*"
            pickVideoLauncher?.launch(intent)
        }
        // Reached only after a launch, so a chooser closes only when something was started.
        dialog.dismiss()
    }

    private fun showCameraRationale() {
        val activity = activityRef.get()
        if (activity != null) {
            val title = activity.getString(StringRes.web_show_dialog_warning_title)
            val message = activity.getString(StringRes.web_show_camera_dialog_desc)
            DialogFactory.createAlertDialog(activity, title, message, null)
        }
    }

    /**
     * The camera app writes into surveyvideotemp.mp4 through a content URI.
     * FileUtils.getDCIMLocation must lie under a path configured for the FileProvider whose
     * authority is the package name plus ".provider"; otherwise getUriForFile throws
     * IllegalArgumentException.
     */
    private fun launchVideoCapture() {
        val activity = activityRef.get()
        if (activity != null) {
            val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            val videoFile = File(FileUtils.getDCIMLocation(activity), "surveyvideotemp.mp4")
            val uri = FileProvider.getUriForFile(
                activity,
                "${activity.packageName}.provider",
                videoFile
            )
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // An EXTRA_VIDEO_QUALITY of 0 requests low-quality video.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
            captureVideoLauncher?.launch(intent)
        }
    }

    private fun onVideoCaptured(result: ActivityResult) {
        // Cancelled captures store nothing.
        if (result.resultCode == Activity.RESULT_OK) {
            val activity = activityRef.get()
            if (activity != null) {
                // Rebuilds the path used by launchVideoCapture, so the two file names must stay
                // identical for the recorded clip to be found.
                val videoFile = File(FileUtils.getDCIMLocation(activity), "surveyvideotemp.mp4")
                // When this returns null, the recording is left on disk and never stored.
                val fieldId = survey.getMediaStoragePath()
                if (fieldId != null) {
                    survey.questionnaireImport?.storePicture(videoFile, survey.pendingPath, "mp4", fieldId)
                }
            }
        }
    }

    /**
     * A picked video arrives as a content URI rather than a file path, so its bytes are copied
     * into a local file before storing.
     */
    private fun onVideoPicked(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val activity = activityRef.get()
            var dataFile: File? = null
            if (activity != null) {
                val uri = result.data?.data
                if (uri != null) {
                    try {
                        val inputStream = activity.contentResolver.openInputStream(uri)
                        dataFile = File(FileUtils.getDCIMLocation(activity), "surveytemp.jpg")
                        val outputStream = FileOutputStream(dataFile)
                        if (inputStream != null) {
                            FileUtils.copyStream(inputStream, outputStream)
                            outputStream.close()
                        }
                        inputStream?.close()
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                }
                // Storing needs both a storage value and an assigned file, and always passes "mp4"
                // as the extension.
                val fieldId = survey.getMediaStoragePath()
                if (fieldId != null && dataFile != null) {
                    survey.questionnaireImport?.storePicture(dataFile, survey.pendingPath, "mp4", fieldId)
                }
            }
        }
    }

    /**
     * cancelable(false) keeps the back key and outside touches from closing the dialog, so only
     * Cancel or a stop tap dismisses it. Passing false to customView keeps the layout out of a
     * scroll view.
     */
    private fun showRecordingDialog() {
        val activity = activityRef.get()
        if (activity != null) {
            val builder = MaterialDialog.Builder(activity)
            builder.cancelable(false)
            val binding = RecordDialogBinding.inflate(LayoutInflater.from(activity), null, false)
            val contentView = binding.tvContent
            val recordButton = binding.ivRecord
            val cancelButton = binding.btnCancel
            builder.customView(binding.root, false)
            
            recordButton.setOnClickListener { onRecordToggle(contentView, activity, cancelButton, it) }
            cancelButton.setOnClickListener { onRecordDialogCancel(it) }
            
            val dialog = builder.build()
            // Stored before show so that stopRecording and onRecordDialogCancel can reach the
            // dialog.
            recordingDialog = dialog
            dialog?.show()
        }
    }

    /**
     * Trace: the first tap sees false, starts recording and sets true; the second tap sees true,
     * stops, stores and sets false. The flag changes after the call whatever startRecording did.
     */
    private fun onRecordToggle(contentTextView: TextView, activity: Activity, cancelButton: Button, view: View) {
        if (isRecording) {
            contentTextView.text = activity.getString(StringRes.recording_stopped)
            cancelButton.visibility = View.VISIBLE
            stopRecording()
        } else {
            contentTextView.text = activity.getString(StringRes.recording_in_progress)
            // The dialog is not cancelable, so hiding Cancel means only the record button can
            // close it while recording.
            cancelButton.visibility = View.INVISIBLE
            startRecording()
        }
        isRecording = !isRecording
    }

    /**
     * Cancel is visible only while not recording, when recorder is already null, so dismissing
     * releases nothing.
     */
    private fun onRecordDialogCancel(view: View) {
        recordingDialog?.dismiss()
    }

    /**
     * Always records into surveyaudiotemp.amr, deleting an existing copy first so the new
     * recording starts from an empty file.
     */
    private fun startRecording() {
        val activity = activityRef.get()
        if (activity != null) {
            tempAudioFile = File(FileUtils.getDCIMLocation(activity), "surveyaudiotemp.amr")
            if (tempAudioFile!!.exists()) {
                tempAudioFile?.delete()
                tempAudioFile = File(FileUtils.getDCIMLocation(activity), "surveyaudiotemp.amr")
            }

            // MediaRecorder(Context) exists only from API 31, which is the first level above R;
            // older devices use the deprecated no-argument constructor.
            recorder = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) MediaRecorder(activity) else MediaRecorder()
            // MediaRecorder needs this order: audio source, then output format, then output file
            // and encoder, then prepare, then start. Reordering these throws
            // IllegalStateException.
            recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            recorder?.setOutputFile(tempAudioFile?.absolutePath)
            recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)

            try {
                recorder?.prepare()
            } catch (ex: IOException) {
                ex.printStackTrace()
                // An unprepared recorder is not started: it is released, and the next tap stores
                // nothing.
                recorder?.release()
                recorder = null
                tempAudioFile = null
                return
            }
            recorder?.start()
        }
    }

    /**
     * Stops and releases before storing, so the recorder has finished writing tempAudioFile when
     * it is handed on.
     */
    private fun stopRecording() {
        recorder?.stop()
        recorder?.release()
        recorder = null

        // Stores the file as "amr" only when a storage value exists and recording had started,
        // then closes the dialog either way.
        val fieldId = survey.getMediaStoragePath()
        val audioFile = tempAudioFile
        if (fieldId != null && audioFile != null) {
            survey.questionnaireImport?.storePicture(audioFile, survey.pendingPath, "amr", fieldId)
        }
        recordingDialog?.dismiss()
    }

    /**
     * Mirrors onVideoSourceChosen: index 1 picks an existing image and any other index captures
     * with the camera. Without CAMERA permission the chooser stays open.
     */
    private fun onImageSourceChosen(activity: Activity, dialog: DialogInterface, which: Int) {
        if (which != 1) {
            val permission = Manifest.permission.CAMERA
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                val currentActivity = activityRef.get()
                if (currentActivity != null) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            currentActivity,
                            Manifest.permission.CAMERA
                        )
                    ) {
                        showCameraRationale()
                    } else {
                        ActivityCompat.requestPermissions(
                            currentActivity,
                            arrayOf(Manifest.permission.CAMERA),
                            0
                        )
                    }
                }
                return
            } else {
                launchImageCapture()
            }
        } else {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            pickImageLauncher?.launch(intent)
        }
        dialog.dismiss()
    }

    /**
     * The camera app writes the photo into surveytemp.jpg through the same FileProvider authority
     * used for video capture.
     */
    private fun launchImageCapture() {
        val activity = activityRef.get()
        if (activity != null) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val imageFile = File(FileUtils.getDCIMLocation(activity), "surveytemp.jpg")
            val uri = FileProvider.getUriForFile(
                activity,
                "${activity.packageName}.provider",
                imageFile
            )
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            capturePhotoLauncher?.launch(intent)
        }
    }

    private fun onPhotoCaptured(result: ActivityResult) {
        // The photo is already at the EXTRA_OUTPUT path, so only storing remains.
        if (result.resultCode == Activity.RESULT_OK) {
            val activity = activityRef.get()
            if (activity != null) {
                // Must match the file name in launchImageCapture; onImagePicked writes to this
                // same file.
                val imageFile = File(FileUtils.getDCIMLocation(activity), "surveytemp.jpg")
                val fieldId = survey.getMediaStoragePath()
                if (fieldId != null) {
                    survey.questionnaireImport?.storePicture(imageFile, survey.pendingPath, "jpg", fieldId)
                }
            }
        }
    }

    /**
     * Index 0 opens the recording dialog when RECORD_AUDIO is granted. Index 1 uses
     * ACTION_GET_CONTENT, unlike the ACTION_PICK used for images and video. Without permission,
     * the chooser stays open.
     */
    private fun onAudioSourceChosen(activity: Activity, dialog: DialogInterface, which: Int) {
        if (which != 1) {
            val permission = Manifest.permission.RECORD_AUDIO
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                val currentActivity = activityRef.get()
                if (currentActivity != null) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            currentActivity,
                            Manifest.permission.RECORD_AUDIO
                        )
                    ) {
                        showAudioRationale()
                    } else {
                        ActivityCompat.requestPermissions(
                            currentActivity,
                            arrayOf(Manifest.permission.RECORD_AUDIO),
                            0
                        )
                    }
                }
                return
            } else {
                showRecordingDialog()
            }
        } else {
            val intent = Intent()
            intent.type = "audio/*"
            intent.action = Intent.ACTION_GET_CONTENT
            pickAudioLauncher?.launch(intent)
        }
        dialog.dismiss()
    }

    /**
     * Same pattern as the other rationale dialogs, using the audio description string.
     */
    private fun showAudioRationale() {
        val activity = activityRef.get()
        if (activity != null) {
            val title = activity.getString(StringRes.web_show_dialog_warning_title)
            val message = activity.getString(StringRes.web_show_audio_dialog_desc)
            DialogFactory.createAlertDialog(activity, title, message, null)
        }
    }

    /**
     * Runs only on RESULT_OK with a data URI; a cursor with no rows stores nothing.
     */
    private fun onAudioPicked(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val uri = result.data?.data
            val projection = arrayOf(MediaStore.Audio.Media.DATA)
            val activity = activityRef.get()
            if (activity != null && uri != null) {
                // The file path is read from the DATA column. A provider without it (most document
                // providers) gives no path, and the audio is then copied from its stream.
                val cursor = activity.contentResolver.query(uri, projection, null, null, null)
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            val column = cursor.getColumnIndex(projection[0])
                            // getColumnIndex returns -1 when the provider has no DATA column,
                            // which selects the stream copy.
                            val path = if (column >= 0) cursor.getString(column) else null
                            val audioFile = if (path != null) File(path) else copyPickedAudio(activity, uri)
                            // The extension comes from the file name, so a path ending in
                            // "note.mp3" is stored as "mp3".
                            val extension = audioFile?.let { getFileExtension(it.name) }
                            val fieldId = survey.getMediaStoragePath()
                            if (fieldId != null && audioFile != null && extension != null) {
                                survey.questionnaireImport?.storePicture(audioFile, survey.pendingPath, extension, fieldId)
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    } finally {
                        cursor.close()
                    }
                }
            }
        }
    }

    /**
     * Copies picked audio from its stream into a temp file named with the extension of its MIME
     * type, e.g. "audio/mp4" gives "surveyaudiopicked.m4a". Null when the type is unknown or the
     * stream can't be opened.
     */
    private fun copyPickedAudio(activity: Activity, uri: Uri): File? {
        // A null or unknown MIME type gives no extension, and the method returns before any file
        // is created.
        val extension = MimeTypeMap.getSingleton()
            .getExtensionFromMimeType(activity.contentResolver.getType(uri)) ?: return null
        val audioFile = File(FileUtils.getDCIMLocation(activity), "surveyaudiopicked.$extension")
        // use closes both streams even when the copy throws. When openInputStream returns null, no
        // output file is created and null is returned.
        activity.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(audioFile).use { output -> FileUtils.copyStream(input, output) }
        } ?: return null
        return audioFile
    }

    /**
     * Returns everything after the last dot, e.g. "clip.voice.m4a" gives "m4a". A name with no dot
     * gives the whole name, since lastIndexOf returns -1 and -1 + 1 = 0. Only an empty name yields
     * null.
     */
    private fun getFileExtension(fileName: String): String? {
        return if (!TextUtils.isEmpty(fileName)) {
            fileName.substring(fileName.lastIndexOf(".") + 1)
        } else {
            null
        }
    }

    /**
     * Copies the picked image's stream into surveytemp.jpg and always stores it as "jpg", whatever
     * format the source had.
     */
    private fun onImagePicked(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            var imageFile: File? = null
            val activity = activityRef.get()
            if (activity != null) {
                val uri = result.data?.data
                if (uri != null) {
                    try {
                        val inputStream = activity.contentResolver.openInputStream(uri)
                        if (inputStream != null) {
                            // imageFile is assigned only after the stream opens, so a null stream
                            // leaves it null and nothing is stored.
                            imageFile = File(FileUtils.getDCIMLocation(activity), "surveytemp.jpg")
                            val outputStream = FileOutputStream(imageFile)
                            FileUtils.copyStream(inputStream, outputStream)
                            outputStream.close()
                            inputStream.close()
                        }
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                }
                // An IOException after the assignment still leaves imageFile set, and the store
                // below then runs with whatever was written.
                val fieldId = survey.getMediaStoragePath()
                if (fieldId != null && imageFile != null) {
                    survey.questionnaireImport?.storePicture(imageFile, survey.pendingPath, "jpg", fieldId)
                }
            }
        }
    }
}
