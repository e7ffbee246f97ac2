/*
 * Turns a byte count into a short, readable size string.
 */
package uk.syvinor.video.player.util;

import java.util.Locale;

public class FormatUtils {
    public static String formatBytes(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp is the largest power of unit not above bytes: 1536 with unit 1024 gives exp 1, which
        // prints as 1.5 KB.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
        return String.format(Locale.US,"%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
