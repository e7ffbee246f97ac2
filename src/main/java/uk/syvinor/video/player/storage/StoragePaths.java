package uk.syvinor.video.player.storage;

import android.Manifest;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage permissions and media folders under the external storage root.
 */
public class StoragePaths {

    public static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final List<String> mediaDirectories;

    static {
        // Each entry is appended to the root path, e.g. "/storage/emulated/0" + "/alarms".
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
                "/storage/emulated/0/Android/media/com.google.android.talk/Notifications",
                "/storage/emulated/0/Android/media/com.google.android.talk/Ringtones"
        };
        // Built once when the class loads, from the root known at that moment.
        mediaDirectories = new ArrayList<>();
        for (String dir : directories) {
            mediaDirectories.add(Environment.getExternalStorageDirectory().getPath()+ dir);
        }
    }
}
