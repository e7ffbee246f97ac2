package uk.syvinor.video.player.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Base for typed preference stores. It uses either the app's default SharedPreferences or a
 * private file named player4k, and offers read-with-default and write helpers. The getOrPut
 * methods store the default the first time a key is missing, so later reads, and other code
 * reading the same file, see that value as saved. Writes go through apply, which updates memory at
 * once and writes to disk in the background.
 */
public abstract class BasePreferences {
    private SharedPreferences prefs;


    BasePreferences(Context context, boolean useDefault) {
        if (useDefault) { prefs = PreferenceManager.getDefaultSharedPreferences(context); } else
            prefs = context.getSharedPreferences("player4k", Context.MODE_PRIVATE);
    }

    boolean getOrPutBoolean(String key, boolean defValue) {
        // Only the presence of the key is checked; if it holds a value of another type, the typed
        // read below throws ClassCastException.
        if (!prefs.contains(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, defValue);
            editor.apply();
        }
        // apply has already updated the in-memory map, so a first call returns defValue, not
        // false.
        return prefs.getBoolean(key, false);
    }

    int getOrPutInt(String key, int defValue) {
        if (!prefs.contains(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, defValue);
            editor.apply();
        }
        return prefs.getInt(key, defValue);
    }

    long getOrPutLong(String key, long defValue) {
        if (!prefs.contains(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, defValue);
            editor.apply();
        }
        return prefs.getLong(key, defValue);
    }

    protected String getOrPutString(String key, String defValue) {
        if (!prefs.contains(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, defValue);
            editor.apply();
        }
        return prefs.getString(key, defValue);
    }

    void putBoolean(String key, boolean value) {
        // A null key or missing preferences makes the write a silent no-op.
        if (key != null) {
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(key, value);
                editor.apply();
            }
        }
    }

    void putInt(String key, int value) {
        if (key != null) {
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(key, value);
                editor.apply();
            }
        }
    }

    void putLong(String key, long value) {
        if (key != null) {
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(key, value);
                editor.apply();
            }
        }
    }
}
