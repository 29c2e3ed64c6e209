/*
 * Walks media surveys to their capture page and answers them three ways: a camera photo, a camera
 * with the permission denied, and a sound picked from a document provider. Loading the capture
 * screen URL opens a chooser whose first item takes a photo and whose second picks a file. No
 * camera or picker activity runs. The test reads the started intent, writes or registers the bytes
 * the app will read, and delivers the result itself. Documents serves only a name and a type, so
 * the app has to read the picked sound through its content URI.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.AppRun;
import testing.InterviewDriver;

/**
 * Job 13: a photo answer through the camera intent (survey 103 "Shelf photo" of user media: its
 * photo is kept as a file and uploaded by FTPS at the next sync), and a picked sound answer
 * (survey 104 "Receipt photo": kept in the interview).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAnswerTest {

    private AppRun run;
    private InterviewDriver interview;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRun.clearRealm();
        run = new AppRun().serve();
        interview = new InterviewDriver(run);
        // Image read permission is granted in every test, while the camera permission is granted
        // only where a photo must be taken.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Up to the photo screen, taps its capture link and picks "Take a photo" in the chooser. */
    private void takePhoto() throws Exception {
        interview.signIn("media", "media123").openSurvey("Shelf photo").identify().next("store=Corner+shop");
        interview.load("file:///screen?admsg_capture?Pos=2");
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        interview.settle(500);
    }

    @Test
    public void cameraPhotoIsStoredInTheInterviewAndListedForUpload() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        takePhoto();

        ShadowActivity.IntentForResult camera = shadowOf(run.current).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app asks the camera to write surveytemp.jpg into its DCIM folder through the
        // provider's content URI.
        assertEquals("content://com.bratenix.android.provider/dcim/surveytemp.jpg", output.toString());
        byte[] photo = "jpeg bytes of the shelf".getBytes(StandardCharsets.UTF_8);
        // The bytes are written where the camera would put them; the OK result then carries an
        // empty intent, because the photo is already at the output URI.
        Files.write(new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "surveytemp.jpg").toPath(), photo);
        shadowOf(run.current).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        interview.settle(500).next("");

        // The photo ends up as the only file in the survey's media folder, with exactly the bytes
        // written.
        File[] stored = new File(interview.surveyFolder(103), "media").listFiles();
        assertEquals(1, stored.length);
        assertArrayEquals(photo, Files.readAllBytes(stored[0].toPath()));
        File done = new File(interview.surveyFolder(103), "intvw_1.xml");
        interview.await(done::exists);
        String xml = Files.readString(done.toPath());
        // The answer has type 2 and points at the stored file; with no Uploaded attribute, the
        // FTPS upload is left for the next sync.
        assertTrue(xml, xml.contains("Type=\"2\"") && xml.contains("Path=\"" + stored[0].getPath() + "\"")
                && !xml.contains("Uploaded="));
    }

    @Test
    public void deniedCameraPermissionTakesNoPhoto() throws Exception {
        // No camera permission was granted, so the app requests it and starts no camera.
        takePhoto();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(run.current).getLastRequestedPermission().requestedPermissions);
        assertFalse(cameraStarted());

        // refused before: the chooser's camera entry explains instead of asking again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Tapping the camera item again now shows the explanation dialog instead of a request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        interview.settle(500);
        MaterialDialog warning = interview.dialog();
        assertEquals(app.getString(com.bratenix.android.R.string.web_show_camera_dialog_desc),
                warning.getContentView().getText().toString());
        assertFalse(cameraStarted());
    }

    @Test
    public void audioPickedFromAProviderWithoutFilePathIsStored() throws Exception {
        interview.signIn("media", "media123").openSurvey("Receipt photo").identify().next("store=Corner+shop").next("");
        interview.load("file:///screen?admsg_capture?Pos=3");
        // The second chooser item picks a file with ACTION_GET_CONTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        interview.settle(500);

        ShadowActivity.IntentForResult pick = shadowOf(run.current).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri audio = Uri.parse("content://" + Documents.AUTHORITY + "/audio/7");
        // The provider is registered before the result arrives, so the app's query for the
        // document's name is answered.
        Robolectric.setupContentProvider(Documents.class, Documents.AUTHORITY);
        byte[] jingle = "amr bytes of the jingle".getBytes(StandardCharsets.UTF_8);
        // The content resolver's shadow serves these bytes for the URI, since Documents does not
        // implement openFile.
        shadowOf(app.getContentResolver()).registerInputStream(audio, new ByteArrayInputStream(jingle));
        shadowOf(run.current).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(audio));
        interview.settle(500).next("");

        File done = new File(interview.surveyFolder(104), "intvw_1.xml");
        interview.await(done::exists);
        // The sound is kept inside the interview file as Base64 text.
        assertTrue(Files.readString(done.toPath()).contains(Base64.getEncoder().encodeToString(jingle)));
    }

    /** A document provider as most are: a name and a type for each document, but no file path (DATA). */
    public static class Documents extends ContentProvider {
        /**
         * Only query and getType return data here; insert, delete and update do nothing.
         */
        static final String AUTHORITY = "app.media.documents";

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "audio/amr"; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"jingle.amr"});
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Whether a camera intent was started since the last call (drains the started intents). */
    private boolean cameraStarted() {
        boolean started = false;
        // Each call takes the next started intent, so looping until null empties the queue, and a
        // later call sees only newer starts.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(run.current).getNextStartedActivityForResult()) != null; ) {
            started |= MediaStore.ACTION_IMAGE_CAPTURE.equals(i.intent.getAction());
        }
        return started;
    }
}
