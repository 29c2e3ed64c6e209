/*
 * Listener the SDK notifies when an interview starts or closes and when the engine sends a
 * message.
 */
package com.bratenix.sdk.client;

import androidx.annotation.Keep;

@Keep
public interface OnSurveyEvents {

    public void onInterviewClosed(String interviewId);

    public void onInterviewStart(String interviewId);

    public void onSurveyEngineMessage(String message);
}
