/*
 * Formats seconds as h:mm:ss, m:ss or plain seconds with a fixed count of decimals, so 3725.5 with
 * one decimal becomes 1:02:05.5.
 */
package com.ixrania.androsynth.util;

import java.util.Locale;

/**
 * Converts number of seconds to an appropriately looking string
 */
public class TimeFormat {
    public static String formatTime(double timeInSeconds, int numDecimals) {
        double factor = Math.pow(10, numDecimals);
        // Rounding comes first so a carry reaches the larger units: 59.996 with two decimals
        // becomes 60.0 and prints as 1:00.00.
        double rounded = Math.round(timeInSeconds * factor) / factor;

        int hours = (int) (rounded / 3600);
        double remaining = rounded - (3600 * hours);

        int minutes = (int) (remaining / 60);
        remaining = remaining - (60 * minutes);

        double seconds = remaining;

        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append(":");
        }
        if (minutes > 0 || hours > 0) {
            if (hours > 0 && minutes < 10) {
                sb.append("0");
            }
            sb.append(minutes).append(":");

            // Width is two digits, the point and the decimals, so two decimals give %05.2f and
            // zero decimals give %02.0f, keeping seconds zero-padded.
            String secondsFormat = "%" + "0" + (2 + (numDecimals != 0 ? 1 : 0) + numDecimals) + "." + numDecimals + "f";
            sb.append(String.format(Locale.ENGLISH, secondsFormat, seconds));
        } else { // Seconds only (that's how they look like)
            sb.append(String.format(Locale.ENGLISH, "%." + numDecimals + "f", seconds));
        }

        return sb.toString();
    }

}
