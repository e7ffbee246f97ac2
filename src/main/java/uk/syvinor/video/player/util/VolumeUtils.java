/*
 * Reads and sets the music stream volume through AudioManager, returning 0 from the getters when
 * the service is unavailable.
 */
package uk.syvinor.video.player.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Provides utility methods for volume state.
 */

public class VolumeUtils {
    public static void setVolume(Context context, int level) {
        AudioManager manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (manager != null) {
            // Flag 0 changes the level without showing the system volume UI, and the level uses
            // the stream's own scale, from 0 up to getMaxVolume.
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
        }
    }

    public static int getMaxVolume(Context context) {
        AudioManager manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return manager != null ? manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
    }


    public static int getVolume(Context context) {
        AudioManager manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return manager != null ? manager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }
}
