/*
 * Turns millisecond or second counts into countdown text: one labelled string with zero-padded
 * day, hour, minute and second parts, or arrays of hour/minute/second or day/hour/minute fields.
 */
package com.melrinix.marketing.utils;

public class CountDownUtil {

    /**
     * Example: 90061000 ms gives 01天01小时01分钟01秒; days are left out when under one day while lower
     * units print as 00, a negative value gets a leading minus, and any sub-second remainder is
     * dropped.
     */
    public static String millis2FitTimeSpan(long millis) {
        String[] units = {"天", "小时", "分钟", "秒"};
        if (millis == 0) return "0" + units[3];
        StringBuilder sb = new StringBuilder();
        if (millis < 0) {
            sb.append("-");
            millis = -millis;
        }
        int[] unitLen = {86400000, 3600000, 60000, 1000, 1};
        for (int i = 0; i < 4; i++) {
            if (millis >= unitLen[i]) {
                long mode = millis / unitLen[i];
                millis -= mode * unitLen[i];
                sb.append((mode < 10? "0" + mode: String.valueOf(mode))).append(units[i]);
            } else {
                if (i != 0) {
                    sb.append("00").append(units[i]);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Example: 3725 becomes {"01","02","05"}; hours above 99 print in full, and zero or negative
     * input returns all "00".
     */
    public static String[] secondToHms(int second) {
        String[] time = new String[] {"00", "00", "00"};
        if (second <= 0) return time;
        int[] unitLen = {3600, 60, 1};
        for (int i = 0; i < 3; i++) {
            if (second >= unitLen[i]) {
                long mode = second / unitLen[i];
                second -= mode * unitLen[i];
                time[i] = (mode < 10? "0" + mode: String.valueOf(mode));
            } else {
                time[i] = "00";
            }
        }
        return time;
    }

    /**
     * Fields are unpadded and leftover seconds are discarded, so 90061 gives {"1","1","1"}.
     */
    public static String[] secondToDhm(int second) {
        String[] time = new String[] {"0", "0", "0"};
        if (second <= 0) return time;
        int[] unitLen = {24 * 3600, 3600, 60};
        for (int i = 0; i < 3; i++) {
            if (second >= unitLen[i]) {
                long mode = second / unitLen[i];
                second -= mode * unitLen[i];
                time[i] = String.valueOf(mode);
            } else {
                time[i] = "0";
            }
        }
        return time;
    }
}
