/*
 * Writes sync records for four server ids into Realm after sign-in, advances the main looper five
 * seconds, then checks that only the due servers got a new last-sync time. Each record has an
 * interval of 15 minutes. Server 1 synced 20 minutes ago and server 3 never did, so both are due.
 * Server 2 synced 5 minutes ago and server 4 is not periodic, so both must keep their old times.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratenix.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

import app.model.ServerRecord;
import app.util.IntervalMode;
import io.realm.Realm;
import testing.AppRun;

/** Job 6: the periodic check synchronises the servers whose sync interval has passed. */
@RunWith(RobolectricTestRunner.class)
public class PeriodicSyncTest {

    /**
     * Milliseconds in a minute, matching System.currentTimeMillis.
     */
    private static final long MINUTE = 60_000;

    private final AppRun app = new AppRun();

    @Before
    public void setUp() throws IOException {
        AppRun.clearRealm();
        app.serve();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void checkSyncsExactlyTheServersWhoseIntervalHasPassed() throws Exception {
        app.launch().signIn("agent", "agent123");
        app.await(() -> app.current instanceof MainActivity);
        long now = System.currentTimeMillis();
        record(1, IntervalMode.TIME_INTERVAL, now - 20 * MINUTE);   // due (the signed-in server)
        record(2, IntervalMode.TIME_INTERVAL, now - 5 * MINUTE);    // not yet
        record(3, IntervalMode.TIME_INTERVAL, 0);                   // never synchronised: due
        record(4, IntervalMode.DISABLED, now - 20 * MINUTE);        // not periodic

        // Moving the main looper's clock on by five seconds lets the periodic check fire without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        app.await(() -> lastSync(1) >= now && lastSync(3) >= now);
        // settle leaves time for any further sync, so the unchanged times of servers 2 and 4 below
        // are not read too early.
        app.settle();
        assertEquals(now - 5 * MINUTE, lastSync(2));
        assertEquals(now - 20 * MINUTE, lastSync(4));
    }

    /** A server's sync settings: interval of 15 minutes, last synchronised at lastSync. */
    private static void record(long serverId, IntervalMode mode, long lastSync) {
        ServerRecord record = new ServerRecord();
        record.setServerId(serverId);
        record.setSyncType(mode.ordinal());
        // setMode holds the interval in minutes: 20 minutes is past 15, while 5 is not.
        record.setMode(15);
        record.setUpdatedAt(lastSync);
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(record));
        realm.close();
    }

    private static long lastSync(long serverId) {
        return Realm.getDefaultInstance().where(ServerRecord.class).equalTo("serverId", serverId).findFirst().getUpdatedAt();
    }
}
