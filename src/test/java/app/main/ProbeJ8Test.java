package app.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.AppRun;

/** Temporary probe (helper j8); deleted before the report. */
@RunWith(RobolectricTestRunner.class)
public class ProbeJ8Test {
    AppRun app = new AppRun();
    @Before public void setUp() throws Exception { AppRun.clearRealm(); app.serve(); }
    @After public void tearDown() { app.stop(); }

    @Test public void probe() throws Exception {
        app.launch().signIn("agent", "agent123");
        app.await(() -> app.current instanceof com.bratenix.ui.activity.MainActivity).settle(3000);
        System.out.println("PROBE current=" + app.current.getClass().getName());
        dump(app.current.getWindow().getDecorView(), "");
        files();
        java.nio.file.Files.writeString(app.data.resolve("assignments.properties"), "demo=101,102\nagent=102,101\n");
        app.view("icon").performClick();
        System.out.println("PROBE after click anim=" + app.view("icon").getAnimation());
        for (int i = 0; i < 20; i++) { Thread.sleep(100); org.robolectric.shadows.ShadowLooper.idleMainLooper(); System.out.println("PROBE t" + i + " anim=" + app.view("icon").getAnimation() + " syncAnim=" + ((ViewGroup) app.view("syncButton")).getChildAt(0)); }
        app.settle(4000);
        System.out.println("PROBE after sync");
        dump(app.current.getWindow().getDecorView(), "");
        files();
        java.nio.file.Files.writeString(app.data.resolve("assignments.properties"), "demo=101,102\nagent=102\n");
        app.view("icon").performClick();
        app.settle(4000);
        System.out.println("PROBE after sync 2");
        dump(app.view("contentContainer"), "");
        files();
        app.view("settingsButton").performClick(); app.settle(2000);
        System.out.println("PROBE after settings " + app.current.getTitle());
        dump(app.view("contentContainer"), "");
        app.view("homeButton").performClick(); app.settle(2000);
        System.out.println("PROBE after home " + app.current.getTitle());
        dump(app.view("contentContainer"), "");
    }

    void files() throws Exception {
        try (java.util.stream.Stream<java.nio.file.Path> w = java.nio.file.Files.walk(app.current.getFilesDir().getParentFile().toPath())) {
            w.filter(java.nio.file.Files::isRegularFile).forEach(f -> System.out.println("PROBE file " + f));
        }
    }

    void settle(long quiet) throws Exception {
        long q = System.currentTimeMillis(), end = q + 30000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - q < quiet) {
            if (!org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle()) q = System.currentTimeMillis();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) { app.current = (android.app.Activity) org.robolectric.Robolectric.buildActivity((Class) Class.forName(next.getComponent().getClassName()), next).setup().get(); q = System.currentTimeMillis(); }
            Thread.sleep(20);
        }
    }

    static void dump(View v, String ind) {
        String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        String extra = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        if (v instanceof RecyclerView) { RecyclerView r = (RecyclerView) v; extra += " adapter=" + r.getAdapter() + " count=" + (r.getAdapter()==null?-1:r.getAdapter().getItemCount()) + " lm=" + r.getLayoutManager(); }
        System.out.println("PROBE " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + extra);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
