package app.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bratenix.ui.activity.MainActivity;
import com.bratenix.ui.activity.WebViewActivity;
import com.bratenix.ui.view.MoreActionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import testing.AppRun;
import testing.InterviewDriver;

/** Job 9: the survey actions of the ⋮ menu on a survey row of the home list. */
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
        interview.openSurvey("Store visit").identify().next("visited=2").next("age=30").next("comment=fine");
        interview.tap(DialogAction.NEGATIVE);
        saveIncompleteInterview();

        choose("Store visit", "Modify interviews");
        interview.await(() -> menus().size() == 2);
        choose(menus().get(0), "Remove interview");
        interview.tap(DialogAction.POSITIVE);
        interview.await(() -> menus().size() == 1);
        assertEquals(List.of("incpl_2.xml"), interview.interviewFiles(101));
        assertEquals(List.of("incpl_2.xml open"), interview.interviewRows(101));

        tap("Interview 2 - 1/3 answered");
        interview.await(() -> app.current instanceof WebViewActivity && interview.page() != null);
        assertTrue(interview.page().contains("How old are you?"));
    }

    @Test
    public void viewQuotasListsTheDefinitionsQuotas() throws Exception {
        choose("Store visit", "View quotas");
        interview.await(() -> shown("Visitors"));
        System.out.println(texts(app.current.getWindow().getDecorView()));
        assertEquals("Visitors\n10\n0\n10\n", texts((View) InterviewDriverText.find(app.current.getWindow().getDecorView(), "Visitors").getParent()));
    }

    @Test
    public void refreshSurveyRewritesTheDefinition() throws Exception {
        Path definition = app.data.resolve("surveys/101/definition.xml");
        Files.writeString(definition, Files.readString(definition).replace("How old are you?", "Your age?"));
        choose("Store visit", "Refresh survey");
        interview.await(() -> read(new File(interview.surveyFolder(101), "Survey.xml")).contains("Your age?"));
        interview.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(string("refresh_survey_definition"), ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void refreshResourcesDownloadsThemAgain() throws Exception {
        byte[] logo = {1, 2, 3};
        Files.write(app.data.resolve("surveys/101/resources/logo.png"), logo);
        choose("Store visit", "Refresh resources");
        interview.await(() -> logo().length == 3);
        interview.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(logo, logo());
        assertEquals(string("refresh_surveys"), ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void removeSurveyAsksThenRemovesItFromListAndDisk() throws Exception {
        assertTrue(interview.surveyFolder(102).exists());
        choose("Street poll", "Remove survey");
        interview.tap(DialogAction.POSITIVE);
        interview.await(() -> !shown("Street poll"));
        assertFalse(interview.surveyFolder(102).exists());
        assertEquals(0, count("SELECT COUNT(*) FROM TBL_survey WHERE SURVEY_ID = 102"));
        assertTrue(shown("Store visit"));
    }

    @Test
    public void removalIsRefusedWhileInterviewsWaitToBeSent() throws Exception {
        interview.openSurvey("Store visit").identify().next("visited=2").next("age=30").next("comment=fine");
        interview.tap(DialogAction.NEGATIVE);
        interview.await(() -> app.current instanceof MainActivity && shown("Store visit"));
        choose("Store visit", "Remove survey");
        assertTrue(texts(interview.dialog().getWindow().getDecorView()).contains(string("sync_before_delete")));
        interview.tap(DialogAction.POSITIVE);
        assertTrue(shown("Store visit") && new File(interview.surveyFolder(101), "Survey.xml").exists());
    }

    @Test
    public void entriesAreEnabledByStoredInterviewsAndQuotas() throws Exception {
        assertEquals(List.of("Modify interviews false", "View quotas false"), states("Street poll", "Modify interviews", "View quotas"));
        assertEquals(List.of("Modify interviews false", "View quotas true"), states("Store visit", "Modify interviews", "View quotas"));
        saveIncompleteInterview();
        assertEquals(List.of("Modify interviews true"), states("Store visit", "Modify interviews"));
    }

    private void saveIncompleteInterview() throws InterruptedException {
        interview.openSurvey("Store visit").identify().next("visited=1").back();
        interview.tap(DialogAction.POSITIVE);
        interview.await(() -> app.current instanceof MainActivity && shown("Store visit"));
    }

    private byte[] logo() {
        try {
            File[] found = {null};
            Files.walk(interview.surveyFolder(101).toPath()).filter(p -> p.getFileName().toString().equals("logo.png"))
                    .findFirst().ifPresent(p -> found[0] = p.toFile());
            return Files.readAllBytes(found[0].toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (Exception e) {
            return "";
        }
    }

    private String string(String name) {
        return app.current.getString(app.current.getResources().getIdentifier(name, "string", app.current.getPackageName()));
    }

    private static long count(String sql) {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("DB_BRATENIX");
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    private void tap(String text) throws InterruptedException {
        View row = InterviewDriverText.find(app.current.getWindow().getDecorView(), text);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        interview.settle(1500);
    }

    // --- the ⋮ menu

    /** Opens the ⋮ menu of the row showing the text and taps the entry. */
    private void choose(String rowText, String entry) throws InterruptedException {
        View row = InterviewDriverText.find(app.current.getWindow().getDecorView(), rowText);
        while (find((View) row.getParent(), MoreActionView.class) == null) row = (View) row.getParent();
        choose((MoreActionView) find((View) row.getParent(), MoreActionView.class), entry);
    }

    private void choose(MoreActionView menu, String entry) throws InterruptedException {
        ListView list = open(menu);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (texts(item).contains(entry)) {
                item.performClick();
                interview.settle(1500);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** "label enabled" for the entries of the row's ⋮ menu; the menu is closed again. */
    private List<String> states(String rowText, String... entries) throws InterruptedException {
        View row = InterviewDriverText.find(app.current.getWindow().getDecorView(), rowText);
        while (find((View) row.getParent(), MoreActionView.class) == null) row = (View) row.getParent();
        ListView list = open((MoreActionView) find((View) row.getParent(), MoreActionView.class));
        List<String> states = new ArrayList<>();
        for (String entry : entries) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (texts(list.getAdapter().getView(i, null, list)).contains(entry)) states.add(entry + " " + list.getAdapter().isEnabled(i));
            }
        }
        return states;
    }

    private ListView open(MoreActionView menu) throws InterruptedException {
        ((ViewGroup) menu).getChildAt(0).performClick();
        interview.settle(300);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return (ListView) find(windows.get(windows.size() - 1), ListView.class);
    }

    /** The ⋮ menus of the rows showing. */
    private List<MoreActionView> menus() {
        List<MoreActionView> all = new ArrayList<>();
        collect(app.current.getWindow().getDecorView(), all);
        return all;
    }

    private static void collect(View view, List<MoreActionView> all) {
        if (!view.isShown()) return;
        if (view instanceof MoreActionView) all.add((MoreActionView) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), all);
        }
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private boolean shown(String text) {
        return InterviewDriverText.find(app.current.getWindow().getDecorView(), text) != null;
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static final class InterviewDriverText {
        static View find(View view, String text) {
            if (!view.isShown()) return null;
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = find(((ViewGroup) view).getChildAt(i), text);
                    if (found != null) return found;
                }
            }
            return null;
        }
    }
}
