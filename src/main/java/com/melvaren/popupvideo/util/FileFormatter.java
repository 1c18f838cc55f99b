/*
 * Turns millisecond durations into clock strings and byte counts into sizes with 1024-based units.
 */
package com.melvaren.popupvideo.util;

import java.text.DecimalFormat;

public class FileFormatter {

    public static String getFileDurationFormated(int duration) {
        // duration is in milliseconds.
        int minutes = (duration % (3600 * 1000)) / (60 * 1000);
        int seconds = ((duration % (3600 * 1000)) % (60 * 1000))/1000;

        // Hours appear only when nonzero: 3,725,000 ms gives "01:02:05", 125,000 ms gives "02:05".
        if ((duration / (3600 * 1000)) > 0) {
            return String.format("%02d:%02d:%02d", duration / (3600 * 1000), minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }

    }
    

    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // For 1536 bytes the base-1024 log is about 1.06, floored to 1, giving "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

}
