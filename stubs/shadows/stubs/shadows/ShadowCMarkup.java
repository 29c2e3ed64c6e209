/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * a Robolectric shadow that answers the wrapper's native methods with the plain logic in
 * stubs.engine. Registered in src/test/resources/robolectric.properties (shadows=...,
 * instrumentedPackages=com.bratenix.sdk.cpp). See stubs/shadows/README.md.
 */
package stubs.shadows;

import com.bratenix.sdk.cpp.modelsCpp.CMarkup;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.engine.Handles;
import stubs.engine.Markup;

/** CMarkup: an XML document (stubs.engine.Markup, JDK DOM). Freed with its wrapper. */
@Implements(CMarkup.class)
public class ShadowCMarkup {
    private Markup peer;

    @Implementation
    protected long createMarkup() {
        peer = new Markup();
        return Handles.putWeak(peer);
    }

    @Implementation
    protected String GetDoc(long ptr) {
        return Handles.get(ptr, Markup.class).getDoc();
    }

    @Implementation
    protected boolean setDoc(long ptr, String xmlDoc) {
        return Handles.get(ptr, Markup.class).setDoc(xmlDoc);
    }
}
