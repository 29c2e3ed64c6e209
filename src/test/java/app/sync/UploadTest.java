/*
 * Checks that tapping sync uploads interview files and their media, then inspects what the server
 * wrote to its output folder. setUp empties Realm, starts the server with its TLS endpoints and
 * signs in as media. It waits for survey 104's Survey.xml, then fetches the Database and the first
 * stored server. Each test writes interview XML files and rows through interview and media, calls
 * sync, and reads the results with received. sync counts survey-list requests in the server's
 * request log to tell when a sync has ended.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.repository.Database;

import com.bratenix.sdk.core.entities.Server;
import com.bratenix.ui.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.AppRun;

/**
 * Job 11: the sync uploads the interviews stored on the device (written here in the engine's
 * interview format, with their rows) and their media attachments, to the survey server stand-in.
 * User "media" has survey 103 (photo by FTPS) and 104 (photo to S3).
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private AppRun run;
    private Database db;
    private Server server;

    @Before
    public void setUp() throws Exception {
        AppRun.clearRealm();
        // secure must follow serve, because it starts the secure endpoints of the server serve
        // created. It also sets the JVM trust and AWS endpoint properties before the app makes any
        // upload.
        run = new AppRun().serve().secure();
        // The wait covers both the switch to MainActivity and the download of survey 104's files,
        // so the survey folders exist before tests write into them.
        run.launch().signIn("media", "media123").await(() -> run.current instanceof MainActivity
                && new File(surveyDir(104), "Survey.xml").exists());
        db = AppRun.graph("providesDatabaseProvider");
        // Takes the first stored server; its id keys every interview row the tests add.
        server = AppRun.<List<Server>>block((scope, c) -> db.getAllServers(c)).get(0);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void syncSendsSmallAndLargeInterviews() throws Exception {
        interview(103, "intvw_1.xml", 1, true, "<Answer Pos=\"1\" Question=\"store\">Corner shop</Answer>");
        // The second answer is over 2,100,000 characters. The test expects it in uploads/103,
        // while the short interview arrives in the SOAP folder interviews/103.
        interview(103, "intvw_2.xml", 2, true, "<Answer Pos=\"1\" Question=\"store\">" + "x".repeat(2_100_000) + "</Answer>");

        sync();

        List<Path> soap = received("interviews/103"), rest = received("uploads/103");
        assertEquals(1, soap.size());
        assertTrue(Files.readString(soap.get(0)).contains("Corner shop"));
        assertEquals(1, rest.size());
        assertTrue(Files.size(rest.get(0)) > 2_100_000);
        // Both seeds are checked: whichever route a finished interview took, its file is gone and
        // its row is marked synchronized.
        for (long seed = 1; seed <= 2; seed++) {
            assertFalse(new File(surveyDir(103), "intvw_" + seed + ".xml").exists());
            assertTrue(row(103, seed).isSynchronized());
        }
    }

    @Test
    public void incompleteInterviewGoesOnceToAServerThatTakesIt() throws Exception {
        // finished is false, so interview writes Position 2 and stores an unfinished row.
        interview(103, "incpl_3.xml", 3, false, "<Answer Pos=\"1\" Question=\"store\">Half done</Answer>");
        Path version = run.data.resolve("server.properties");

        Files.writeString(version, "version=5.4.0.9\n"); // takes incomplete interviews from 5.4.0.10 on
        sync();
        // A server reporting the older version receives nothing from this sync.
        assertEquals(0, received("interviews/103").size());

        Files.writeString(version, "version=5.4.0.10\n");
        sync();
        sync(); // unchanged since it was sent
        assertEquals(1, received("interviews/103").size());
        // After being sent, the incomplete interview stays on the device and its row stays
        // unsynchronized.
        assertTrue(new File(surveyDir(103), "incpl_3.xml").exists());
        assertFalse(row(103, 3).isSynchronized());

        // Moving the row's date a minute ahead gives it a change after the last send, and the next
        // sync is expected to send it a second time.
        AppRun.block((scope, c) -> db.updateInterview(server.getId(), 103, 3, new Date(System.currentTimeMillis() + 60_000), c));
        sync();
        assertEquals(2, received("interviews/103").size());
    }

    @Test
    public void attachmentsGoByFtpsAndToS3() throws Exception {
        File shelf = media(103, "media2_shelf.jpg"), receipt = media(104, "media2_receipt.jpg");
        // The shelf answer carries its FTPS target as attributes: Url, User, Password and Port
        // 990. The file is expected under ftps/uploads in the server output.
        interview(103, "intvw_1.xml", 1, true, "<Answer Pos=\"2\" Question=\"shelf\" Type=\"2\" Ext=\"jpg\" Path=\"" + shelf
                + "\" Url=\"" + AppRun.host() + "/uploads\" User=\"photos\" Password=\"photos123\" Port=\"990\"/>");
        // The receipt answer has no Url. Its User and Password are passed as written, and the file
        // is expected in the survey-media bucket.
        interview(104, "intvw_1.xml", 1, true, "<Answer Pos=\"2\" Question=\"receipt\" Type=\"1\" Ext=\"jpg\" Path=\"" + receipt
                + "\" User=\"eu-west-1:00000000-0000-0000-0000-000000000104\" Password=\"survey-media\"/>");

        sync();

        assertEquals("media2_shelf.jpg bytes", Files.readString(run.out.resolve("ftps/uploads/media2_shelf.jpg")));
        // The S3 key is the file's absolute path without its leading slash; for example,
        // /a/b/x.jpg gives a/b/x.jpg.
        String key = receipt.getPath().substring(1);
        assertEquals("media2_receipt.jpg bytes", Files.readString(run.out.resolve("s3/survey-media").resolve(key)));
        // Each sent answer gains an Uploaded attribute. For the FTPS file it holds the bare file
        // name; for the S3 file it holds the https URL on port 8443 with the bucket and key.
        assertTrue(Files.readString(received("interviews/103").get(0)).contains("Uploaded=\"media2_shelf.jpg\""));
        assertTrue(Files.readString(received("interviews/104").get(0)).contains(
                "Uploaded=\"https://" + AppRun.host() + ":8443/survey-media/" + key + "\""));
        assertFalse(receipt.exists());
    }

    private File surveyDir(long surveyId) {
        // Each survey's files sit under the app's external files folder, in a folder named
        // host/surveyId, where sign-in put Survey.xml.
        return RuntimeEnvironment.getApplication().getExternalFilesDir(AppRun.host() + "/" + surveyId);
    }

    private File media(long surveyId, String name) throws IOException {
        File f = new File(surveyDir(surveyId), name);
        Files.writeString(f.toPath(), name + " bytes");
        return f;
    }

    /** An interview file in the engine's format, and its row, as the interview screen leaves them. */
    private void interview(long surveyId, String file, long seed, boolean finished, String answers) throws Exception {
        // Position is 3 when finished and 2 otherwise. The answers string is inserted verbatim, so
        // callers must pass well-formed XML.
        Files.writeString(new File(surveyDir(surveyId), file).toPath(), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<Interview SurveyId=\"" + surveyId + "\" Seed=\"" + seed + "\" Agent=\"media\" Mode=\"2\" Finished=\""
                + finished + "\" Position=\"" + (finished ? 3 : 2) + "\">\n  " + answers + "\n</Interview>\n");
        // The row links server, survey, file name, finished flag and seed; row() later looks it up
        // by survey and seed.
        AppRun.block((scope, c) -> db.addOrUpdateInterview(server.getId(), surveyId, file, finished, seed, c));
    }

    private com.bratenix.sdk.core.entities.Interview row(long surveyId, long seed) throws InterruptedException {
        return AppRun.block((scope, c) -> db.getInterviewBySurveyAndSeed(surveyId, seed, c));
    }

    /** Taps the sync button and waits until the sync has asked for the survey list (after the uploads) and ended. */
    private void sync() throws Exception {
        long before = listRequests();
        // The count is taken before the tap, so survey-list requests from earlier syncs cannot end
        // the wait. settle then lets the sync's last steps run.
        run.click("syncButton").await(() -> listRequests() > before).settle();
    }

    private long listRequests() {
        // The whole log is read on each call. A missing log raises an IOException, rethrown
        // unchecked, which ends the waiting await with an error.
        try (Stream<String> lines = Files.lines(run.out.resolve("requests.log"))) {
            return lines.filter(l -> l.contains("GetAgentFaceSurveys")).count();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Path> received(String folder) throws IOException {
        Path dir = run.out.resolve(folder);
        // A folder the server never created means nothing arrived, so the method returns an empty
        // list instead of throwing.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.list(dir)) {
            // Sorting by path keeps get(0) stable when several files arrived.
            return files.sorted().collect(Collectors.toList());
        }
    }
}
