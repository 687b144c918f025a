/*
 * Formats a count of seconds as hh:mm:ss; for example, 7322 gives "02:02:02", and hours do not
 * wrap.
 */
package cn.prilatec.sign.utils;

import java.util.Locale;

public class Utils {

    /**
     * 倒计时文字 hh:mm:ss
     */
    public static String cal(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
