package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bratenix.sdk.core.misc.QuestionnaireImport;
import com.bratenix.ui.activity.LauncherActivity;
import com.bratenix.ui.activity.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays an interview the way a user would under Robolectric, whose WebView runs no page script
 * and submits no form: it hands the app's WebViewClient the URL the page would load (the identity
 * form, then each screen's Next / Previous), as stubs/shadows/README.md section 4 describes.
 * See INTERVIEW.md beside this file.
 */
public final class InterviewDriver {

    public final AppRun run;

    /** The activities started, top first: the one below is stopped, as on a device. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public InterviewDriver(AppRun run) {
        this.run = run;
    }

    /** The program's page tag (QuestionnaireImport.WEB_PARAM_IDENTITY = tag + "identity"). */
    public static String tag() {
        return QuestionnaireImport.WEB_PARAM_IDENTITY.substring(0, QuestionnaireImport.WEB_PARAM_IDENTITY.length() - "identity".length());
    }

    /** The URL the pages' forms submit to. */
    public static String actionUrl() {
        return "http://" + tag() + "ext.html/";
    }

    /** Starts the app and signs in (the server stand-in must be serving), up to the survey list. */
    public InterviewDriver signIn(String user, String password) throws InterruptedException {
        stack.push(Robolectric.buildActivity(LauncherActivity.class).setup());
        run.current = stack.peek().get();
        settle(1500);
        run.type("userNameInput", user).type("passwordInput", password).type("urlInput", AppRun.host());
        run.view("secondaryButton").performClick();
        settle(1500);
        return this;
    }

    /** Taps the survey's row on the home list and waits for the identity page of a new interview. */
    public InterviewDriver openSurvey(String surveyName) throws InterruptedException {
        return tapSurvey(surveyName).awaitIdentityPage();
    }

    /** Taps the survey's row on the home list (once the list shows it). */
    public InterviewDriver tapSurvey(String surveyName) throws InterruptedException {
        await(() -> findText(run.current.getWindow().getDecorView(), surveyName) != null);
        View row = findText(run.current.getWindow().getDecorView(), surveyName);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        return settle(800);
    }

    /** Waits until the WebView shows the identity page (a new interview is ready). */
    public InterviewDriver awaitIdentityPage() throws InterruptedException {
        await(() -> run.current instanceof WebViewActivity && page() != null && isIdentityPage());
        return this;
    }

    public boolean isIdentityPage() {
        String page = page();
        return page != null && page.contains("admsg_findidentity");
    }

    /** Hands over the identity form (what the identity page's script submits): shows screen 1. */
    public InterviewDriver identify() throws InterruptedException {
        String t = tag();
        return load("file:///identity?Action=" + t + "findidentity&" + t + "identity=robolectric&"
                + t + "resolution=1080x1920&" + t + "capabilities=none");
    }

    /** Presses Next with the given form-encoded answers ("transport=2", "remark=hello+there"). */
    public InterviewDriver next(String answers) throws InterruptedException {
        return load(actionUrl() + "?" + (answers.isEmpty() ? "" : answers + "&") + "Action=Next");
    }

    public InterviewDriver previous() throws InterruptedException {
        return load(actionUrl() + "?Action=Previous");
    }

    /** Hands the URL to the app's WebViewClient as the WebView would when the page loads it. */
    public InterviewDriver load(String url) throws InterruptedException {
        WebView web = webView();
        Uri uri = Uri.parse(url);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
        settle(800);
        return this;
    }

    /** Presses back on the interview screen (the quit dialog). */
    public InterviewDriver back() throws InterruptedException {
        run.current.onBackPressed();
        settle(800);
        return this;
    }

    public WebView webView() {
        return (WebView) run.view("webView");
    }

    /** The HTML the app last loaded into the WebView, or null. */
    public String page() {
        View view = run.current == null ? null : run.view("webView");
        if (!(view instanceof WebView)) return null;
        ShadowWebView.LoadDataWithBaseURL last = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
        return last == null ? null : last.data;
    }

    /** The JavaScript the app last ran in the page (executeJS), or null. */
    public String lastScript() {
        return shadowOf(webView()).getLastEvaluatedJavascript();
    }

    /** The dialog showing, or null. */
    public MaterialDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    /** Taps a button of the dialog showing (POSITIVE, NEUTRAL, NEGATIVE). */
    public InterviewDriver tap(DialogAction button) throws InterruptedException {
        dialog().getActionButton(button).performClick();
        settle(800);
        return this;
    }

    /** The survey's storage folder: external files / server folder (the host) / survey id. */
    public File surveyFolder(long surveyId) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), AppRun.host() + "/" + surveyId);
    }

    /** Names of the interview files (intvw_, incpl_, incplTMP_) in the survey's folder, sorted. */
    public List<String> interviewFiles(long surveyId) {
        List<String> names = new ArrayList<>();
        String[] all = surveyFolder(surveyId).list();
        if (all != null) {
            for (String name : all) if (name.startsWith("intvw_") || name.startsWith("incpl")) names.add(name);
        }
        names.sort(null);
        return names;
    }

    /** Rows of the interview table for the survey, each "filename finished|open", by seed. */
    public List<String> interviewRows(long surveyId) {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("DB_BRATENIX");
        List<String> rows = new ArrayList<>();
        if (!db.exists()) return rows;
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = sql.rawQuery("SELECT FILENAME, IS_FINISHED FROM TBL_interview WHERE SURVEY_ID = ? ORDER BY SEED",
                     new String[] {String.valueOf(surveyId)})) {
            while (c.moveToNext()) rows.add(c.getString(0) + (c.getInt(1) != 0 ? " finished" : " open"));
        }
        return rows;
    }

    /** Runs the main looper until the app has been quiet for a while, following started activities. */
    public InterviewDriver settle(long quietMillis) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMillis) {
            if (!shadowOf(android.os.Looper.getMainLooper()).isIdle()) quietSince = System.currentTimeMillis();
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                quietSince = System.currentTimeMillis();
            } else if (stack.size() > 1 && stack.peek().get().isFinishing()) {
                returnBelow();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        return this;
    }

    public InterviewDriver await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 30 s");
            settle(100);
        }
        return this;
    }

    public static View findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Starts the activity over the current one, which is paused, then stopped (or destroyed if finishing). */
    private void start(Intent intent) {
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null && !below.get().isFinishing()) below.pause();
        ActivityController<? extends Activity> top = Robolectric.buildActivity(AppRun.activityClass(intent), intent).setup();
        if (below != null) {
            if (below.get().isFinishing()) {
                stack.pop();
                below.pause().stop().destroy();
            } else {
                below.stop();
            }
        }
        stack.push(top);
        run.current = top.get();
    }

    /** The current activity finished: it is destroyed and the one below comes back. */
    private void returnBelow() {
        ActivityController<? extends Activity> top = stack.pop();
        top.pause();
        ActivityController<? extends Activity> below = stack.peek();
        below.restart().resume();
        top.stop().destroy();
        run.current = below.get();
    }
}
