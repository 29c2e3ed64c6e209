/*
 * Drives whole interviews of survey 102 through InterviewDriver against a run that AppRun.serve
 * starts, then checks what lands on disk and in the survey's interview rows. setUp empties Realm
 * and serves a new run before each test, and tearDown stops it. Finished interviews are checked as
 * intvw_ files whose XML holds the answers, and kept or abandoned ones as incpl_ files. The sync
 * test reads what the run received under its out folder. The helpers either write sync settings
 * straight into Realm or read files from disk.
 */
package app.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.ServerRecord;
import app.repository.SettingsRepository;
import app.util.IntervalMode;

import com.afollestad.materialdialogs.DialogAction;
import com.bratenix.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import io.realm.Realm;
import testing.AppRun;
import testing.InterviewDriver;
import testing.Screens;

/** Job 7: an interview from the survey list to its end, leaving it half-way, and the sync after N interviews. */
@RunWith(RobolectricTestRunner.class)
public class InterviewTest {

    private AppRun run;
    private InterviewDriver interview;

    @Before
    public void setUp() throws Exception {
        // Realm is emptied before the run is served, so sync records written by an earlier test do
        // not carry over.
        AppRun.clearRealm();
        run = new AppRun().serve();
        interview = new InterviewDriver(run);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void interviewRunToItsEndLeavesItsFileAndRow() throws Exception {
        // Each next call answers a page as a query-string pair; the plus signs in the remark stand
        // for spaces, as the later check for "Came by bike" shows.
        interview.signIn("agent", "agent123").openSurvey("Street poll").identify().next("transport=2").next("remark=Came+by+bike");

        // This polls instead of asserting at once, because the row reads "finished" only after the
        // app has recorded it.
        interview.await(() -> interview.interviewRows(102).equals(List.of("intvw_1.xml finished")));
        assertEquals(List.of("intvw_1.xml"), interview.interviewFiles(102));
        String xml = Files.readString(new File(interview.surveyFolder(102), "intvw_1.xml").toPath());
        assertTrue(xml, xml.contains("Finished=\"true\""));
        assertTrue(xml, xml.contains("Question=\"transport\">2</Answer>"));
        assertTrue(xml, xml.contains("Question=\"remark\">Came by bike</Answer>"));
        // The next interview waits on its identity page, behind the "new interview?" dialog.
        assertTrue(interview.isIdentityPage());
        interview.tap(DialogAction.POSITIVE).identify();
        // Confirming the dialog and identifying starts interview 2, which exists as incpl_2.xml
        // next to the finished intvw_1.xml, listed in that order.
        interview.await(() -> interview.interviewFiles(102).equals(List.of("incpl_2.xml", "intvw_1.xml")));
    }

    @Test
    public void leavingHalfWaySavesOrAbandonsTheInterview() throws Exception {
        // Going back after one answer and confirming with the positive button keeps the interview,
        // which stays as incpl_1.xml with an open row.
        interview.signIn("agent", "agent123").openSurvey("Street poll").identify().next("transport=1").back().tap(DialogAction.POSITIVE);
        interview.await(() -> run.current instanceof MainActivity);
        assertEquals(List.of("incpl_1.xml"), interview.interviewFiles(102));
        interview.await(() -> interview.interviewRows(102).equals(List.of("incpl_1.xml open")));

        interview.openSurvey("Street poll").identify().next("transport=3");
        // This waits until the second interview has its own row, so the neutral choice below acts
        // on an interview the app has already recorded.
        interview.await(() -> interview.interviewRows(102).size() == 2);
        // The neutral button abandons this interview: afterwards only the first incomplete file
        // and its open row remain.
        interview.back().tap(DialogAction.NEUTRAL);
        interview.await(() -> run.current instanceof MainActivity);
        assertEquals(List.of("incpl_1.xml"), interview.interviewFiles(102));
        interview.await(() -> interview.interviewRows(102).equals(List.of("incpl_1.xml open")));
    }

    @Test
    public void serverSyncsAfterItsNumberOfCompletedInterviews() throws Exception {
        interview.signIn("agent", "agent123");
        // The threshold is set to two before any interview ends, so the first completion alone
        // must not trigger a sync.
        syncAfterCompletedInterviews(2);
        interview.openSurvey("Street poll").identify().next("transport=1").next("remark=first");
        // settle(3000) leaves time in which a sync could start; after one completion the request
        // log must still hold no AddFaceInterview call.
        interview.await(() -> interview.interviewRows(102).equals(List.of("intvw_1.xml finished"))).settle(3000);
        assertFalse(Files.readString(run.out.resolve("requests.log")).contains("AddFaceInterview"));

        interview.tap(DialogAction.POSITIVE).identify().next("transport=3").next("remark=second");
        // The second completion reaches the threshold of two, so both interviews are sent; the
        // test waits on the received count to avoid racing the upload.
        interview.await(() -> received(102).size() == 2);
        String answers = String.join("\n", received(102));
        assertTrue(answers, answers.contains(">first</Answer>") && answers.contains(">second</Answer>"));
    }

    @Test
    public void missingResourcesAreFetchedBeforeTheSurveyOpens() throws Exception {
        // Signing in as demo downloads survey 101's resources; the test waits for the logo so that
        // the delete below removes a file that was really fetched.
        interview.signIn("demo", "DEMO_PASSWORD").await(() -> logo() != null);
        assertTrue(logo().delete());
        // tapSurvey, unlike openSurvey, stops at the dialog the app shows when a resource is
        // missing.
        interview.tapSurvey("Store visit");
        assertEquals("Some resources of this survey are missing.", interview.dialog().getContentView().getText().toString());
        // Accepting the dialog fetches the resources again before the identity page opens, so the
        // logo is present afterwards.
        interview.tap(DialogAction.POSITIVE).awaitIdentityPage();
        assertTrue(logo() != null);
    }

    @Test
    public void surveyGivenItsResourceFolderAtOpeningKeepsItsDefinition() throws Exception {
        interview.signIn("agent", "agent123");
        long serverId = Screens.count("SELECT _id FROM TBL_server");
        SettingsRepository settings = AppRun.graph("providesSessionStoreProvider");
        // Stores resource folder 0 for survey 102 through the repository the app uses; when the
        // survey opens afterwards, it must still have its Survey.xml in its folder.
        AppRun.block((s, c) -> settings.saveResFolderName(serverId, 102, 0, c));
        interview.openSurvey("Street poll");
        assertTrue(new File(interview.surveyFolder(102), "Survey.xml").exists());
    }

    /** Survey 101's resource file, downloaded into its resource folder, or null. */
    private File logo() {
        // Resources sit in subfolders of the survey folder, so each directory is searched.
        // listFiles gives null when the survey folder is missing, and that counts as no logo yet.
        File[] folders = interview.surveyFolder(101).listFiles(File::isDirectory);
        if (folders == null) return null;
        for (File folder : folders) {
            File logo = new File(folder, "logo.png");
            if (logo.exists()) return logo;
        }
        return null;
    }

    /** The server's sync mode as the connection editor stores it: a sync after every n completed interviews. */
    private void syncAfterCompletedInterviews(int n) {
        long serverId;
        // Reads the first row of TBL_server straight from the app's SQLite file, opened read-only;
        // that row is taken as the signed-in server.
        File db = RuntimeEnvironment.getApplication().getDatabasePath("DB_BRATENIX");
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = sql.rawQuery("SELECT _id FROM TBL_server", null)) {
            c.moveToFirst();
            serverId = c.getLong(0);
        }
        // copyToRealmOrUpdate replaces any stored record with the same primary key, so these
        // settings win over what the app stored at sign-in.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            ServerRecord record = new ServerRecord();
            record.setServerId(serverId);
            // The mode is stored as its enum ordinal, and setState holds the count of completed
            // interviews that triggers a sync, here n.
            record.setSyncType(IntervalMode.COMPLETED_INTERVIEWS.ordinal());
            record.setState(n);
            realm.copyToRealmOrUpdate(record);
        });
    }

    /** The interviews the server stand-in received for the survey (AddFaceInterview). */
    private List<String> received(long surveyId) {
        // Each received interview is a file under out/interviews/<survey id>. Until that folder
        // exists the result is an empty list.
        Path dir = run.out.resolve("interviews").resolve(Long.toString(surveyId));
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.list(dir)) {
            // Files.readString throws a checked IOException, which a lambda cannot pass on, so it
            // is rethrown as IllegalStateException.
            return files.map(f -> {
                try {
                    return Files.readString(f);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }).collect(Collectors.toList());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
