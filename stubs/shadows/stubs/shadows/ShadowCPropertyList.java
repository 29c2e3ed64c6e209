/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * a Robolectric shadow that answers the wrapper's native methods with the plain logic in
 * stubs.engine. Registered in src/test/resources/robolectric.properties (shadows=...,
 * instrumentedPackages=com.bratenix.sdk.cpp). See stubs/shadows/README.md.
 */
package stubs.shadows;

import com.bratenix.sdk.cpp.modelsCpp.CPropertyList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.engine.Handles;
import stubs.engine.PropertyList;

/** CPropertyList: a media record "Pos=..&Type=..&Path=.." (stubs.engine.PropertyList). */
@Implements(CPropertyList.class)
public class ShadowCPropertyList {
    private PropertyList peer;

    @Implementation
    protected long createPropertyList() {
        peer = new PropertyList();
        return Handles.putWeak(peer);
    }

    @Implementation
    protected int GetPropertyLong(long ptr, String key) {
        return list(ptr).getInt(key);
    }

    @Implementation
    protected int GetPropertyShort(long ptr, String key) {
        return list(ptr).getInt(key);
    }

    @Implementation
    protected String GetPropertyString(long ptr, String key) {
        return list(ptr).getString(key);
    }

    @Implementation
    protected String GetString(long ptr) {
        return list(ptr).getString();
    }

    @Implementation
    protected void SetProperty(long ptr, String key, String content) {
        list(ptr).set(key, content);
    }

    @Implementation
    protected void SetString(long ptr, String text) {
        list(ptr).setString(text);
    }

    private static PropertyList list(long ptr) {
        return Handles.get(ptr, PropertyList.class);
    }
}
