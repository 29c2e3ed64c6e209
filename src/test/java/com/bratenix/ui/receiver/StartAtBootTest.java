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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import testing.AppRun;

/** Job 14: start at boot, translation preload, event logging. */
@RunWith(RobolectricTestRunner.class)
public class StartAtBootTest {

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
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.bratenix.android.androidx-startup");
        System.out.println("XX before sync: " + boot());
        run.signIn("agent", "agent123").await(() -> run.current instanceof MainActivity).settle(3000);
        System.out.println("XX after sign-in: " + boot());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Tracker")) System.out.println("XX log " + item.msg);
        }
    }

    /** Sends the boot broadcast and returns the activity it started, if any, within 3 s. */
    private static Intent boot() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }
}
