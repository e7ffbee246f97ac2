package uk.syvinor.video.player.util;

import java.io.File;

/**
 * Provides utilities for extracting path components from string absolute paths.
 */
public class PathUtils {
    public static String getFileName(String path) {
        // Null gives an empty string. A path with no separator comes back whole.
        return (path != null) ? path.substring(path.lastIndexOf(File.separator) + 1) : "";
    }

    public static String getParentPath(String path) {
        // Path must not be null. "/a/b" gives "/a".
        int lastIdx = path.lastIndexOf(File.separator);
        return (lastIdx != -1) ? path.substring(0, lastIdx) : path;
    }
}
