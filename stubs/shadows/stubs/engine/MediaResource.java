/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * plain Java logic behind the Robolectric shadows of com.bratenix.sdk.cpp.modelsCpp.
 * Formats: stubs/shadows/README.md.
 */
package stubs.engine;

/** CMediaResource: one resource listed by a survey definition (Resource Id Name Type CheckSum). */
public final class MediaResource extends Handles.Stable {
    public final long id;
    public final String name;
    public final int type;
    public final long checksum;
    /** Set by the app (CMediaResource.setFilePath): where the page finds the file. */
    private volatile String path;
    /** Set by prepareAdxEntry for unpacked archives (types 5 and 6). */
    private volatile String unpackedFolder;

    public MediaResource(long id, String name, int type, long checksum) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.checksum = checksum;
    }

    public String path() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String unpackedFolder() {
        return unpackedFolder;
    }

    public void setUnpackedFolder(String folder) {
        this.unpackedFolder = folder;
    }
}
