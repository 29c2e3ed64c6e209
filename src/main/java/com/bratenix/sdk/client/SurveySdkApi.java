package com.bratenix.sdk.client;

import androidx.activity.result.ActivityResultCaller;
import androidx.annotation.Keep;

import com.bratenix.sdk.core.entities.Server;

import java.lang.ref.WeakReference;

/**
 * Entry point of the survey SDK.
 **/
@Keep
public interface SurveySdkApi {

    /**
     * Registers the client's permission launcher, event listener and access provider.
     *
     * @param activityResultCaller - Caller the permission and media launchers are registered on.
     * @param eventsListener - Notified of interview status changes and engine messages.
     * @param clientAccessProvider - Gives the SDK access to client operations.
     */
    public void registerClient(ActivityResultCaller activityResultCaller, OnSurveyEvents eventsListener, ClientAccessProvider clientAccessProvider);

    /**
     * Unregisters the handlers and callbacks registered in the SDK.
     */
    public void unregister();

    /**
     * Sets the display plugin
     *
     * @param handler - The handler
     */
    public void setDisplayPlugin(WeakReference<DisplayPlugin> handler);

    /**
     * Sets the handler that shows the SDK's dialogs
     *
     * @param handler - The handler
     */
    public void setDialogsHandler(DialogsHandler handler);

    /**
     * Set permission action handler
     *
     * @param handler - The handler
     */
    public void setPermissionsHandler(PermissionsHandler handler);

    /**
     * Tries to exit the current interview.
     */
    public void tryExitInterview();

    /**
     * Starts the interview with associated interview details.
     *
     * @param accountId - user account id
     * @param surveyId - survey id
     * @param server - server configuration
     * @param interviewId - The ID of the interview
     * @param newInterview - True for a new interview, false to resume the saved one
     * @param singleSession - True to play a single session interview.
     */
    void startInterview(long accountId, long surveyId, Server server, String interviewId, boolean newInterview, boolean singleSession);

    /**
     * Notifies the SDK of a user interaction.
     */
    void onUserInteraction();

    /**
     * Returns true if the interview has been finished.
     */
    boolean isInterviewFinished();
}
