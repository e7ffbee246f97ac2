/*
 * Reads and writes app-wide settings in the default SharedPreferences: media view, sort field and
 * order, theme, resume choice and two rate-prompt values. Keys for the list settings come from
 * string resources, and their defaults are picked by position from resource arrays. rate_millis
 * and rate_counter use literal keys. The context is held weakly, so a call whose key or default
 * comes from resources needs it still referenced.
 */
package uk.syvinor.video.player.preferences;

import android.content.Context;

import java.lang.ref.WeakReference;

import uk.syvinor.video.player.R;

public class DefaultPreferences extends BasePreferences {
    private WeakReference<Context> contextRef;

    // Uses the default shared preferences of the context
    public DefaultPreferences(Context context) {
        super(context, true);
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Returns 0 until a time has been stored, and stores 0 on that first read.
     */
    public long getRateMillis() {
        return getOrPutLong("rate_millis", 0L);
    }

    public int getMediaView() {
        int[] options = contextRef.get().getResources().getIntArray(R.array.pref_media_view);
        // Defaults to the first value of pref_media_view.
        return getOrPutInt(contextRef.get().getString(R.string.pref_media_view_key), options[0]);
    }

    public int getRateCounter() {
        // Starts at 0; setRateCounter stores the new count.
        return getOrPutInt("rate_counter", 0);
    }

    public int getSortBy() {
        int[] options = contextRef.get().getResources().getIntArray(R.array.pref_sort_by);
        // Defaults to the third value of pref_sort_by, so that array needs at least three entries.
        return getOrPutInt(contextRef.get().getString(R.string.pref_sort_by_key), options[2]);
    }

    public int getSortOrder() {
        int[] options = contextRef.get().getResources().getIntArray(R.array.pref_sort_order);
        // Defaults to the second value of pref_sort_order.
        return getOrPutInt(contextRef.get().getString(R.string.pref_sort_order_key), options[1]);
    }


    public String getTheme() {
        String[] themes = contextRef.get().getResources().getStringArray(R.array.pref_theme_options);
        // Defaults to the second theme option; the stored string is returned unchanged.
        return getOrPutString(contextRef.get().getString(R.string.pref_theme_key), themes[1]);
    }

    /**
     * The default is the first entry of pref_resume_media_values, resume where the item was left.
     */
    public boolean isResumeMedia() {
        String[] values = contextRef.get().getResources().getStringArray(R.array.pref_resume_media_values);
        // Comparing with values[0] turns the stored string into a boolean; any other stored value
        // reads as false.
        return getOrPutString(contextRef.get().getString(R.string.pref_resume_media_key), values[0]).equals(values[0]);
    }

    public void setRateMillis(long value) {
        putLong("rate_millis", value);
    }

    public void setMediaView(int value) {
        putInt(contextRef.get().getString(R.string.pref_media_view_key), value);
    }

    public void setRateCounter(int value) {
        putInt("rate_counter", value);
    }

    public void setSortBy(int value) {
        putInt(contextRef.get().getString(R.string.pref_sort_by_key), value);
    }

    public void setSortOrder(int value) {
        putInt(contextRef.get().getString(R.string.pref_sort_order_key), value);
    }

}
