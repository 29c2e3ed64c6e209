/*
 * Checks the boot receiver and the event tracker after a real sign-in through AppRun. The boot
 * test sends ACTION_BOOT_COMPLETED before and after a sync and sees which activity, if any, gets
 * started. lastSync reads the stored last-sync time through the app's SettingsRepository. The log
 * test searches Robolectric's captured log for the tracker's login entry.
 */
package com.bratenix.ui.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bratenix.ui.activity.LauncherActivity;
import com.bratenix.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.repository.SettingsRepository;
import testing.AppRun;

/** Job 14: start at boot after a first sync; tracked events written to the log. */
@RunWith(RobolectricTestRunner.class)
public class BootAndEventLogTest {

    private final AppRun run = new AppRun();

    @Before
    public void start() throws Exception {
        AppRun.clearRealm();
        run.serve().launch();
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void bootStartsTheLauncherOnlyAfterAFirstSync() throws Exception {
        run.signIn("agent", "agent123").await(() -> run.current instanceof MainActivity);
        // Before any sync, the broadcast must start nothing within the wait.
        assertNull(boot());
        // Waits until the stored last-sync time is zero or more, which the test takes as a first
        // sync having ended.
        run.click("syncButton").await(() -> lastSync() >= 0);
        assertEquals(LauncherActivity.class.getName(), boot().getComponent().getClassName());
    }

    @Test
    public void signInLoginIsTrackedInTheLog() throws Exception {
        run.signIn("agent", "agent123").await(() -> run.current instanceof MainActivity);
        String url = "\"server_url\":\"" + AppRun.host() + "\"";
        // The tracker's entry must start with server_login and a JSON object, and must hold a
        // server_url field with the host exactly as typed.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream()
                .anyMatch(item -> item.msg.startsWith("server_login: {") && item.msg.contains(url)));
    }

    private static long lastSync() {
        try {
            SettingsRepository settings = AppRun.graph("providesSessionStoreProvider");
            // block runs the suspend getter to its end. Any failure, checked or not, is rethrown
            // unchecked, so the method can serve as await's condition.
            return AppRun.<Long>block((scope, c) -> settings.getLastSyncTime(c));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the boot broadcast and returns the activity it started within 3 s, if any. */
    private static Intent boot() throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // 60 rounds of idling with 50 ms pauses, about 3 s. Only the first started intent is
        // returned.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }
}
