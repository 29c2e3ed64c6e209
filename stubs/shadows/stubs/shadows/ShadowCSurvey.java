/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * a Robolectric shadow that answers the wrapper's native methods with the plain logic in
 * stubs.engine. Registered in src/test/resources/robolectric.properties (shadows=...,
 * instrumentedPackages=com.bratenix.sdk.cpp). See stubs/shadows/README.md.
 */
package stubs.shadows;

import com.bratenix.sdk.cpp.modelsCpp.CSurvey;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.engine.Handles;
import stubs.engine.Interview;
import stubs.engine.Questionnaire;
import stubs.engine.Survey;

/** CSurvey: one survey of a server (stubs.engine.Survey). */
@Implements(CSurvey.class)
public class ShadowCSurvey {

    @Implementation
    protected long getSurveyId(long ptr) {
        return survey(ptr).id();
    }

    @Implementation
    protected String getName(long ptr) {
        return survey(ptr).name();
    }

    /** firstValue: the definition (Survey.xml text); secondValue: the saved quota string. */
    @Implementation
    protected boolean PrepareSurvey(long ptr, String firstValue, String secondValue) {
        return survey(ptr).prepare(firstValue, secondValue);
    }

    @Implementation
    protected long getNewSeed(long ptr) {
        return survey(ptr).newSeed();
    }

    @Implementation
    protected boolean IsQuestionnaireReady(long ptr) {
        return survey(ptr).isReady();
    }

    @Implementation
    protected long GetQuestionnaire(long ptr) {
        Questionnaire q = survey(ptr).questionnaire();
        return q == null ? 0L : q.handle();
    }

    @Implementation
    protected void AddInterview(long ptr, String xml) {
        survey(ptr).addInterview(xml);
    }

    @Implementation
    protected void AddInterviewFromMasque(long ptr, long masquePtr, boolean uuid) {
        survey(ptr).addInterview(Handles.find(masquePtr, Interview.class));
    }

    @Implementation
    protected boolean IsQESUptoDate(long ptr) {
        return survey(ptr).isUpToDate();
    }

    @Implementation
    protected void SetQESUptoDate(long ptr, boolean upToDate) {
        survey(ptr).setUpToDate(upToDate);
    }

    @Implementation
    protected void SetLastRevision(long ptr) {
        survey(ptr).setLastRevision();
    }

    @Implementation
    protected String[] GetAllQuotaVectors(long ptr) {
        return survey(ptr).quotaVectors();
    }

    @Implementation
    protected String GetCcaQuota(long ptr) {
        return survey(ptr).ccaQuota();
    }

    @Implementation
    protected void resetSurvey(long ptr) {
        survey(ptr).reset();
    }

    private static Survey survey(long ptr) {
        return Handles.get(ptr, Survey.class);
    }
}
