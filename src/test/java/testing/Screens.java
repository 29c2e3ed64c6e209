package testing;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenix.ui.view.MoreActionView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support: what a screen shows (texts, the view showing a text), the ⋮ menus of list rows
 * (MoreActionView: its popup list and entries), strings by name and the app's database.
 */
public final class Screens {

    private Screens() {
    }

    /** The shown view whose text is exactly the text, or null. */
    public static View withText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every text below the view, one a line. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Taps the row showing the text (the first clickable view around it). */
    public static void tap(View root, String text) {
        View row = withText(root, text);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
    }

    /** The ⋮ menus of the rows showing, top first. */
    public static List<MoreActionView> menus(View root) {
        List<MoreActionView> all = new ArrayList<>();
        collect(root, all);
        return all;
    }

    /** The ⋮ menu of the row showing the text. */
    public static MoreActionView menuOf(View root, String rowText) {
        View row = withText(root, rowText);
        while (menus((View) row.getParent()).isEmpty()) row = (View) row.getParent();
        return menus((View) row.getParent()).get(0);
    }

    /** Taps the ⋮ button and returns the list of the popup it opens. */
    public static ListView open(MoreActionView menu) {
        ((ViewGroup) menu).getChildAt(0).performClick();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return (ListView) find(windows.get(windows.size() - 1), ListView.class);
    }

    /** The position of the popup entry showing the label. */
    public static int entry(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(label)) return i;
        }
        throw new AssertionError("no menu entry " + label);
    }

    /** Taps the popup entry showing the label, as its row would be tapped. */
    public static void choose(ListView list, String label) {
        list.getAdapter().getView(entry(list, label), null, list).performClick();
    }

    public static String string(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /** The first column of the first row of a query on the app's database, or -1. */
    public static long count(String sql) {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("DB_BRATENIX");
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    private static void collect(View view, List<MoreActionView> all) {
        if (!view.isShown()) return;
        if (view instanceof MoreActionView) all.add((MoreActionView) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), all);
        }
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
}
