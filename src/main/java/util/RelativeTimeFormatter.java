package util;

import java.util.Date;

/**
 * Formats a past time relative to now, e.g. "just now", "5 minutes ago", "3 hours ago" or
 * "2 days ago".
 */
public class RelativeTimeFormatter {

    public RelativeTimeFormatter() {
    }

    public String format(Date date) {
        long minutes = (System.currentTimeMillis() - date.getTime()) / (60 * 1000);
        if (minutes < 1) {
            return "just now";
        }
        if (minutes < 60) {
            return ago(minutes, "minute");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return ago(hours, "hour");
        }
        return ago(hours / 24, "day");
    }

    private static String ago(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
