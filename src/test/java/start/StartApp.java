/*
 * Runs the app under Robolectric as a scripted session rather than a check, and can start the
 * survey server first. It launches from LauncherActivity and replays the steps given in a system
 * property. Then it prints the showing screen's texts, and those of any open dialog, and saves a
 * PNG of the activity's window. play turns each step into a type, click or back action on AppRun.
 * The app is settled for the same quiet time after launch and after every step. Native graphics
 * mode makes drawing the decor view yield real pixels.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Path;

import surveyserver.SurveyServer;
import testing.AppRun;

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

    private final AppRun run = new AppRun();

    @Test
    public void start() throws Exception {
        // A negative port skips the server, so server stays null and nothing is stopped at the
        // end.
        int port = Integer.getInteger("surveyserver.port", 80);
        SurveyServer server = port < 0 ? null : SurveyServer.start(port,
                Path.of(System.getProperty("surveyserver.data", "stubs/server/data")),
                Path.of(System.getProperty("surveyserver.out", "target/surveyserver-out")));
        // The quiet time AppRun.settle waits for, 4000 ms by default, used after launch and after
        // each step.
        long settle = Long.getLong("start.settleMillis", 4000);
        run.launch().settle(settle);
        // An empty property splits into one empty string, which the blank check skips, as it skips
        // doubled or trailing separators.
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (step.isBlank()) continue;
            System.out.println("> " + step);
            play(step.trim());
            run.settle(settle);
        }
        Activity current = run.current;
        System.out.println("Showing: " + current.getClass().getName());
        printTexts(current.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that is already dismissed, so the dialog is printed
        // only while it is showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        View root = current.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("start.screenshot", "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
        if (server != null) server.stop();
    }

    private void play(String step) throws InterruptedException {
        if (step.equals("back")) {
            run.current.onBackPressed();
            return;
        }
        // The target is everything after the first colon; for example, click:syncButton gives
        // syncButton.
        String target = step.substring(step.indexOf(':') + 1);
        // The text starts after the first '=', so it may itself hold '=' signs; type:urlInput=a=b
        // types a=b. Any step other than back or type is treated as a click.
        if (step.startsWith("type:")) {
            run.type(target.substring(0, target.indexOf('=')), target.substring(target.indexOf('=') + 1));
        } else {
            run.click(target);
        }
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets; a field with neither text nor hint
            // prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                // Views with an id get their resource entry name as a prefix, for example
                // "userNameInput: agent".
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
