/*
 * Reads and writes player settings (background mode, night mode, repeat mode, screen resize,
 * screen rotation and mute) in the private player4k file, not the default preferences. Keys come
 * from string resources, and numeric defaults are picked by position from resource arrays. A value
 * is stored on its first read. The context is held weakly, so each call needs it still referenced.
 */
package uk.syvinor.video.player.preferences;

import android.content.Context;

import java.lang.ref.WeakReference;

import uk.syvinor.video.player.R;

public class PlayerPreferences extends BasePreferences {
    private WeakReference<Context> contextRef;

    public PlayerPreferences(Context context) {
        // false selects the private player4k file in BasePreferences.
        super(context, false);
        this.contextRef = new WeakReference<>(context);
    }


    public boolean isBackgroundMode() {
        // Defaults to false, stored on the first read.
        return getOrPutBoolean(contextRef.get().getString(R.string.pref_background_mode_key), false);
    }

    public boolean isNightMode() {
        return getOrPutBoolean(contextRef.get().getString(R.string.pref_night_mode_key), false);
    }

    public int getRepeatMode() {
        int[] options = contextRef.get().getResources().getIntArray(R.array.pref_repeat_mode);
        // Defaults to the second value of pref_repeat_mode, so that array needs at least two
        // entries.
        return getOrPutInt(contextRef.get().getString(R.string.pref_repeat_mode_key), options[1]);
    }

    public int getScreenResize() {
        int[] options = contextRef.get().getResources().getIntArray(R.array.pref_screen_resize);
        // Defaults to the first value of pref_screen_resize.
        return getOrPutInt(contextRef.get().getString(R.string.pref_screen_resize_key), options[0]);
    }

    public int getScreenRotation() {
        int[] options = contextRef.get().getResources().getIntArray(R.array.pref_screen_rotation);
        // Defaults to the first value of pref_screen_rotation.
        return getOrPutInt(contextRef.get().getString(R.string.pref_screen_rotation_key), options[0]);
    }

    public void setBackgroundMode(boolean value) {
        // Takes effect for the next isBackgroundMode read, since BasePreferences writes through
        // apply.
        putBoolean(contextRef.get().getString(R.string.pref_background_mode_key), value);
    }

    public void setMuteVolume(boolean value) {
        putBoolean(contextRef.get().getString(R.string.pref_mute_volume_key), value);
    }

    public void setNightMode(boolean value) {
        putBoolean(contextRef.get().getString(R.string.pref_night_mode_key), value);
    }

    public void setRepeatMode(int value) {
        putInt(contextRef.get().getString(R.string.pref_repeat_mode_key), value);
    }

    public void setScreenResize(int value) {
        putInt(contextRef.get().getString(R.string.pref_screen_resize_key), value);
    }

    public void setScreenRotation(int value) {
        putInt(contextRef.get().getString(R.string.pref_screen_rotation_key), value);
    }
}
