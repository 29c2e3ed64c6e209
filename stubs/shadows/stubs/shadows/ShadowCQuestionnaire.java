/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * a Robolectric shadow that answers the wrapper's native methods with the plain logic in
 * stubs.engine. Registered in src/test/resources/robolectric.properties (shadows=...,
 * instrumentedPackages=com.bratenix.sdk.cpp). See stubs/shadows/README.md.
 */
package stubs.shadows;

import com.bratenix.sdk.cpp.modelsCpp.CQuestionnaire;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.engine.Handles;
import stubs.engine.Markup;
import stubs.engine.MediaResource;
import stubs.engine.Questionnaire;

/** CQuestionnaire: a survey definition (stubs.engine.Questionnaire). */
@Implements(CQuestionnaire.class)
public class ShadowCQuestionnaire {

    @Implementation
    protected long createQuestionnaire() {
        return new Questionnaire(false).handle();
    }

    /** Frees a questionnaire the app made; one that belongs to a survey stays with the survey. */
    @Implementation
    protected void destroyQuestionnaire(long ptr) {
        Questionnaire q = Handles.find(ptr, Questionnaire.class);
        if (q != null && !q.ownedBySurvey()) {
            for (MediaResource r : q.resources()) {
                r.release();
            }
            q.release();
        }
    }

    @Implementation
    protected void setJSTestPath(long ptr, String path) {
        questionnaire(ptr).setJsTestPath(path);
    }

    @Implementation
    protected void setResourceTestPath(long ptr, String path) {
        questionnaire(ptr).setMediaTestPath(path);
    }

    @Implementation
    protected void setJSLivePath(long ptr, String path) {
        questionnaire(ptr).setJsLivePath(path);
    }

    @Implementation
    protected void setResourceLivePath(long ptr, String path) {
        questionnaire(ptr).setMediaLivePath(path);
    }

    @Implementation
    protected void setUsedInLocal(long ptr, boolean used) {
        questionnaire(ptr).setLocalUsage(used);
    }

    @Implementation
    protected boolean fromXML(long ptr, long markupPtr) {
        Markup markup = Handles.find(markupPtr, Markup.class);
        return markup != null && questionnaire(ptr).load(markup.document());
    }

    @Implementation
    protected int getResourceCount(long ptr) {
        return questionnaire(ptr).resources().size();
    }

    @Implementation
    protected long getResource(long ptr, int index) {
        MediaResource r = questionnaire(ptr).resource(index);
        return r == null ? 0L : r.handle();
    }

    @Implementation
    protected long getAdrResource(long ptr, int index) {
        return getResource(ptr, index);
    }

    /** Notes where an archive resource (type 5 or 6) was unpacked. */
    @Implementation
    protected boolean prepareAdxObject(long ptr, int index, String tmpFolder) {
        MediaResource r = questionnaire(ptr).resource(index);
        if (r == null) {
            return false;
        }
        r.setUnpackedFolder(tmpFolder);
        return true;
    }

    private static Questionnaire questionnaire(long ptr) {
        return Handles.get(ptr, Questionnaire.class);
    }
}
