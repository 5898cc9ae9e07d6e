/*
 * Picks the largest unit the elapsed time reaches and truncates the count. For example, 119
 * seconds gives 119000 / 60000 = 1, "1 minute ago", and 25 hours gives "1 day ago".
 */
package utils;

import android.app.Activity;

/**
 * Says how long ago a time was, e.g. "just now", "5 minutes ago", "1 day ago".
 */
public class TimeAgoFormatter {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public TimeAgoFormatter(Activity activity) {
    }

    public String getTimeAgo(long time) {
        long elapsed = System.currentTimeMillis() - time;
        // A time in the future gives a negative elapsed value, which also reads "just now".
        if (elapsed < MINUTE) {
            return "just now";
        } else if (elapsed < HOUR) {
            return plural(elapsed / MINUTE, "minute");
        } else if (elapsed < DAY) {
            return plural(elapsed / HOUR, "hour");
        } else {
            return plural(elapsed / DAY, "day");
        }
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
