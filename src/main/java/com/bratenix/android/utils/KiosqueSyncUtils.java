/*
 * Reads and writes kiosque sync settings in the default SharedPreferences, reached through the
 * context in ContextHolder. The settings are an enabled flag, a daily sync hour and minute, and a
 * startup kiosque server id. Writers use apply, which updates the in-memory values at once and
 * writes to disk in the background, so a read right after a save sees the new value. Missing
 * values come back as false or -1, and getSyncTimeString turns the stored 24-hour time into a
 * 12-hour label.
 */
package com.bratenix.android.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.util.ContextHolder;

public class KiosqueSyncUtils {
    /**
     * Returned when no sync time has been stored.
     */
    private static final String TIME_FORMAT_NOT_DEFINED="Kiosque Daily Sync";
    /**
     * %02d pads minutes to two digits, so a time shows as 7:05 rather than 7:5.
     */
    private static final String TIME_FORMAT = "Kiosque Daily Sync at %d:%02d %s";

    public static void enableAutoSync(boolean enable){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextHolder.instance.getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Constants.KIOSQUE_SYNC_ENABLED, enable);
        editor.apply();
    }

    /**
     * Defaults to false when the flag was never saved.
     */
    public static boolean isAutoSyncEnabled(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextHolder.instance.getContext());
        return prefs.getBoolean(Constants.KIOSQUE_SYNC_ENABLED,false);
    }

    /**
     * Both values are stored exactly as given; getSyncTimeString later treats hour as 0 to 23.
     */
    public static void saveSyncTime(int hour, int min){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextHolder.instance.getContext());
        SharedPreferences.Editor editor=prefs.edit();
        editor.putInt(Constants.SYNC_HOUR,hour);
        editor.putInt(Constants.SYNC_MIN, min);
        editor.apply();
    }

    public static void saveStartupKiosqueId(long kiosqueServerId){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextHolder.instance.getContext());
        SharedPreferences.Editor editor=prefs.edit();
        editor.putLong(Constants.STARTUP_KIOSQUE_ID, kiosqueServerId);
        editor.apply();
    }

    public static long getStartupKiosqueId(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextHolder.instance.getContext());
        // -1 means no startup kiosque is saved, which is also the case after
        // clearStartupKiosqueId.
        return prefs.getLong(Constants.STARTUP_KIOSQUE_ID,-1);
    }

    public static void clearStartupKiosqueId(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextHolder.instance.getContext());
        SharedPreferences.Editor editor=prefs.edit();
        editor.remove(Constants.STARTUP_KIOSQUE_ID);
        editor.apply();
    }

    public static String getSyncTimeString(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextHolder.instance.getContext());
        int hour = prefs.getInt(Constants.SYNC_HOUR, -1);
        int min = prefs.getInt(Constants.SYNC_MIN, -1);
        // If either value is missing, the stored default -1 selects the undefined label.
        if(hour<0 || min < 0){
            return TIME_FORMAT_NOT_DEFINED;
        }
        String meridian = "AM";
        // For hour 13 and min 5, hour becomes 1 with PM, giving "...at 1:05 PM"; hour 12 becomes 0
        // here and then 12 below, giving 12 PM.
        if(hour >11){
            hour = hour - 12;
            meridian = "PM";
        }
        // 12-hour clock shows midnight and noon as 12
        if(hour == 0){
            hour = 12;
        }
        return String.format(TIME_FORMAT, hour, min, meridian);
    }

    /**
     * Returns {hour, min} as stored, with -1 in either slot when unset; unlike getSyncTimeString,
     * no check is made for that.
     */
    public static int[] getSyncTime(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextHolder.instance.getContext());
        int hour = prefs.getInt(Constants.SYNC_HOUR, -1);
        int min = prefs.getInt(Constants.SYNC_MIN, -1);

        return new int[]{hour, min};
    }
}
