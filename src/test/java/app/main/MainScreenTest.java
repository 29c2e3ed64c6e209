/*
 * Checks the main screen with rows written straight into the app's SQLite database: the home list
 * of servers and surveys, and the drawer, toolbar button, back handling and save button. The
 * before-method launches once so the database exists, inserts the rows, then builds a new
 * MainActivity so it reads them. pass() advances the main looper frame by frame while drawing, so
 * the drawer's slide completes. toolbarButton finds the drawer toggle or back arrow, and shown()
 * returns the fragment in the content container.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.bratenix.ui.activity.MainActivity;
import com.bratenix.ui.fragment.SettingsListFragment;
import com.bratenix.ui.fragment.SurveyListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.events.ButtonEvent;
import testing.AppRun;

/** Jobs 3 and 4: the main screen (drawer, toolbar, back, save button) and the home survey list. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final AppRun app = new AppRun();

    /** Two servers in the app's database, the first with two surveys, then the main screen. */
    @Before
    public void openMainScreen() throws Exception {
        AppRun.clearRealm();
        // Launching first creates the database file, so its tables exist for the inserts below.
        app.launch();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                app.current.getDatabasePath("DB_BRATENIX").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        long north = Rows.server(db, "North");
        Rows.server(db, "South");
        Rows.survey(db, north, 11, "Alpha");
        Rows.survey(db, north, 12, "Beta");
        db.close();
        // A new activity replaces the first one, so its list is built from the inserted rows.
        app.current = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.settle();
    }

    @Test
    public void homeListShowsEachServerWithItsSurveysOrNoData() {
        String noData = app.current.getString(app.current.getResources()
                .getIdentifier("no_surveys_need_sync", "string", app.current.getPackageName()));
        // Each server row is followed by its surveys; South has none, so the no-surveys text takes
        // their place.
        assertEquals(List.of("North", "Alpha", "Beta", "South", noData), Rows.texts(app.view("contentList")));
        assertEquals("Surveys", app.current.getTitle().toString());
    }

    @Test
    public void drawerSwitchesScreensAndBackClosesItThenFinishes() throws Exception {
        MainActivity main = (MainActivity) app.current;
        DrawerLayout drawer = (DrawerLayout) app.view("drawerMenu");
        // The first press on the drawer toggle opens the drawer.
        toolbarButton().performClick();
        pass();
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        app.view("settingsButton").performClick();
        pass();
        assertTrue(shown() instanceof SettingsListFragment);
        assertEquals("Settings", main.getTitle().toString());
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // A page opened from there asks for the back arrow, which goes back.
        app.click("listImage");
        assertTrue(main.getNavigationView().isBackArrowMode());
        toolbarButton().performClick();
        pass();
        assertTrue(shown() instanceof SettingsListFragment);
        assertFalse(main.getNavigationView().isBackArrowMode());
        // Back on the settings list, the button is the drawer toggle again and reopens the drawer
        // so the home entry can be reached.
        toolbarButton().performClick();
        pass();

        app.view("homeButton").performClick();
        pass();
        assertTrue(shown() instanceof SurveyListFragment);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // A page that edits shows the save button in place of the logo.
        main.getEventBus().post(new ButtonEvent.SaveButtonShow(true));
        main.getEventBus().post(new ButtonEvent.SaveButtonEnable(false));
        app.settle();
        assertEquals(View.VISIBLE, app.view("menuButton").getVisibility());
        assertEquals(View.GONE, app.view("icon").getVisibility());
        assertFalse(app.view("menuButton").isEnabled());

        // With the drawer open again, the first back only closes it and the activity stays; the
        // second back finishes the activity.
        toolbarButton().performClick();
        pass();
        main.getOnBackPressedDispatcher().onBackPressed();
        pass();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Lets a second of the app's clock pass, drawing each frame: the drawer slides as it is drawn,
     * and Robolectric draws nothing by itself.
     */
    private void pass() throws InterruptedException {
        View decor = app.current.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms make about one second of the app's clock.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        app.settle();
    }

    /** The toolbar's own button (drawer toggle or back arrow), the one without an id. */
    private View toolbarButton() {
        ViewGroup toolbar = (ViewGroup) app.view("toolbar");
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The toolbar's navigation button is the only image button without an id.
            if (child instanceof ImageButton && child.getId() == View.NO_ID) return child;
        }
        throw new AssertionError("no toolbar button");
    }

    private Object shown() {
        return ((FragmentActivity) app.current).getSupportFragmentManager()
                .findFragmentById(app.view("contentContainer").getId());
    }
}
