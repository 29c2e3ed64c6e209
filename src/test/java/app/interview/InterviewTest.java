package app.interview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratenix.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class InterviewTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        AppRun.clearRealm();
        run = new AppRun().serve();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void explore() throws Exception {
        run.current = org.robolectric.Robolectric.buildActivity(com.bratenix.ui.activity.LauncherActivity.class).setup().get();
        settle(1500);
        run.type("urlInput", "agent").type("userNameInput", "agent123").type("passwordInput", AppRun.host());
        run.view("secondaryButton").performClick();
        settle(1500);
        await(() -> find(run.current.getWindow().getDecorView(), "Street poll") != null);
        View row = find(run.current.getWindow().getDecorView(), "Street poll");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        settle(3000);
        System.out.println("NOW " + run.current);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) dump(d.getWindow().getDecorView(), "");
        dump(run.current.getWindow().getDecorView(), "");
        assertTrue(run.current instanceof WebViewActivity);
        android.webkit.WebView web = (android.webkit.WebView) run.view("webView");
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        System.out.println("PAGE1 " + shadowOf(web).getLastLoadDataWithBaseURL().data);
        String tag = com.bratenix.sdk.core.misc.QuestionnaireImport.WEB_PARAM_IDENTITY.replace("identity", "");
        post(web, "file:///x/identity?Action=" + tag + "findidentity&" + tag + "identity=test&" + tag + "resolution=1x1&" + tag + "capabilities=none");
        System.out.println("PAGE2 " + shadowOf(web).getLastLoadDataWithBaseURL().data);
        post(web, "http://" + tag + "ext.html/?transport=2&Action=Next");
        System.out.println("PAGE3 " + shadowOf(web).getLastLoadDataWithBaseURL().data);
        post(web, "http://" + tag + "ext.html/?remark=hello+there&Action=Next");
        System.out.println("PAGE4 " + shadowOf(web).getLastLoadDataWithBaseURL().data);
        java.nio.file.Files.walk(java.nio.file.Path.of(run.current.getExternalFilesDir("").getPath())).forEach(f -> System.out.println("FILE " + f));
    }

    void settle(long quietMillis) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMillis) {
            if (!shadowOf(android.os.Looper.getMainLooper()).isIdle()) quietSince = System.currentTimeMillis();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            android.content.Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) System.out.println("INTENT " + next);
            if (next != null && next.getComponent() != null) {
                try {
                    run.current = org.robolectric.Robolectric.buildActivity(
                            (Class<? extends android.app.Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
                } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    void post(android.webkit.WebView web, String url) throws InterruptedException {
        android.net.Uri uri = android.net.Uri.parse(url);
        android.webkit.WebResourceRequest request = new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        System.out.println("POST " + url + " -> " + shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request));
        settle(1500);
    }

    void await(java.util.function.BooleanSupplier c) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 30 s");
            settle(100);
        }
    }

    static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void dump(View v, String indent) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + " " + (v.isShown() ? "" : "(hidden) ")
                + (v instanceof TextView ? ((TextView) v).getText() : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
