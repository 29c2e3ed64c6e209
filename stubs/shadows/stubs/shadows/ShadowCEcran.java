/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * a Robolectric shadow that answers the wrapper's native methods with the plain logic in
 * stubs.engine. Registered in src/test/resources/robolectric.properties (shadows=...,
 * instrumentedPackages=com.bratenix.sdk.cpp). See stubs/shadows/README.md.
 */
package stubs.shadows;

import com.bratenix.sdk.cpp.modelsCpp.CEcran;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.engine.EmptyScreen;

/** CEcran: a screen. new CEcran() is a placeholder; real screens come from CMasque.advanceToScreen. */
@Implements(CEcran.class)
public class ShadowCEcran {

    @Implementation
    protected long createEcran() {
        return EmptyScreen.HANDLE;
    }
}
