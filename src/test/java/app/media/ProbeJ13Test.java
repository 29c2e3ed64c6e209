package app.media;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import com.afollestad.materialdialogs.MaterialDialog;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import testing.AppRun;
import testing.InterviewDriver;

/** Temporary probe (helper j13); deleted before the report. */
@RunWith(RobolectricTestRunner.class)
public class ProbeJ13Test {
    AppRun run;
    @After public void tearDown() { run.stop(); }

    @Test public void probe() throws Exception {
        AppRun.clearRealm();
        run = new AppRun().serve().secure();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        InterviewDriver d = new InterviewDriver(run);
        d.signIn("media", "media123");
        String[][] surveys = {{"Shelf photo", "103"}, {"Receipt photo", "104"}};
        for (String[] sv : surveys) {
            if (!(run.current instanceof com.bratenix.ui.activity.MainActivity)) { d.back(); d.settle(1500); }
            System.out.println("PROBE current " + run.current + " dialog " + d.dialog());
            d.openSurvey(sv[0]).identify().next("store=Corner+" + sv[1]);
            d.load("file:///s?admsg_capture?Pos=2");
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            d.settle(500);
            ShadowActivity.IntentForResult cam = shadowOf(run.current).getNextStartedActivityForResult();
            Files.write(new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "surveytemp.jpg").toPath(), ("photo " + sv[1]).getBytes());
            shadowOf(run.current).receiveResult(cam.intent, Activity.RESULT_OK, new Intent());
            d.settle(500).next("");
            File done = new File(d.surveyFolder(Long.parseLong(sv[1])), "intvw_1.xml");
            d.await(done::exists);
            System.out.println("PROBE dialog after end " + d.dialog() + " " + (d.dialog() == null ? "" : d.dialog().getContentView().getText()));
            if (d.dialog() != null) d.tap(com.afollestad.materialdialogs.DialogAction.NEGATIVE);
            d.settle(1500);
            System.out.println("PROBE now " + run.current);
        }
        dump(run.current.getWindow().getDecorView(), "");
        run.view("syncButton").performClick();
        d.settle(8000);
        try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(run.out)) { s.filter(Files::isRegularFile).forEach(p -> System.out.println("PROBE out " + run.out.relativize(p))); }
        System.out.println("PROBE rows 103 " + d.interviewRows(103) + " files " + d.interviewFiles(103) + " 104 " + d.interviewRows(104) + " files " + d.interviewFiles(104));
        dump(run.current.getWindow().getDecorView(), "");
    }

    static void dump(android.view.View v, String ind) {
        if (!v.isShown()) return;
        String id = v.getId() == android.view.View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        String extra = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.out.println("PROBE " + ind + v.getClass().getSimpleName() + " " + id + extra);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
