package app.util;

import com.bratenix.sdk.core.entities.Resource;

import java.io.File;

/**
 * Folders of a stored survey resource: its file lies in the survey's resource folder, whose name
 * is the epoch-seconds stamp of the download.
 */
public final class ResourcePathResolver {

    private ResourcePathResolver() {
    }

    /** Name of the folder that holds the resource file, or null if the path has no parent. */
    public static String surveyFolder(Resource resource) {
        File folder = new File(resource.getPath()).getParentFile();
        return folder != null ? folder.getName() : null;
    }

    /** Full path of the folder that holds the resource file, or null if the path has no parent. */
    public static String resourceFolder(Resource resource) {
        return new File(resource.getPath()).getParent();
    }
}
