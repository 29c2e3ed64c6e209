package app.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bratenix.ui.activity.LauncherActivity;
import com.bratenix.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import app.model.ServerRecord;
import io.realm.Realm;
import testing.AppRun;

/** Job 10: connections — the server list in Settings, adding, editing and removing a connection. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

    private final AppRun app = new AppRun();

    @Before
    public void signInAndOpenSettings() throws Exception {
        AppRun.clearRealm();
        app.serve();
        app.current = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        settle(1500);
        app.type("urlInput", "agent").type("userNameInput", "agent123").type("passwordInput", AppRun.host());
        click("secondaryButton");
        await(() -> app.current instanceof MainActivity);
        click("settingsButton");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void addedConnectionIsStoredWithItsConfigAndEditedAgain() throws Exception {
        click("listImage");
        fill("second", AppRun.host(), "30");
        click("secondaryEntry");
        choose(0); // time interval
        click("primaryEntry");
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("15");
        press(input, DialogAction.POSITIVE);
        click("menuButton");
        await(() -> shown("second") && app.view("portInput") == null);

        long id = count("SELECT _id FROM TBL_server WHERE NAME = 'second' AND IP_ADDRESS = '" + AppRun.host() + "'");
        ServerRecord config = config(id);
        assertEquals("kiosk1", config.getPassword());
        assertEquals(30, config.getTimeout());
        assertEquals(0, config.getSyncType());
        assertEquals(15, config.getPort());

        tap("second");
        assertFalse(app.view("portInput").isEnabled());
        assertEquals("demo", text("urlInput"));
        assertEquals("30", text("timeoutInput"));
        app.type("timeoutInput", "45");
        click("menuButton");
        await(() -> app.view("portInput") == null);
        tap("second");
        assertEquals("45", text("timeoutInput"));
        assertEquals(45, config(id).getTimeout());
    }

    @Test
    public void badHostIsRefused() throws Exception {
        click("listImage");
        fill("second", "bad host!", "");
        assertFalse(app.view("menuButton").isEnabled());
        click("menuButton");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(string("provide_valid_ip")));
        assertEquals(1, count("SELECT COUNT(*) FROM TBL_server"));
    }

    @Test
    public void takenNameIsRefused() throws Exception {
        click("listImage");
        fill(AppRun.host(), AppRun.host(), "");
        click("menuButton");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(string("provide_valid_server")));
        assertNotNull(app.view("portInput"));
        assertEquals(1, count("SELECT COUNT(*) FROM TBL_server"));
    }

    @Test
    public void removalDeletesServerSurveysConfigAndFolder() throws Exception {
        long id = count("SELECT _id FROM TBL_server");
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(AppRun.host());
        assertTrue(count("SELECT COUNT(*) FROM TBL_survey") > 0 && folder.list().length > 0);
        Realm.getDefaultInstance().executeTransaction(realm -> {
            ServerRecord record = new ServerRecord();
            record.setServerId(id);
            realm.copyToRealmOrUpdate(record);
        });

        ((ViewGroup) app.view("moreAction")).getChildAt(0).performClick();
        settle(500);
        menuEntry(string("action_menu_remove_connection")).performClick();
        settle(1500);
        press((MaterialDialog) ShadowDialog.getLatestDialog(), DialogAction.POSITIVE);
        await(() -> shown(string("no_servers")));

        assertEquals(0, count("SELECT COUNT(*) FROM TBL_server"));
        assertEquals(0, count("SELECT COUNT(*) FROM TBL_survey"));
        assertNull(config(id));
        assertFalse(folder.exists());
    }

    // --- the form, the menu and dialogs

    private void fill(String name, String host, String timeout) {
        app.type("portInput", name).type("hostInput", host).type("urlInput", "demo").type("userNameInput", "DEMO_PASSWORD");
        app.type("pathInput", "kiosk1").type("timeoutInput", timeout);
    }

    private void choose(int index) throws InterruptedException {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(index);
        press(dialog, DialogAction.POSITIVE);
    }

    private void press(MaterialDialog dialog, DialogAction action) throws InterruptedException {
        dialog.getActionButton(action).performClick();
        settle(1500);
    }

    /** The row of the ⋮ popup that shows the label. */
    private View menuEntry(String label) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = (ListView) find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(label)) return row;
        }
        throw new AssertionError("no menu entry " + label);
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

    private void tap(String text) throws InterruptedException {
        View row = withText(app.current.getWindow().getDecorView(), text);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        settle(1500);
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

    private boolean shown(String text) {
        return withText(app.current.getWindow().getDecorView(), text) != null;
    }

    private String text(String id) {
        return ((EditText) app.view(id)).getText().toString();
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private String string(String name) {
        return app.current.getString(app.current.getResources().getIdentifier(name, "string", app.current.getPackageName()));
    }

    // --- stored state

    private static ServerRecord config(long serverId) {
        return Realm.getDefaultInstance().where(ServerRecord.class).equalTo("serverId", serverId).findFirst();
    }

    private static long count(String sql) {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("DB_BRATENIX");
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    // --- running the app (AppRun.settle's looper check is refused in PAUSED looper mode)

    private void click(String id) throws InterruptedException {
        app.view(id).performClick();
        settle(1500);
    }

    private void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 30 s");
            settle(100);
        }
    }

    @SuppressWarnings("unchecked")
    private void settle(long quietMillis) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMillis) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) quietSince = System.currentTimeMillis();
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                try {
                    app.current = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }
}
