/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * a Robolectric shadow that answers the wrapper's native methods with the plain logic in
 * stubs.engine. Registered in src/test/resources/robolectric.properties (shadows=...,
 * instrumentedPackages=com.bratenix.sdk.cpp). See stubs/shadows/README.md.
 */
package stubs.shadows;

import com.bratenix.sdk.cpp.modelsCpp.CMediaResource;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.engine.Handles;
import stubs.engine.MediaResource;

/** CMediaResource: one resource of a definition (stubs.engine.MediaResource). */
@Implements(CMediaResource.class)
public class ShadowCMediaResource {

    @Implementation
    protected long getCheckSum(long ptr) {
        return resource(ptr).checksum;
    }

    @Implementation
    protected long getId(long ptr) {
        return resource(ptr).id;
    }

    @Implementation
    protected String getFileName(long ptr) {
        return resource(ptr).name;
    }

    @Implementation
    protected int getType(long ptr) {
        return resource(ptr).type;
    }

    @Implementation
    protected void setPath(long ptr, String path) {
        resource(ptr).setPath(path);
    }

    private static MediaResource resource(long ptr) {
        return Handles.get(ptr, MediaResource.class);
    }
}
