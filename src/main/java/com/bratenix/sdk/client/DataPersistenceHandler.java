/*
 * Storage operations the SDK needs from the host app, in the form Kotlin gives suspend functions
 * on the JVM. Each method takes a Continuation as its last argument and returns Object: either the
 * result itself when it is ready at once, or the coroutine suspension marker, in which case the
 * result is delivered later by resuming that continuation. Results carry the types in the
 * continuation's bound, such as a Boolean for the update and delete calls.
 */
package com.bratenix.sdk.client;

import androidx.annotation.Keep;

import com.bratenix.sdk.core.entities.Interview;
import com.bratenix.sdk.core.entities.ServerConfiguration;
import com.bratenix.sdk.core.entities.Survey;

import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Keep
public interface DataPersistenceHandler {

    public Object getServer(long serverId, Continuation<? super ServerConfiguration> continuation);

    public Object getServerPassword(long serverId, Continuation<? super String> continuation);

    public Object getSurvey(long accountId, long surveyId, Continuation<? super Survey> continuation);

    public Object getResFolderName(long accountId, long surveyId, Continuation<? super Long> continuation);

    public Object saveResFolderName(long accountId, long surveyId, long resFolderName, Continuation<? super Unit> continuation);

    public Object saveBratenixDescription(long accountId, long surveyId, long resFolderId, String description, Continuation<? super Unit> continuation);

    /**
     * Takes the interview id as a String and the modification time as a long, while
     * updateInterview, deleteInterview and renameInterviewTmpFile take a long id and
     * updateInterview takes a Date.
     */
    public Object addOrUpdateInterview(long accountId, long surveyId, String interviewId, boolean finished, long lastModifiedDate, Continuation<? super Interview> continuation);

    public Object updateInterview(long accountId, long surveyId, long interviewId, Date lastModifiedDate, Continuation<? super Boolean> continuation);

    public Object deleteInterview(long accountId, long surveyId, long interviewId, Continuation<? super Boolean> continuation);

    public Object getInterview(long accountId, long surveyId, String interviewId, Continuation<? super Interview> continuation);

    public Object renameInterviewTmpFile(long accountId, long surveyId, long interviewId, boolean finished, String fileName, Continuation<? super Boolean> continuation);

    public Object getInterviews(long surveyId, Continuation<? super List<? extends Interview>> continuation);

    public Object isServerNoTimeout(long serverId, Continuation<? super Boolean> continuation);
}
