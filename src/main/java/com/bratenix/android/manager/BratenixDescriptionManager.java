package com.bratenix.android.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.util.ContextHolder;
import com.bratenix.data.db.dao.Interview;

/**
 * Stores one description per interview in the default shared preferences, keyed by the interview's
 * server id, survey id and interview id.
 */
public class BratenixDescriptionManager {
    /**
     * Save bratenix's description in sharedPreferences
     * @param interview interview with survey infos
     * @param desc bratenix's description
     */
    public static void saveBratenixDescription(Interview interview, String desc) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ContextHolder.instance.getContext()).edit();
        // Key is "serverId_surveyId_id", e.g. server 3, survey 12, interview 7 gives "3_12_7"; all
        // three methods must build it the same way.
        String tag = String.format("%d_%d_%d", interview.getServerId(), interview.getSurveyId(), interview.getId());
        editor.putString(tag, desc);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Get bratenix's description with server id, survey id, and interview id
     * @param interview instance of interview contains serverId, surveyId and id
     * @return String bratenix's description
     */
    public static String getBratenixDescription(Interview interview) {
        String tag = String.format("%d_%d_%d", interview.getServerId(), interview.getSurveyId(), interview.getId());
        // Returns null when nothing was saved under this interview's key.
        return PreferenceManager.getDefaultSharedPreferences(ContextHolder.instance.getContext()).getString(tag, null);
    }

    public static void removeBratenixDescription(Interview interview) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ContextHolder.instance.getContext()).edit();
        String tag = String.format("%d_%d_%d", interview.getServerId(), interview.getSurveyId(), interview.getId());
        editor.remove(tag);
        editor.apply();
    }

}
