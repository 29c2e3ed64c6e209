/*
 * Robolectric tests that drive the ⋮ menu of each survey row against a local server from AppRun.
 * They check what each entry leaves on screen, in the survey folder, in the interview records and
 * in the database tables. Each test clears Realm, starts the server, signs in as demo and waits
 * for the home list to show "Store visit"; stop() shuts the server down afterwards. Entries are
 * picked through choose(), which waits 1500 ms afterwards. Interviews are made with
 * InterviewDriver: either finished and left through the dialog's NEGATIVE button, or saved
 * incomplete by saveIncompleteInterview().
 */
package app.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Screens.count;
import static testing.Screens.menus;
import static testing.Screens.texts;

import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.bratenix.ui.activity.MainActivity;
import com.bratenix.ui.activity.WebViewActivity;
import com.bratenix.ui.view.MoreActionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import testing.AppRun;
import testing.InterviewDriver;
import testing.Screens;

/** Job 9: the survey actions of the ⋮ menu on the home list (demo: 101 "Store visit" with a quota, 102 "Street poll"). */
@RunWith(RobolectricTestRunner.class)
public class SurveyActionsTest {

    private final AppRun app = new AppRun();
    private InterviewDriver interview;

    @Before
    public void signIn() throws Exception {
        AppRun.clearRealm();
        app.serve();
        interview = new InterviewDriver(app).signIn("demo", "DEMO_PASSWORD");
        interview.await(() -> shown("Store visit"));
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void modifyInterviewsListsDeletesAndResumes() throws Exception {
        // Answers all three questions, so this interview counts as 3/3 answered; NEGATIVE on the
        // following dialog returns to the survey list.
        interview.openSurvey("Store visit").identify().next("visited=2").next("age=30").next("comment=fine");
        interview.tap(DialogAction.NEGATIVE);
        // The second interview gets only its first answer, so the list shows two interview rows
        // with one ⋮ menu each.
        saveIncompleteInterview();

        choose(Screens.menuOf(root(), "Store visit"), "Modify interviews");
        interview.await(() -> menus(root()).size() == 2);
        assertTrue(texts(root()), shown("Interview 1 - 3/3 answered - fine"));
        // Index 0 is the finished Interview 1. After confirming, only the incomplete interview's
        // file and record remain.
        choose(menus(root()).get(0), "Remove interview");
        interview.tap(DialogAction.POSITIVE);
        interview.await(() -> menus(root()).size() == 1);
        assertEquals(List.of("incpl_2.xml"), interview.interviewFiles(101));
        assertEquals(List.of("incpl_2.xml open"), interview.interviewRows(101));

        // Tapping the incomplete row resumes it at its first unanswered question, the age page.
        Screens.tap(root(), "Interview 2 - 1/3 answered");
        interview.await(() -> app.current instanceof WebViewActivity && interview.page() != null);
        assertTrue(interview.page().contains("How old are you?"));
    }

    @Test
    public void deletingTheLastInterviewLeavesTheList() throws Exception {
        saveIncompleteInterview();
        choose(Screens.menuOf(root(), "Store visit"), "Modify interviews");
        interview.await(() -> menus(root()).size() == 1);
        choose(menus(root()).get(0), "Remove interview");
        interview.tap(DialogAction.POSITIVE);
        // Removing the only interview closes the interview list, so the home list with "Street
        // poll" shows again.
        interview.await(() -> shown("Street poll"));
        assertEquals(List.of(), interview.interviewRows(101));
    }

    @Test
    public void viewQuotasListsTheDefinitionsQuotas() throws Exception {
        choose(Screens.menuOf(root(), "Store visit"), "View quotas");
        interview.await(() -> shown("Visitors"));
        assertTrue(shown(string("quota_remaining")));
        // The row shows name, target, done and remaining, one line each. With no interview done
        // yet, done is 0 and remaining equals the target of 10.
        assertEquals("Visitors\n10\n0\n10\n", texts((View) Screens.withText(root(), "Visitors").getParent()));
    }

    @Test
    public void refreshSurveyRewritesTheDefinition() throws Exception {
        Path definition = app.data.resolve("surveys/101/definition.xml");
        // Changes the definition served for survey 101, so the refresh can only pass by
        // downloading it again into the local Survey.xml.
        Files.writeString(definition, Files.readString(definition).replace("How old are you?", "Your age?"));
        choose(Screens.menuOf(root(), "Store visit"), "Refresh survey");
        interview.await(() -> read(new File(interview.surveyFolder(101), "Survey.xml")).contains("Your age?"));
        // Waits until no dialog is open, then searches every dialog shown for the one titled
        // refresh_survey_definition.
        interview.await(() -> interview.dialog() == null);
        assertTrue(shownDialog(string("refresh_survey_definition")));
    }

    @Test
    public void refreshResourcesDownloadsThemAgain() throws Exception {
        byte[] logo = {1, 2, 3};
        Files.write(app.data.resolve("surveys/101/resources/logo.png"), logo);
        choose(Screens.menuOf(root(), "Store visit"), "Refresh resources");
        // logo() returns an empty array until a logo.png exists below the survey folder, so this
        // waits for the 3-byte download.
        interview.await(() -> logo().length == 3);
        interview.await(() -> interview.dialog() == null);
        assertArrayEquals(logo, logo());
        assertTrue(shownDialog(string("refresh_surveys")));
    }

    @Test
    public void refreshShowsTheErrorWhenTheServerCannotBeReached() throws Exception {
        // With the server stopped, the refresh fails with a dialog titled "Server : " plus the
        // host, and the local definition keeps the old question.
        app.stop();
        choose(Screens.menuOf(root(), "Store visit"), "Refresh survey");
        interview.await(() -> interview.dialog() != null && interview.dialog().getTitleView().getText().toString().equals("Server : " + AppRun.host()));
        assertTrue(read(new File(interview.surveyFolder(101), "Survey.xml")).contains("How old are you?"));
    }

    @Test
    public void removeSurveyAsksThenRemovesItFromListAndDisk() throws Exception {
        // One resource row exists for survey 101 before removal, so the later zero shows the
        // removal deleted it.
        assertEquals(1, count("SELECT COUNT(*) FROM TBL_resource WHERE SURVEY_ID = 101"));
        choose(Screens.menuOf(root(), "Store visit"), "Remove survey");
        interview.tap(DialogAction.POSITIVE);
        interview.await(() -> !shown("Store visit"));
        assertFalse(interview.surveyFolder(101).exists());
        assertEquals(0, count("SELECT COUNT(*) FROM TBL_survey WHERE SURVEY_ID = 101"));
        assertEquals(0, count("SELECT COUNT(*) FROM TBL_resource WHERE SURVEY_ID = 101"));
        assertTrue(shown("Street poll"));
    }

    @Test
    public void removalIsRefusedWhileInterviewsWaitToBeSent() throws Exception {
        // A finished interview, rather than one saved through saveIncompleteInterview, is what
        // makes the removal show the sync_before_delete warning.
        interview.openSurvey("Store visit").identify().next("visited=2").next("age=30").next("comment=fine");
        interview.tap(DialogAction.NEGATIVE);
        interview.await(() -> app.current instanceof MainActivity && shown("Store visit"));
        choose(Screens.menuOf(root(), "Store visit"), "Remove survey");
        assertTrue(texts(interview.dialog().getWindow().getDecorView()).contains(string("sync_before_delete")));
        // POSITIVE only closes the warning: the survey stays in the list and its Survey.xml stays
        // on disk.
        interview.tap(DialogAction.POSITIVE);
        assertTrue(shown("Store visit") && new File(interview.surveyFolder(101), "Survey.xml").exists());
    }

    @Test
    public void entriesAreEnabledByStoredInterviewsAndQuotas() throws Exception {
        // Street poll has neither stored interviews nor a quota, so both entries are off. Store
        // visit has a quota but no interviews until one is saved.
        assertEquals(List.of(false, false), enabled("Street poll", "Modify interviews", "View quotas"));
        assertEquals(List.of(false, true), enabled("Store visit", "Modify interviews", "View quotas"));
        saveIncompleteInterview();
        assertEquals(List.of(true), enabled("Store visit", "Modify interviews"));
    }

    private void saveIncompleteInterview() throws InterruptedException {
        interview.openSurvey("Store visit").identify().next("visited=1").back();
        // POSITIVE on the quit dialog shown after back() saves the interview unfinished; the
        // modify test later finds it as incpl_2.xml.
        interview.tap(DialogAction.POSITIVE);
        interview.await(() -> app.current instanceof MainActivity && shown("Store visit"));
    }

    private void choose(MoreActionView menu, String entry) throws InterruptedException {
        Screens.choose(Screens.open(menu), entry);
        // Gives the menu action time to finish before the caller checks the screen.
        interview.settle(1500);
    }

    /** Whether the entries of the row's ⋮ menu are enabled (the popup stays open). */
    private List<Boolean> enabled(String rowText, String... entries) {
        // Opens a fresh popup on each call and reads each entry's enabled flag from the popup's
        // adapter.
        ListView list = Screens.open(Screens.menuOf(root(), rowText));
        List<Boolean> enabled = new ArrayList<>();
        for (String entry : entries) enabled.add(list.getAdapter().isEnabled(Screens.entry(list, entry)));
        return enabled;
    }

    /** Whether a dialog with that title was shown. */
    private static boolean shownDialog(String title) {
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> texts(d.getWindow().getDecorView()).startsWith(title + "\n"));
    }

    private byte[] logo() {
        try (Stream<Path> files = Files.walk(interview.surveyFolder(101).toPath())) {
            // Any failure, including no logo.png yet, gives an empty array, which callers poll on.
            return Files.readAllBytes(files.filter(p -> p.endsWith("logo.png")).findFirst().orElseThrow());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static String read(File file) {
        try {
            // A missing or unreadable file reads as the empty string, so contains() stays false
            // and await keeps polling.
            return Files.readString(file.toPath());
        } catch (Exception e) {
            return "";
        }
    }

    private View root() {
        return app.current.getWindow().getDecorView();
    }

    private boolean shown(String text) {
        return Screens.withText(root(), text) != null;
    }

    private String string(String name) {
        return Screens.string(app.current, name);
    }
}
