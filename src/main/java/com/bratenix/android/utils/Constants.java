/*
 * Gathers shared constants: storage and media type codes, temporary media file names, database and
 * table names, bundle keys, location update limits, demo login values, and the preference keys
 * used for kiosque sync.
 */
package com.bratenix.android.utils;

public class Constants {

    public static final int STO_INTERVIEW=0;
    public static final int STO_AMAZON=1;
    public static final int STO_FTPS=2;

    public static final int MED_BITMAP =0;
    public static final int MED_SOUND =1;
    public static final int MED_ANIMATION =2;
    public static final int MED_OBJECT =3;
    public static final int MED_MISC =4;
    public static final int MED_ASKIACONTROL =5;


    public static final String IMAGE_TEMP ="askiatemp.jpg";
    public static final String AUDIO_TEMP ="askiaaudiotemp.amr";
   public static final String VIDEO_TEMP="askiavideotemp.mp4";




    //Database
    public static String DB_NAME="DB_BRATENIX";
    /**
     * The database and table names are not final, so any code can reassign them at run time,
     * unlike the bundle keys below.
     */
    public static String TBL_USER="TBL_user";
    public static String TBL_SURVEY ="TBL_survey";
    public static String TBL_SERVER="TBL_server";
    public static String TBL_INTERVIEW ="TBL_interview";

    public static final String BUNDLE_FILENAME ="filename";
    public static final String BUNDLE_SERVER_ID ="server_id";
    public static final String BUNDLE_IS_KIOSQUE ="kiosque";
    public static final String BUNDLE_IS_NEW_INTERVIEW="new_interview";
    public static final String BUNDLE_SURVEY_ID="survey_id";

    //DEFAULT VALUES
    public static final long LOCATION_MIN_TIME=5L*60*1000;
    /**
     * LOCATION_MIN_TIME above works out to 5 × 60 × 1000 = 300000 ms, five minutes; the L suffix
     * makes the product a long.
     */
    public static final float LOCATION_MIN_DISTANCE=200.0f;

    //Demo user
    public static final String DEMO_URL="demo.example";
    public static final String DEMO_USERNAME="demo_user";
    public static final String DEMO_PWD="DEMO_PASSWORD_PLACEHOLDER";

    //Kiosque
    public static final String KIOSQUE_SYNC_ENABLED="kiosque_sync_enable";
    /**
     * KiosqueSyncUtils stores the hour under SYNC_HOUR and reads it back as a 24-hour value, 0 to
     * 23.
     */
    public static final String SYNC_HOUR="sync_hour";
    public static final String SYNC_MIN="sync_min";
    /**
     * This is not final, so it can be changed at run time.
     */
    public static int NB_MAX_MENU_BTN=7;
    /**
     * 60 × 1000 = 60000 ms, one minute.
     */
    public static final long SYNC_TIME_UNIT=60*1000;
    public static final String STARTUP_KIOSQUE_ID="startup_kiosque_id";

}
