package uk.syvinor.video.player.util;

import android.os.Build;

/**
 * Provides checks for platform features by SDK level.
 */

public class FeatureFlags {
    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastMarshmallow() {
        // Runtime permissions and Settings.System.canWrite start here.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean requiresNotificationChannel() {
        // From Oreo on, a notification is shown only through a channel.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean supportsMediaStyle() {
        // Notification visibility and the platform media style start with Lollipop.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean supportsCustomNotification() {
        // Hiding the notification time (setShowWhen) starts with Jelly Bean MR1.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
