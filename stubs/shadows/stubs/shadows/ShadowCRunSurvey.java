/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * a Robolectric shadow that answers the wrapper's native methods with the plain logic in
 * stubs.engine. Registered in src/test/resources/robolectric.properties (shadows=...,
 * instrumentedPackages=com.bratenix.sdk.cpp). See stubs/shadows/README.md.
 */
package stubs.shadows;

import com.bratenix.sdk.cpp.modelsCpp.CRunSurvey;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.engine.Handles;
import stubs.engine.Interview;
import stubs.engine.Pages;
import stubs.engine.Params;
import stubs.engine.Question;

/** CRunSurvey: renders screens as HTML and reads the posted answers (stubs.engine.Pages). */
@Implements(CRunSurvey.class)
public class ShadowCRunSurvey {
    /** CRunSurvey holds no state: every instance shares one handle. */
    private static final long HANDLE = Handles.put(Pages.class);

    static {
        ActionUrl.install();
    }

    @Implementation
    protected long createRunSurvey() {
        return HANDLE;
    }

    /** The page of the screen (a Question) for the interview; style is the active position. */
    @Implementation
    protected String CreateHTMLFile(long ptr, long masquePtr, long ecranPtr, int style) {
        Interview interview = Handles.get(masquePtr, Interview.class);
        Question q = Handles.find(ecranPtr, Question.class);
        if (q == null) {
            q = interview.advanceToScreen();
        }
        return Pages.render(interview, q, null);
    }

    /** {action code, parameter}; see Pages.readDataFromPost. */
    @Implementation
    protected String[] ReadDataFromPost(long ptr, int csrfToken, long masquePtr, long parameterPtr) {
        return Pages.readDataFromPost(csrfToken, Handles.find(masquePtr, Interview.class),
                Handles.get(parameterPtr, Params.class));
    }
}
