/*
 * Checks kiosk mode end to end. A survey is opened in kiosk mode from its list menu, can be left
 * only with the stored password, is refused for a server without a timeout, and drops an idle
 * interview. Before each test, signIn serves a fresh run on an emptied Realm and waits for the
 * main screen. kioskConfig writes the password and timeout through the app's own repositories
 * instead of the settings screens. The helpers open the kiosk from the survey's popup menu, leave
 * it through the password dialog, and move the main looper's clock on to make idle time pass.
 */
package app.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.DialogAction;
import com.bratenix.ui.activity.MainActivity;
import com.bratenix.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.domain.RealmRepository;
import app.repository.Database;
import app.repository.SettingsRepository;
import testing.AppRun;
import testing.InterviewDriver;
import testing.Screens;

/** Job 8: kiosk mode — opened from a survey's menu, left with the kiosk password, discarded when idle. */
@RunWith(RobolectricTestRunner.class)
public class KioskTest {

    /**
     * Both fields are built per test instance; the run only starts serving in signIn.
     */
    private final AppRun run = new AppRun();
    private final InterviewDriver interview = new InterviewDriver(run);

    @Before
    public void signIn() throws Exception {
        AppRun.clearRealm();
        run.serve();
        interview.signIn("agent", "agent123").await(() -> run.current instanceof MainActivity);
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void kioskFromTheMenuIsLeftOnlyWithThePassword() throws Exception {
        // Kiosk mode is set through the screens: the settings switch, then the host entry, then a
        // password and a timeout of 5 typed in and saved with the menu button.
        click("settingsButton");
        ((CompoundButton) run.view("toggleSwitch")).setChecked(true);
        tap(AppRun.host());
        run.type("pathInput", "secret").type("timeoutInput", "5");
        click("menuButton");
        click("homeButton");

        openKiosk();
        assertEquals(View.GONE, run.view("toolbar").getVisibility());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Kiosk mode must hold a screen-bright wake lock; the lock's flags are read from its
        // mFlags field.
        assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, (int) ReflectionHelpers.getField(ShadowPowerManager.getLatestWakeLock(), "mFlags"));

        // A wrong password keeps the kiosk activity open and shows the wrong-password dialog,
        // which has to be dismissed before the next try.
        leave("wrong");
        assertTrue(run.current instanceof WebViewActivity);
        assertTrue(Screens.texts(interview.dialog().getView()).contains(string("web_kiosque_dialog_password_wrong_desc")));
        interview.tap(DialogAction.POSITIVE);

        leave("secret");
        assertTrue(run.current instanceof MainActivity);
        // Leaving the kiosk releases the wake lock.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void emptyStoredPasswordLetsAnyEntryOut() throws Exception {
        // The stored password is empty, so whatever is typed lets the user out.
        kioskConfig("", 5);
        openKiosk();
        leave("anything");
        assertTrue(run.current instanceof MainActivity);
    }

    @Test
    public void menuRefusesAServerWithoutTimeout() throws Exception {
        // With a timeout of 0, the menu entry stays on the main screen and shows the
        // must-set-timeout message instead of opening the kiosk.
        kioskConfig("secret", 0);
        chooseKiosk();
        assertTrue(run.current instanceof MainActivity);
        assertTrue(Screens.texts(interview.dialog().getView()).contains(string("must_set_timeout")));
    }

    @Test
    public void idleTimeoutDiscardsTheInterviewAndStartsANewOne() throws Exception {
        // The timeout is one minute.
        kioskConfig("secret", 1);
        openKiosk();
        interview.identify().next("transport=2");
        assertEquals(List.of("incpl_1.xml open"), interview.interviewRows(102));

        // 50 idle seconds, a touch, then 50 more: neither stretch reaches one minute, so the touch
        // must reset the count and the interview stays open with its file.
        idle(50);
        run.current.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(50);
        assertFalse(interview.isIdentityPage());
        assertEquals(List.of("incpl_1.xml"), interview.interviewFiles(102));

        // 11 more seconds make 61 since the touch, past the one-minute timeout, so the kiosk drops
        // the unfinished interview and its file and waits on a new identity page.
        idle(11);
        interview.awaitIdentityPage().await(() -> interview.interviewRows(102).isEmpty());
        assertEquals(List.of(), interview.interviewFiles(102));
    }

    /** The server's kiosk password and timeout (minutes), and kiosk mode allowed in the settings. */
    private void kioskConfig(String password, long timeout) throws Exception {
        Database db = AppRun.graph("providesDatabaseProvider");
        // The first server in the app's database is taken as the signed-in one; its id keys the
        // kiosk settings saved next.
        long serverId = AppRun.<List<com.bratenix.sdk.core.entities.Server>>block((s, c) -> db.getServers(null, c)).get(0).getId();
        RealmRepository realm = AppRun.graph("providesRealmSourceProvider");
        AppRun.block((s, c) -> realm.saveServer(serverId, password, timeout, -1, -1, -1, c));
        SettingsRepository settings = AppRun.graph("providesSessionStoreProvider");
        AppRun.block((s, c) -> settings.setAutoSync(true, c));
    }

    private void chooseKiosk() throws InterruptedException {
        // The row must exist before its menu can be found, so this waits until the list shows the
        // survey.
        interview.await(() -> Screens.withText(run.current.getWindow().getDecorView(), "Street poll") != null);
        Screens.choose(Screens.open(Screens.menuOf(run.current.getWindow().getDecorView(), "Street poll")), string("action_menu_kiosque"));
        interview.settle(1500);
    }

    private void openKiosk() throws InterruptedException {
        chooseKiosk();
        interview.awaitIdentityPage();
        // The activity must have been started with the "kiosque" extra set to true.
        assertTrue(run.current.getIntent().getBooleanExtra("kiosque", false));
    }

    /** Back, then the password typed into the kiosk password dialog and confirmed. */
    private void leave(String password) throws InterruptedException {
        interview.back();
        interview.dialog().getInputEditText().setText(password);
        interview.tap(DialogAction.POSITIVE);
        interview.settle(1500);
    }

    private void idle(long seconds) throws InterruptedException {
        // Moves the main looper's clock on by the given seconds, so delayed idle checks run
        // without real waiting; settle then gives what they started time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        interview.settle(500);
    }

    private void click(String id) throws InterruptedException {
        run.view(id).performClick();
        interview.settle(1500);
    }

    private void tap(String text) throws InterruptedException {
        interview.await(() -> Screens.withText(run.current.getWindow().getDecorView(), text) != null);
        Screens.tap(run.current.getWindow().getDecorView(), text);
        interview.settle(1500);
    }

    private String string(String name) {
        return Screens.string(run.current, name);
    }
}
