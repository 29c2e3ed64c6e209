/*
 * Robolectric tests of the connection screens under Settings, run against a local server from
 * AppRun after clearing Realm and signing in as agent. They fill the connection form through view
 * ids. They then check the stored rows in TBL_server, TBL_user and TBL_survey by SQL, and the
 * per-server ServerRecord in the default Realm. press() and tap() each settle the app after the
 * click, so the next check sees its result.
 */
package app.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.Screens.count;
import static testing.Screens.texts;

import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bratenix.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.model.ServerRecord;
import io.realm.Realm;
import testing.AppRun;
import testing.Screens;

/** Job 10: connections — the server list in Settings, adding, editing and removing a connection. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

    private final AppRun app = new AppRun();

    @Before
    public void signInAndOpenSettings() throws Exception {
        AppRun.clearRealm();
        app.serve().launch().signIn("agent", "agent123").await(() -> app.current instanceof MainActivity);
        app.click("settingsButton");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void addedConnectionIsStoredWithItsConfigAndEditedAgain() throws Exception {
        app.click("listImage");
        // Fills the form with name "second", the test host, user demo, "kiosk1" in pathInput and a
        // timeout of 30.
        fill("second", AppRun.host());
        app.click("secondaryEntry");
        // The sync mode choice opened by secondaryEntry is the latest dialog, so it is picked and
        // confirmed directly.
        MaterialDialog modes = (MaterialDialog) ShadowDialog.getLatestDialog();
        modes.setSelectedIndex(0); // time interval
        press(modes, DialogAction.POSITIVE);
        app.click("primaryEntry");
        MaterialDialog interval = (MaterialDialog) ShadowDialog.getLatestDialog();
        // primaryEntry then asks for the interval, and 15 is typed into that dialog's input.
        interval.getInputEditText().setText("15");
        press(interval, DialogAction.POSITIVE);
        app.click("menuButton");
        app.await(() -> shown("second") && app.view("portInput") == null);

        // Selecting _id instead of a count makes count() return the new server's id here.
        long id = count("SELECT _id FROM TBL_server WHERE NAME = 'second' AND IP_ADDRESS = '" + AppRun.host() + "'");
        assertEquals(1, count("SELECT COUNT(*) FROM TBL_user WHERE USERNAME = 'demo' AND PASSWORD = 'DEMO_PASSWORD'"));
        ServerRecord config = config(id);
        // The value typed into pathInput comes back as the config password. The mode chosen at
        // index 0 is stored as sync type 0, and the interval as 15 minutes.
        assertEquals("kiosk1", config.getPassword());
        assertEquals(30, config.getTimeout());
        assertEquals(0, config.getSyncType());
        assertEquals(15, config.getSyncIntervalMinutes());

        tap("second");
        // On edit, the name field portInput is disabled while the other fields come back filled.
        assertFalse(app.view("portInput").isEnabled());
        assertEquals("demo", text("userNameInput"));
        app.type("timeoutInput", "45");
        app.click("menuButton");
        app.await(() -> app.view("portInput") == null);
        tap("second");
        assertEquals("45", text("timeoutInput"));
        // The new timeout of 45 reaches both the reopened form and the Realm config.
        assertEquals(45, config(id).getTimeout());
    }

    @Test
    public void badHostIsRefused() throws Exception {
        app.click("listImage");
        fill("second", "bad host!");
        // An invalid host leaves the save button disabled. The click still brings the
        // provide_valid_ip message, and the table keeps only the signed-in server.
        assertFalse(app.view("menuButton").isEnabled());
        app.click("menuButton");
        assertTrue(dialogTexts().contains(string("provide_valid_ip")));
        assertEquals(1, count("SELECT COUNT(*) FROM TBL_server"));
    }

    @Test
    public void takenNameIsRefused() throws Exception {
        app.click("listImage");
        // Uses the host as the name, which the signed-in server already has, so saving is refused
        // and the form stays open.
        fill(AppRun.host(), AppRun.host());
        app.click("menuButton");
        assertTrue(dialogTexts().contains(string("provide_valid_server")));
        assertNotNull(app.view("portInput"));
        assertEquals(1, count("SELECT COUNT(*) FROM TBL_server"));
    }

    @Test
    public void removalDeletesServerSurveysConfigAndFolder() throws Exception {
        long id = count("SELECT _id FROM TBL_server");
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(AppRun.host());
        // getExternalFilesDir creates the folder if needed, so the check that it lists files is
        // what shows the server had data on disk.
        assertTrue(count("SELECT COUNT(*) FROM TBL_survey") > 0 && folder.list().length > 0);
        // Stores a ServerRecord for this server so the test can show that removal deletes the
        // config too.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            ServerRecord record = new ServerRecord();
            record.setServerId(id);
            realm.copyToRealmOrUpdate(record);
        });

        Screens.choose(Screens.open(Screens.menuOf(root(), AppRun.host())), string("action_menu_remove_connection"));
        app.settle();
        press((MaterialDialog) ShadowDialog.getLatestDialog(), DialogAction.POSITIVE);
        // The no_servers text appears once the only connection is gone.
        app.await(() -> shown(string("no_servers")));

        assertEquals(0, count("SELECT COUNT(*) FROM TBL_server"));
        assertEquals(0, count("SELECT COUNT(*) FROM TBL_survey"));
        assertNull(config(id));
        assertFalse(folder.exists());
    }

    private void fill(String name, String host) {
        app.type("portInput", name).type("hostInput", host).type("userNameInput", "demo").type("passwordInput", "DEMO_PASSWORD");
        app.type("pathInput", "kiosk1").type("timeoutInput", "30");
    }

    private static ServerRecord config(long serverId) {
        // findFirst() gives null when no record matches, which the removal test asserts.
        return Realm.getDefaultInstance().where(ServerRecord.class).equalTo("serverId", serverId).findFirst();
    }

    private void press(MaterialDialog dialog, DialogAction action) throws InterruptedException {
        dialog.getActionButton(action).performClick();
        app.settle();
    }

    private void tap(String text) throws InterruptedException {
        Screens.tap(root(), text);
        app.settle();
    }

    private View root() {
        return app.current.getWindow().getDecorView();
    }

    private boolean shown(String text) {
        return Screens.withText(root(), text) != null;
    }

    private String text(String id) {
        return ((EditText) app.view(id)).getText().toString();
    }

    private String string(String name) {
        return Screens.string(app.current, name);
    }

    private static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
