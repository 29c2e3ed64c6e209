/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * a Robolectric shadow that answers the wrapper's native methods with the plain logic in
 * stubs.engine. Registered in src/test/resources/robolectric.properties (shadows=...,
 * instrumentedPackages=com.bratenix.sdk.cpp). See stubs/shadows/README.md.
 */
package stubs.shadows;

import com.bratenix.sdk.cpp.modelsCpp.CIsapiParameter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.engine.Handles;
import stubs.engine.Params;

/** CIsapiParameter: the parameters a page posts (stubs.engine.Params). */
@Implements(CIsapiParameter.class)
public class ShadowCIsapiParameter {
    private Params peer;

    @Implementation
    protected long createIsapiParameter() {
        peer = new Params();
        return Handles.putWeak(peer);
    }

    @Implementation
    protected boolean Parse(long ptr, String postedData) {
        return params(ptr).parse(postedData);
    }

    /** Called as (key, value), both already decoded (QuestionnaireImport.setIdentityAndShow). */
    @Implementation
    protected void ParseIndividualComponents(long ptr, String filedata, String filename) {
        params(ptr).parseComponents(filedata, filename);
    }

    @Implementation
    protected void ParseIndividualComponent(long ptr, String filedata) {
        params(ptr).parseComponent(filedata);
    }

    @Implementation
    protected String Get(long ptr, String key) {
        return params(ptr).get(key);
    }

    private static Params params(long ptr) {
        return Handles.get(ptr, Params.class);
    }
}
