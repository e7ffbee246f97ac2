/*
 * Checks whether a given service class appears among the services that ActivityManager reports as
 * running.
 */
package uk.syvinor.video.player.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Provides utility methods for querying service state.
 */

public class ServiceUtils {
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Integer.MAX_VALUE requests the full list. Class names are compared without regard to
            // case, and the first match returns true, while a missing ActivityManager gives false.
            for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equalsIgnoreCase(info.service.getClassName())) {
                    return true;
                }
            }
        }

        return false;
    }
}
