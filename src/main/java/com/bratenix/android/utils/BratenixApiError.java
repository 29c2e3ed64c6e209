/*
 * Holds a server error as a title and a content string, and lists the string codes that content is
 * compared against. Callers pass an instance to getErrorMessage, which swaps one code for a
 * localized text from the app resources and returns any other content unchanged.
 */
package com.bratenix.android.utils;

import app.util.ContextHolder;
import com.bratenix.android.R;

public class BratenixApiError {
    private String title;
    /**
     * Carries the error code or message text; getErrorMessage reads this field directly rather
     * than through the getter.
     */
    private String content;

    /**
     * Leaves both fields null, so content must be set before the object is passed to
     * getErrorMessage.
     */
    public BratenixApiError() {
    }

    public BratenixApiError(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Each code's value is the same as its own name, so a content string can be matched against a
     * constant by its text.
     */
    public static final String eERR_NO_REPLY = "eERR_NO_REPLY";
    public static final String eERR_UNKNOWN_OBJECT = "eERR_UNKNOWN_OBJECT";
    public static final String eERR_BAD_POINTER = "eERR_BAD_POINTER";
    public static final String eERR_LOCK_TIMEOUT = "eERR_LOCK_TIMEOUT";
    public static final String eERR_ALREADY_LOCKED = "eERR_ALREADY_LOCKED";
    public static final String eERR_SUBSURVEY_NOT_LOCKED = "eERR_SUBSURVEY_NOT_LOCKED";
    public static final String eERR_SUBSURVEY_LOCKED = "eERR_SUBSURVEY_LOCKED";
    public static final String eERR_DEFAULT_DIR_NOT_SET_IN_CCA = "eERR_DEFAULT_DIR_NOT_SET_IN_CCA";
    public static final String eERR_CANNOT_UPD_METADATA_IN_CCA = "eERR_CANNOT_UPD_METADATA_IN_CCA";
    public static final String eERR_LOGIN_EXPIRED = "eERR_LOGIN_EXPIRED";

    public static final String eERR_DATABASE_ERROR ="eERR_DATABASE_ERROR";
    public static final String eERR_DATABASE_ERROR_IN_CCA ="eERR_DATABASE_ERROR_IN_CCA";

    public static final String eERR_NO_DATA = "eERR_NO_DATA";

    public static final String eERR_DUPLICATE_SURVEY_NAME = "eERR_DUPLICATE_SURVEY_NAME";


    public static final String eERR_ENCRYPT_ERROR="eERR_ENCRYPT_ERROR";
    public static final String eERR_NOT_IMPLEMENTED_YET = "eERR_NOT_IMPLEMENTED_YET";
    public static final String eERR_NO_RIGHT ="eERR_NO_RIGHT";

    public static final String eERR_CANNOT_READ_STRUCTURE ="eERR_CANNOT_READ_STRUCTURE";
    public static final String eERR_CANNOT_CREATE_COM_OBJECT ="eERR_CANNOT_CREATE_COM_OBJECT";

    public static final String eERR_EXISTING_OBJECT="eERR_EXISTING_OBJECT";
    public static final String eERR_UNKNOWN_QUESTION="eERR_UNKNOWN_QUESTION";
    public static final String eERR_FILE_NOT_EXIST="eERR_FILE_NOT_EXIST";
    public static final String eERR_NO_RIGHT_TO_API="eERR_NO_RIGHT_TO_API";

    public static final String eERR_WRONG_RESPONSE="eERR_WRONG_RESPONSE";
    public static final String eNO_ERROR="eNO_ERROR";

    public static final String eERR_INVALID_XML="eERR_INVALID_XML";
    public static final String eERR_INVALID_PASSWORD="eERR_INVALID_PASSWORD";
    public static final String eERR_SOCKET_NO_READY="eERR_SOCKET_NO_READY";
    public static final String eERR_UNKNOWN ="eERR_UNKNOWN";


    /**
     * Returns the resource string eno_error_message when content equals eERR_ALREADY_LOCKED
     * ignoring case, so "eerr_already_locked" matches too; any other content, including every
     * other code, comes back as is. The context is read from ContextHolder.instance only in the
     * matching case. Throws NullPointerException when apiError or its content is null, since
     * equalsIgnoreCase is called on content.
     */
    public static String getErrorMessage(BratenixApiError apiError){

        if(apiError.content.equalsIgnoreCase(eERR_ALREADY_LOCKED)){
            return ContextHolder.instance.getContext().getString(R.string.eno_error_message);
        }

        return apiError.content;

    }
}
