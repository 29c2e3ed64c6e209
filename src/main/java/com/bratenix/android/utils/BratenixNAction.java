/*
 * Groups plain int codes: one set for the survey mode and one for the action to take. The sets
 * overlap in value (CATI_SURVEY and ACTION_NO_SCREEN are both 1), so a code means nothing without
 * knowing its set.
 */
package com.bratenix.android.utils;

public class BratenixNAction
{

    public static final int CAWI_SURVEY =0;
    public static final int CATI_SURVEY =1;
    public static final int CAPI_SURVEY =2;

    /**
     * Action codes run from 1 to 9, with no 0.
     */
    public static final int ACTION_NO_SCREEN = 1;
    public static final int ACTION_RUNJAVASCRIPT = 2;
    public static final int ACTION_DONOTHING = 3;
    public static final int ACTION_SHOWSCREEN = 4;
    public static final int ACTION_ENDINTERVIEW = 5;
    public static final int ACTION_OUTOFQUOTA = 6;
    public static final int ACTION_SELECTPICTURE = 7;
    public static final int ACTION_SELECTAUDIO = 8;
    public static final int ACTION_SELECTVIDEO = 9;

}
