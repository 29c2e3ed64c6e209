package com.bratenix.sdk.client;

import androidx.annotation.Keep;

/**
 * Actions chosen in the interview dialogs shown through {@link DialogsHandler}.
 */
@Keep
public enum InterviewDialogAction {
    CANCEL_INTERVIEW,

    SAVE_INTERVIEW,

    ABANDON_INTERVIEW,

    ABANDON_OUT_QUOTA_INTERVIEW,

    NEW_OUT_QUOTA_INTERVIEW,

    CANCEL_FINISHED_INTERVIEW
}
