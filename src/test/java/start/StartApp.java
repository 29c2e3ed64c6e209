package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratenix.ui.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.nio.file.Path;

import surveyserver.SurveyServer;

/**
 * The start command (README): launches the app under Robolectric from LauncherActivity, with the
 * survey server stand-in on 127.0.0.1 (port 80 unless -Dsurveyserver.port says otherwise, none with
 * -Dsurveyserver.port=-1), plays the optional steps of -Dstart.steps ("type:ID=TEXT", "click:ID",
 * "back", separated by ';'), lets the app settle after each, prints the screen that is showing with
 * its visible texts and saves a screenshot (-Dstart.screenshot, default target/screenshot.png).
 * Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private Activity current;

    @Test
    public void start() throws Exception {
        int port = Integer.getInteger("surveyserver.port", 80);
        SurveyServer server = port < 0 ? null : SurveyServer.start(port,
                Path.of(System.getProperty("surveyserver.data", "stubs/server/data")),
                Path.of(System.getProperty("surveyserver.out", "target/surveyserver-out")));
        current = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        settle();
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (step.isBlank()) continue;
            System.out.println("> " + step);
            play(step.trim());
            settle();
        }
        System.out.println("Showing: " + current.getClass().getName());
        printTexts(current.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("start.screenshot", "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
        if (server != null) server.stop();
    }

    private void play(String step) {
        if (step.equals("back")) {
            current.onBackPressed();
            return;
        }
        String target = step.substring(step.indexOf(':') + 1);
        String id = target.contains("=") ? target.substring(0, target.indexOf('=')) : target;
        View view = current.findViewById(current.getResources().getIdentifier(id, "id", current.getPackageName()));
        if (step.startsWith("type:")) {
            ((EditText) view).setText(target.substring(target.indexOf('=') + 1));
        } else {
            view.performClick();
        }
    }

    /** Runs the main looper for a while, following the activities the app starts. */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + Long.getLong("start.settleMillis", 4000);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                current = Robolectric.buildActivity(activityClass(next), next).setup().get();
            }
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
                System.out.println("  " + name + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
