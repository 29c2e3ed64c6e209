/*
 * Host-app dialogs the SDK requests; the quit and finished dialogs return the user's choice
 * through the callback as an InterviewDialogAction.
 */
package com.bratenix.sdk.client;

import androidx.annotation.Keep;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Keep
public interface DialogsHandler {

    void showQuitDialog(boolean saveAllowed, boolean showAbandonAction, Function1<? super InterviewDialogAction, Unit> action);

    void showFinalInterviewFinishedDialog(Function1<? super InterviewDialogAction, Unit> action);

    void showXMLCorruptDialog();
}
