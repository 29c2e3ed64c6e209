/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * a Robolectric shadow that answers the wrapper's native methods with the plain logic in
 * stubs.engine. Registered in src/test/resources/robolectric.properties (shadows=...,
 * instrumentedPackages=com.bratenix.sdk.cpp). See stubs/shadows/README.md.
 */
package stubs.shadows;

import com.bratenix.sdk.core.entities.Server;
import com.bratenix.sdk.cpp.modelsCpp.CFaceServer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.engine.FaceServer;
import stubs.engine.Handles;

/** CFaceServer: the server's survey list (stubs.engine.FaceServer). */
@Implements(CFaceServer.class)
public class ShadowCFaceServer {

    @Implementation
    protected long createServer(Server server) {
        return Handles.put(new FaceServer(server == null ? "" : server.getName()));
    }

    @Implementation
    protected void destroyServer(long serverPtr) {
        Handles.remove(serverPtr);
    }

    @Implementation
    protected boolean setString(long serverPtr, String xml) {
        return server(serverPtr).setString(xml);
    }

    @Implementation
    protected String getString(long serverPtr) {
        return server(serverPtr).getString();
    }

    @Implementation
    protected long[] getSurveys(long serverPtr) {
        return server(serverPtr).surveyIds();
    }

    /** The argument is a survey id (as every caller passes it), not an index. */
    @Implementation
    protected long getAdrSurvey(long serverPtr, long surveyId) {
        return server(serverPtr).survey(surveyId).handle();
    }

    /** The argument is the survey id to drop; returns the new survey list text. */
    @Implementation
    protected String deleteSurvey(long serverPtr, long surveyId) {
        return server(serverPtr).deleteSurvey(surveyId);
    }

    private static FaceServer server(long ptr) {
        return Handles.get(ptr, FaceServer.class);
    }
}
