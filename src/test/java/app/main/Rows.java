/*
 * Static helpers for the main-screen tests. server and survey insert rows into the server and
 * survey tables with the columns they fill, and texts() reads the first visible text of each list
 * row. server returns the new row's id, which survey then takes as its SERVER_ID. insertOrThrow
 * makes a failed insert fail the test at once.
 */
package app.main;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Test support: rows of the app's database, and the texts a list shows. */
final class Rows {

    private Rows() {
    }

    static long server(SQLiteDatabase db, String name) {
        ContentValues row = new ContentValues();
        row.put("CREATION_DATE", System.currentTimeMillis());
        row.put("AUTOMATIC_LOGIN", 0);
        row.put("ENCRYPTED_PORT", 0);
        // The address is built from the name, so "North" gives north.example.
        row.put("IP_ADDRESS", name.toLowerCase() + ".example");
        row.put("NAME", name);
        row.put("PORT", 80);
        row.put("USER_ID", 0);
        // insertOrThrow returns the new row id, which callers pass to survey as the server id.
        return db.insertOrThrow("TBL_server", null, row);
    }

    static void survey(SQLiteDatabase db, long serverId, int surveyId, String name) {
        ContentValues row = new ContentValues();
        row.put("CREATION_DATE", System.currentTimeMillis());
        row.put("NAME", name);
        row.put("QUOTAS", "");
        row.put("SERVER_ID", serverId);
        row.put("SURVEY_ID", surveyId);
        db.insertOrThrow("TBL_survey", null, row);
    }

    /** The first text of each row the list shows. */
    static List<String> texts(View list) {
        List<String> texts = new ArrayList<>();
        // Rows without any visible text are skipped, so they add nothing to the list.
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            String text = firstText(rows.getChildAt(i));
            if (text != null) texts.add(text);
        }
        return texts;
    }

    private static String firstText(View view) {
        // Hidden views are skipped together with all their children, and empty text views are
        // passed over, so the depth-first search goes on to the next view.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }
}
