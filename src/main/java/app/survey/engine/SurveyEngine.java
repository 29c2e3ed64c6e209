package app.survey.engine;

import com.bratenix.sdk.client.DialogsHandler;
import com.bratenix.sdk.client.DisplayPlugin;
import com.bratenix.sdk.client.PermissionsHandler;
import com.bratenix.sdk.core.entities.Server;

import java.lang.ref.WeakReference;

/**
 * The interview engine behind {@link com.bratenix.sdk.SurveySdk}: the SDK forwards each call to it.
 */
public interface SurveyEngine {

    /**
     * Opens an interview of the survey on the server: a new one, or the one saved in the file
     * named interviewUid. finishOnEnd: start the next interview without the final dialog.
     */
    void startInterview(long serverId, long surveyId, Server server, String interviewUid, boolean newInterview, boolean finishOnEnd);

    /** Asks the user whether to leave the current interview. */
    void tryExitInterview();

    boolean isInterviewFinished();

    /** Restarts the idle timeout. */
    void onUserInteraction();

    void setPermissionsHandler(PermissionsHandler permissionsHandler);

    void setDialogsHandler(DialogsHandler dialogsHandler);

    void setDisplayPlugin(WeakReference<DisplayPlugin> display);

    /** Releases the page, the listeners and the timer. */
    void unregister();
}
