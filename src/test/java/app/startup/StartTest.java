package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bratenix.data.db.dao.DaoMaster;
import com.bratenix.data.db.dao.Server;
import com.bratenix.ui.activity.LauncherActivity;
import com.bratenix.ui.activity.LoginActivity;
import com.bratenix.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsSignIn() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withAStoredServerShowsTheMainScreenFromSplash() throws Exception {
        new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "DB_BRATENIX", null)
                .getWritableDatabase()).newSession().getServerDao()
                .insert(new Server(1, null, false, 0, "127.0.0.1", "local", 0, 1));
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("FROM_SPLASH", false));
    }

    private static Intent launch() throws InterruptedException {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        return next;
    }
}
