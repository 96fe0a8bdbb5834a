/*
 * Formats a millisecond count as playback time, adding an hour field only from one hour up.
 */
package com.ixrotro.mobile.util;

import java.util.Locale;

public class TimeUtil {
    /**
     * 毫秒转为播放时间："mm:ss"，满一小时为 "hh:mm:ss"
     */
    public static String getTime(long ms) {
        // Negative input counts as 0. Example: 3,725,000 ms is 3725 s, giving "01:02:05"; 59,999
        // ms gives "00:59".
        long s = Math.max(0, ms) / 1000;
        if (s >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
