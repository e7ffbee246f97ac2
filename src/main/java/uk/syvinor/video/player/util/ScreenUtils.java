/*
 * Measures the display and controls the system bars for an activity. getScreenHeight and
 * getScreenWidth read DisplayMetrics from the default display. When hasNavigationBar reports a
 * bar, they add bar sizes that depend on isPortrait, and values in the DPI unit pass through
 * dpToPx and pxToDp around that addition. The other helpers resolve system resources by name, set
 * system UI flags on the decor view and classify the display's shape.
 */
package uk.syvinor.video.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Provides utility methods for changes to screen state.
 */

public class ScreenUtils {
    /**
     * Selects what the size getters return: PIXEL reads the pixel count, and DPI reads the
     * metrics' xdpi or ydpi for that axis.
     */
    public enum UnitType {
        PIXEL,
        DPI
    }

    /**
     * Gets height of the display.
     *
     * @param context Context.
     * @return The height of the display.
     */
    public static float getScreenHeight(Context context, UnitType unitType) {
        // Both bar heights are read in pixels up front, even when no navigation bar exists and
        // they go unused.
        int sbHeight = getStatusBarHeight(context);
        int nbHeight = getNavigationBarHeight(context);
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dimens = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dimens);
            float heightPixels = -1;
            // A null unitType throws NullPointerException here, because a switch on an enum
            // dereferences it.
            switch (unitType) {
                case PIXEL:
                    heightPixels = dimens.heightPixels;
                    break;

                case DPI:
                    heightPixels = dimens.ydpi;
                    break;
            }

            // Bars count only when the system reports a navigation bar: landscape adds both the
            // navigation and status bar heights, and portrait adds only the navigation bar height.
            if (hasNavigationBar(context)) {
                if (!isPortrait(context)) {
                    if (unitType == UnitType.DPI) {
                        // Bar heights are in pixels, so the value is scaled up, increased and
                        // scaled back: at densityDpi 320 the factor is 2, so 400 becomes 800,
                        // adding 168 px of bars gives 968, and scaling back gives 484.
                        heightPixels = dpToPx(context, heightPixels);
                        heightPixels += (nbHeight + sbHeight);
                        heightPixels = pxToDp(context, heightPixels);
                    } else {
                        heightPixels += (nbHeight + sbHeight);
                    }
                } else {
                    if (unitType == UnitType.DPI) {
                        heightPixels = dpToPx(context, heightPixels);
                        heightPixels += nbHeight;
                        heightPixels = pxToDp(context, heightPixels);
                    } else {
                        heightPixels += nbHeight;
                    }
                }
            }

            return heightPixels;
        } else {
            // Without a WindowManager the result is 0.
            return 0;
        }
    }

    /**
     * Gets width of the display.
     *
     * @param context Context.
     * @return Width of display.
     */

    public static float getScreenWidth(Context context, UnitType unitType) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dimens = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dimens);
            float widthPixels = -1;
            switch (unitType) {
                case PIXEL:
                    widthPixels = dimens.widthPixels;
                    break;

                case DPI:
                    widthPixels = dimens.xdpi;
                    break;
            }

            // Width grows only in landscape, and only by the navigation bar height, so the status
            // bar never affects width.
            if (hasNavigationBar(context)) {
                if (!isPortrait(context)) {
                    if (unitType == UnitType.DPI) {
                        widthPixels = dpToPx(context, widthPixels);
                        widthPixels += getNavigationBarHeight(context);
                        widthPixels = pxToDp(context, widthPixels);
                    } else {
                        widthPixels += getNavigationBarHeight(context);
                    }
                }
            }

            return widthPixels;
        } else {
            return 0;
        }
    }

    /**
     * Convert between pixels to density independent pixels.
     *
     * @param context Relevant context.
     * @return Value passed in converted to density independent pixels.
     */

    public static float pxToDp(Context context, float px) {
        // Divides by densityDpi over the 160 baseline: at 480 dpi, 90 px becomes 30.
        return px / (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

     /**
     * Convert between density independent pixels to pixels.
     *
     * @param context Relevant context.
     * @return Value passed in converted to pixels.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
    * Checks if the device is displaying in portrait mode.
     *
     * @param context Context.
     * @return Whether the device is in portrait orientation.
     */

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
    * Gets height of the navigation bar.
     *
     * @param context Context.
     * @return Height of navigation bar.
     */

    public static int getNavigationBarHeight(Context context) {
        // getIdentifier returns 0 when the system defines no such dimension, and the height is
        // then 0.
        int resource = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resource > 0) {
            return context.getResources().getDimensionPixelSize(resource);
        }

        return 0;
    }

    /**
    * Gets height of the status bar.
     *
     * @param context Context.
     * @return Height of status bar.
     */

    public static int getStatusBarHeight(Context context) {
        int resource = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resource > 0) {
            return context.getResources().getDimensionPixelSize(resource);
        }

        return 0;
    }

    public static boolean hasNavigationBar(Context context) {
        // True only when the system defines config_showNavigationBar and it is set, so a missing
        // resource counts as no bar.
        int resource = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return resource > 0 && context.getResources().getBoolean(resource);
    }

    public static void setLayoutFullscreen(Activity activity) {
        // Lets content lay out behind the status and navigation bars while leaving both bars
        // visible.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void hideSystemUi(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Below KitKat nothing changes. Otherwise the flags hide both bars and lay content under
        // them, and IMMERSIVE keeps them hidden until an edge swipe.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int activeFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(activeFlags);
        }
    }

    public static boolean isTablet(Context context) {
        Resources res = context.getResources();
        Configuration cfg = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // True for a square display, for a smallest width of 600 dp or more, or for any display
        // taller than it is wide, so any portrait-shaped screen returns true whatever its size.
        return (dm.widthPixels == dm.heightPixels || cfg.smallestScreenWidthDp >= 600) || dm.widthPixels < dm.heightPixels;
    }
}
