/*
 * Sorts a duration in milliseconds into a two-second range label, with separate labels for
 * negative values and for 16 seconds or more.
 */
package app.util;

public class DurationFormatter {
    public static String formatRange(long milliseconds) {
        String result;
        if (milliseconds < 0L) {
            result = "<0s";
        } else if (milliseconds >= 16000L) {
            result = "16-s";
        } else {
            // Integer division rounds down to an even second: 5300 ms gives 5300 / 2000 = 2, times
            // 2 = 4, so "4-6s". 15999 gives "14-16s".
            long startValue = milliseconds / 2000L * 2L;
            long endValue = startValue + 2L;
            result = startValue + "-" + endValue + "s";
        }
        return result;
    }

}
