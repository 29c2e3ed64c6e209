/*
 * Drives the sign-in screen through AppRun and checks the results in the app's SQLite database,
 * its files and the dialog shown. Before each test, Realm is emptied, the server started and the
 * app launched up to the sign-in screen. count opens the database read-only and returns one
 * number. found walks the app's data tree for a file name. texts gathers the text of every
 * TextView under a view.
 */
package com.bratenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Stream;

import testing.AppRun;

/** Job 2: signing in through the sign-in screen against the survey server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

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
    public void demoSignInStoresSurveysAndResourcesThenShowsMainScreen() throws Exception {
        // The primary button needs no typed fields. Once MainActivity shows, two surveys must be
        // stored and Survey.xml and logo.png downloaded.
        run.click("primaryButton").await(() -> run.current instanceof MainActivity);
        assertEquals(2, count("SELECT COUNT(*) FROM TBL_survey"));
        assertTrue(found("Survey.xml"));
        assertTrue(found("logo.png"));
    }

    @Test
    public void refusedSignInShowsTheServersError() throws Exception {
        // Waits only for a dialog to appear, then requires that the screen is still LoginActivity
        // and that no survey was stored.
        run.signIn("agent", "wrong").await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(run.current instanceof LoginActivity);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("eERR_INVALID_PASSWORD"));
        assertEquals(0, count("SELECT COUNT(*) FROM TBL_survey"));
    }

    @Test
    public void signInIsEnabledByUserNameAndAddressWithoutPassword() {
        // With a password and an address but no user name, the secondary button stays disabled.
        // With a user name and an address but an empty password, it becomes enabled, and so does
        // clear.
        run.type("passwordInput", "agent123").type("urlInput", AppRun.host());
        assertFalse(run.view("secondaryButton").isEnabled());
        run.type("passwordInput", "").type("userNameInput", "agent");
        assertTrue(run.view("secondaryButton").isEnabled());
        assertTrue(run.view("clearButton").isEnabled());
    }

    private static long count(String sql) {
        // Opens the app's database file by name. OPEN_READONLY keeps the check from changing it,
        // and the query must return one row with one column.
        File db = RuntimeEnvironment.getApplication().getDatabasePath("DB_BRATENIX");
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    private static boolean found(String name) throws Exception {
        // Starts from the parent of the app's data folder, so downloads stored outside files/ are
        // found too.
        File root = RuntimeEnvironment.getApplication().getFilesDir().getParentFile().getParentFile();
        try (Stream<java.nio.file.Path> files = Files.walk(root.toPath())) {
            return files.anyMatch(p -> p.getFileName().toString().equals(name));
        }
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // EditText is a TextView, so field contents are gathered too. Children are visited depth
        // first, in order.
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
