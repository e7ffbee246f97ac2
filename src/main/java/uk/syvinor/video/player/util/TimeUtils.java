package uk.syvinor.video.player.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

/**
 * Provides utility methods for manipulating and formatting time-based values.
 */

public class TimeUtils {
    /**
    * Formats an integer millisecond duration to the elapsed time in the format: %d:%02d:%02d or
    * %02d:%02d.
    *
    * @param ms Duration in milliseconds.
    * @return Formatted elapsed time.
    */

    public static String formatDuration(long ms) {
        StringBuilder builder = new StringBuilder();
        // Uses the default locale, so digits may not be ASCII.
        Formatter formatter = new Formatter(builder, Locale.getDefault());
        // The sub-second remainder is dropped. 3723500 ms prints as 1:02:03 and 83000 ms as 01:23.
        long totalSeconds = ms / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        builder.setLength(0);
        return ((hours > 0) ? formatter.format("%d:%02d:%02d", hours, minutes, seconds) :
                formatter.format("%02d:%02d", minutes, seconds)).toString();
    }

    public static String formatDateTime(long millis) {
        // 12-hour clock with an AM/PM marker, in the device time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyy hh:mm:ss a", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return formatter.format(calendar.getTime());
    }

    public static boolean isDaytime() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Hours 7 through 17 count as daytime, by local device time.
        return hour > 6 && hour < 18;
    }
}
