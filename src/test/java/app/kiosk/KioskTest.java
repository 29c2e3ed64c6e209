package app.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.List;

import app.domain.RealmRepository;
import app.repository.Database;
import app.repository.SettingsRepository;
import testing.AppRun;
import testing.InterviewDriver;

/** Job 8: kiosk mode. */
@RunWith(RobolectricTestRunner.class)
public class KioskTest {

    private final AppRun run = new AppRun();
    private final InterviewDriver interview = new InterviewDriver(run);
    private long serverId;

    @Before
    public void signIn() throws Exception {
        AppRun.clearRealm();
        run.serve();
        interview.signIn("agent", "agent123").await(() -> run.current instanceof MainActivity);
        Database db = AppRun.graph("providesDatabaseProvider");
        serverId = AppRun.<List<com.bratenix.sdk.core.entities.Server>>block((s, c) -> db.getServers(null, c)).get(0).getId();
        SettingsRepository settings = AppRun.graph("providesSessionStoreProvider");
        AppRun.block((s, c) -> settings.setAutoSync(true, c));
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void exploreX() throws Exception {
        menu("Street poll", "Kiosk mode");
        System.out.println("XX no timeout: " + run.current + " dialog " + texts(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        config("secret", 1);
        menu("Street poll", "Kiosk mode");
        interview.awaitIdentityPage();
        System.out.println("XX kiosk: " + run.current + " toolbar " + run.view("toolbar").getVisibility() + " lock " + (ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld()));
        interview.identify().next("transport=2");
        System.out.println("XX files " + interview.interviewFiles(102) + " rows " + interview.interviewRows(102));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        run.current.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        interview.settle(500);
        System.out.println("XX after 50+50 files " + interview.interviewFiles(102) + " rows " + interview.interviewRows(102) + " identity " + interview.isIdentityPage());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        interview.settle(2000);
        System.out.println("XX after timeout files " + interview.interviewFiles(102) + " rows " + interview.interviewRows(102) + " identity " + interview.isIdentityPage());
        interview.back();
        MaterialDialog pw = interview.dialog();
        System.out.println("XX back: " + texts(pw));
        pw.getInputEditText().setText("wrong");
        interview.tap(DialogAction.POSITIVE);
        System.out.println("XX wrong: " + run.current + " " + texts(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        interview.back();
        interview.dialog().getInputEditText().setText("secret");
        interview.tap(DialogAction.POSITIVE);
        interview.settle(1500);
        System.out.println("XX right: " + run.current);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge")
    public void explore2() throws Exception {
        SettingsRepository settings = AppRun.graph("providesSessionStoreProvider");
        System.out.println("XX main dialog (no timeout) " + texts(interview.dialog()));
        config("secret", 1);
        menu("Street poll", "Kiosk at start-up");
        System.out.println("XX startup id " + AppRun.<Long>block((s, c) -> settings.getKiosqueSurveyId(c)));
        run.current = org.robolectric.Robolectric.buildActivity(com.bratenix.ui.activity.LauncherActivity.class).setup().get();
        interview.settle(3000);
        System.out.println("XX relaunch: " + run.current + " extras " + run.current.getIntent().getExtras() + " dialog " + texts(interview.dialog()));
        try { interview.awaitIdentityPage(); System.out.println("XX identity page in kiosk " + run.current.getIntent().getBooleanExtra("kiosque", false)); } catch (AssertionError e) { System.out.println("XX no identity page"); }
    }

    private void config(String password, long timeout) throws Exception {
        RealmRepository realm = AppRun.graph("providesRealmSourceProvider");
        AppRun.block((s, c) -> realm.saveServer(serverId, password, timeout, -1, -1, -1, c));
    }

    /** Opens the ⋮ menu of the survey's row and taps the entry. */
    private void menu(String survey, String entry) throws InterruptedException {
        interview.await(() -> withText(run.current.getWindow().getDecorView(), survey) != null);
        View row = withText(run.current.getWindow().getDecorView(), survey);
        while (find((View) row.getParent(), MoreActionView.class) == null) row = (View) row.getParent();
        ((ViewGroup) find((View) row.getParent(), MoreActionView.class)).getChildAt(0).performClick();
        interview.settle(300);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = (ListView) find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (texts(item).contains(entry)) {
                item.performClick();
                interview.settle(1500);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    private static String texts(android.app.Dialog dialog) {
        return dialog == null ? "none" : texts(dialog.getWindow().getDecorView());
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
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

    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
