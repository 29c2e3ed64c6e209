/*
 * Checks where LauncherActivity sends the user on start, depending on what the app's stores hold
 * beforehand. Each test seeds the database first. For kiosk mode it also seeds a Realm record and
 * the auto-sync setting. It then builds the launcher and polls the application's started-activity
 * queue, through launch or an inline loop, until an intent appears. The assertions look only at
 * the intent's target class and extras; the started activity itself is never built.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bratenix.data.db.dao.DaoMaster;
import com.bratenix.data.db.dao.DaoSession;
import com.bratenix.data.db.dao.Server;
import com.bratenix.data.db.dao.SurveyObj;
import com.bratenix.ui.activity.LauncherActivity;
import com.bratenix.ui.activity.LoginActivity;
import com.bratenix.ui.activity.MainActivity;
import com.bratenix.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.model.ServerRecord;
import app.repository.SettingsRepository;
import io.realm.Realm;
import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsSignIn() throws Exception {
        // With nothing stored, the launcher's first started intent must target LoginActivity. If
        // launch returns null, getComponent throws, so the test ends with an exception rather than
        // an assertion failure.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withAStoredServerShowsTheMainScreenFromSplash() throws Exception {
        // Writes one Server row into the same database file the app opens, before the launcher is
        // built, so the launcher finds a stored server.
        new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "DB_BRATENIX", null)
                .getWritableDatabase()).newSession().getServerDao()
                .insert(new Server(1, null, false, 0, "127.0.0.1", "local", 0, 1));
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default false makes a missing FROM_SPLASH extra fail the test just as a false value
        // would.
        assertTrue(next.getBooleanExtra("FROM_SPLASH", false));
    }

    @Test
    public void withKioskAllowedAndNoSurveyChosenOpensTheFirstSurveyInKioskMode() throws Exception {
        // Realm keeps its records for the life of the JVM, so it is emptied before the
        // ServerRecord below is written.
        AppRun.clearRealm();
        DaoSession session = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "DB_BRATENIX", null)
                .getWritableDatabase()).newSession();
        session.getServerDao().insert(new Server(1, null, false, 0, "127.0.0.1", "local", 0, 1));
        // The last argument, 102, is the value the kiosk intent must carry as survey_id at the
        // end.
        session.getSurveyObjDao().insert(new SurveyObj(1L, null, "Street poll", "", 1L, 102));
        // copyToRealmOrUpdate replaces any record that has the same primary key, so a rerun leaves
        // one record for server 1.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            ServerRecord record = new ServerRecord();
            record.setServerId(1);
            record.setTimeout(5);
            realm.copyToRealmOrUpdate(record);
        });
        // Reaches the app's SettingsRepository through the Hilt component's provider field and
        // turns auto-sync on before the launcher starts; AppRun.block runs the suspend setter to
        // its end.
        SettingsRepository settings = AppRun.graph("providesSessionStoreProvider");
        AppRun.block((s, c) -> settings.setAutoSync(true, c));

        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent kiosk = null;
        // Unlike launch, this loop skips intents that do not target WebViewActivity, so an earlier
        // screen does not end the search. After 200 rounds of about 50 ms, kiosk stays null.
        for (int i = 0; i < 200 && kiosk == null; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(WebViewActivity.class.getName())) kiosk = next;
            else Thread.sleep(50);
        }
        assertTrue(kiosk.getBooleanExtra("kiosque", false));
        assertEquals(102, kiosk.getLongExtra("survey_id", 0));
    }

    /**
     * Builds and resumes LauncherActivity, then idles the main looper and polls for the first
     * started activity up to 200 times with 50 ms pauses, about 10 s plus looper time. Returns
     * null if nothing starts.
     */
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
