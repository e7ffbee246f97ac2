/*
 * Resolves an activity's theme attributes, either to a drawable or to the attribute's raw data.
 */
package uk.syvinor.video.player.util;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Utility class for obtaining the current theme.
 */

public class ThemeUtils {
    public static Drawable getThemeDrawable(Activity activity, int id) {
        TypedArray attributes = activity.getTheme().obtainStyledAttributes(new int[] { id });
        // The resource id falls back to 0 when the attribute holds no reference, and the array is
        // recycled once the id has been read from it.
        int resId = attributes.getResourceId(0, 0);
        attributes.recycle();
        return activity.getResources().getDrawable(resId);
    }

    public static int getThemeAttributeValue(Activity activity, int id) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(id, value, true);
        // resolveRefs true follows references to the final value, so data holds, for example, the
        // color int of a color attribute.
        return value.data;
    }
}
