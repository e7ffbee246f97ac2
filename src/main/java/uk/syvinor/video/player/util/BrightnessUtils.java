/*
 * Reads and writes an activity's window-level screen brightness through its
 * WindowManager.LayoutParams.
 */
package uk.syvinor.video.player.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Provides utility methods for brightness.
 */

public class BrightnessUtils {
    /**
     * Provides utility methods for retrieving current brightness levels.
     */

    public static float getBrightness(Activity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // A value below zero means the window sets no brightness override of its own.
        return layoutParams.screenBrightness;
    }

    public static void setBrightness(Activity activity, float newBrightness) {
        WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
        // Input is on a 0 to 100 scale and is stored as a fraction, so 50 becomes 0.5f, and
        // getBrightness returns that fraction.
        layout.screenBrightness = (newBrightness / 100);
        activity.getWindow().setAttributes(layout);
    }
}
