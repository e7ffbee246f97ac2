/*
 * Holds the storage permission pair and a set of absolute folder paths on external storage to
 * leave out, such as alarm, notification, ringtone and Android data folders.
 */
package uk.syvinor.video.player.storage;

import android.Manifest;
import android.os.Environment;

import java.util.Set;
import java.util.TreeSet;

public class StoragePaths {

    /**
     * Both write and read external storage permissions, as an array ready to pass to a permission
     * request.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * A lookup must match a full path but ignores case; a subfolder of an excluded folder is not
     * in the set.
     */
    public static final Set<String> excludedDirectories;

    static {
        String[] directories = new String[]{
                "/alarms",
                "/notifications",
                "/ringtones",
                "/media/alarms",
                "/media/notifications",
                "/media/ringtones",
                "/media/audio/alarms",
                "/media/audio/notifications",
                "/media/audio/ringtones",
                "/android/data",
                "/android/media",
                "/Android/media/com.google.android.talk/Notifications",
                "/Android/media/com.google.android.talk/Ringtones"
        };
        // Built once when the class loads, from the root known at that moment. Folders match
        // without regard to case, as "/alarms" names the Alarms folder.
        excludedDirectories = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (String dir : directories) {
            // Each entry becomes an absolute path with the storage root as prefix; for example, a
            // root of /sdcard turns "/alarms" into "/sdcard/alarms".
            excludedDirectories.add(Environment.getExternalStorageDirectory().getPath()+ dir);
        }
    }
}
