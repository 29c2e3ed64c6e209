/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * a Robolectric shadow that answers the wrapper's native methods with the plain logic in
 * stubs.engine. Registered in src/test/resources/robolectric.properties (shadows=...,
 * instrumentedPackages=com.bratenix.sdk.cpp). See stubs/shadows/README.md.
 */
package stubs.shadows;

import com.bratenix.sdk.cpp.modelsCpp.CMasque;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.engine.EmptyScreen;
import stubs.engine.Handles;
import stubs.engine.Interview;
import stubs.engine.Markup;
import stubs.engine.Question;
import stubs.engine.Questionnaire;
import stubs.engine.Survey;

/** CMasque: one interview (stubs.engine.Interview). */
@Implements(CMasque.class)
public class ShadowCMasque {

    @Implementation
    protected long CMasqueFromQuestionnaire(long questionnairePtr) {
        return Handles.put(new Interview(Handles.get(questionnairePtr, Questionnaire.class)));
    }

    @Implementation
    protected void destroyMasque(long ptr) {
        Handles.remove(ptr);
    }

    /** The app calls initNew(seed, 0, true): see Interview.createNew. */
    @Implementation
    protected boolean CreateNew(long ptr, long surveyId, long seedId, boolean isCompleted) {
        return interview(ptr).createNew(surveyId, seedId, isCompleted);
    }

    // ---- moving -----------------------------------------------------------------------------

    @Implementation
    protected boolean Avancer(long ptr) {
        return interview(ptr).advance();
    }

    /** Answers the current screen (the first one when the interview has not started). */
    @Implementation
    protected long AvancerEcran(long ptr, long ecranPtr) {
        Question q = interview(ptr).advanceToScreen();
        return q == null ? EmptyScreen.HANDLE : q.handle();
    }

    @Implementation
    protected void PreparerEcran(long ptr, long ecranPtr, boolean skipRoutings, boolean bool) {
        // nothing to prepare: screens have no routings or computed texts
    }

    @Implementation
    protected boolean ApplySkipRoutings(long ptr) {
        return true;
    }

    @Implementation
    protected boolean Reculer(long ptr, int screens) {
        return interview(ptr).moveBack(screens);
    }

    @Implementation
    protected void Reposition(long ptr, int position) {
        interview(ptr).moveTo(position);
    }

    @Implementation
    protected int GetFirstEmptyPosition(long ptr) {
        return interview(ptr).firstEmptyPosition();
    }

    @Implementation
    protected int GetNbrReponse(long ptr) {
        return interview(ptr).responseCount();
    }

    /** The current screen position (0 before the first screen). */
    @Implementation
    protected int GetReponseActive(long ptr) {
        return interview(ptr).position();
    }

    // ---- XML --------------------------------------------------------------------------------

    @Implementation
    protected boolean FromXml(long ptr, long markupPtr) {
        Markup markup = Handles.find(markupPtr, Markup.class);
        return markup != null && interview(ptr).fromXml(markup.document());
    }

    @Implementation
    protected void ToXml(long ptr, long markupPtr) {
        Handles.get(markupPtr, Markup.class).write(interview(ptr).toXml());
    }

    @Implementation
    protected String getMasqueFaceDescription(long questionnairePtr, long masquePtr) {
        return interview(masquePtr).description();
    }

    @Implementation
    protected String GetGUID(long ptr) {
        return interview(ptr).guid();
    }

    // ---- context ----------------------------------------------------------------------------

    @Implementation
    protected void SetAgentName(long ptr, String agentName) {
        interview(ptr).setAgent(agentName);
    }

    @Implementation
    protected void SetDeviceId(long ptr, String deviceId) {
        interview(ptr).setDeviceId(deviceId);
    }

    @Implementation
    protected void SetMode(long ptr, long mode) {
        interview(ptr).setMode(mode);
    }

    @Implementation
    protected void SetLatitude(long ptr, double latitude) {
        interview(ptr).setLatitude(latitude);
    }

    @Implementation
    protected void SetLongitude(long ptr, double longitude) {
        interview(ptr).setLongitude(longitude);
    }

    /** The app passes the CSurvey's pointer: its quotas are checked as answers come in. */
    @Implementation
    protected void SetQuota(long ptr, long surveyPtr) {
        interview(ptr).setQuotaSurvey(Handles.find(surveyPtr, Survey.class));
    }

    @Implementation
    protected void SetInterviewStatus(long ptr, boolean finished) {
        interview(ptr).setFinished(finished);
    }

    @Implementation
    protected void SetWebIdentity(long ptr, String value) {
        interview(ptr).setIdentity(value);
    }

    @Implementation
    protected void SetWebResolution(long ptr, String value) {
        interview(ptr).setResolution(value);
    }

    @Implementation
    protected void SetWebCapabilities(long ptr, String value) {
        interview(ptr).setCapabilities(value);
    }

    // ---- media answers ----------------------------------------------------------------------

    /** Called as savePicture(bytes, record, extension, pos): the bytes go into the interview. */
    @Implementation
    protected void storePicture(long ptr, byte[] bytes, String folderName, String fieldName, int posResp) {
        interview(ptr).storePicture(bytes, folderName, fieldName, posResp);
    }

    /** fileName is "lurl:" + the media record with the copied file's Path. */
    @Implementation
    protected void storePictureLocally(long ptr, int posResp, String fileName) {
        interview(ptr).storePictureLocally(posResp, fileName);
    }

    /** A java.util.HashMap of position -> media record text (QuestionnaireImport casts it). */
    @Implementation
    protected Object FindLocalFilesToUpload(long ptr) {
        return interview(ptr).filesToUpload();
    }

    @Implementation
    protected void setUploadedFile(long ptr, String name, int posResp) {
        interview(ptr).setUploadedFile(name, posResp);
    }

    private static Interview interview(long ptr) {
        return Handles.get(ptr, Interview.class);
    }
}
