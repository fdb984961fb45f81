/*
 * Formats millisecond timestamps with a pattern, using the default locale and time zone.
 */
package cn.vallaren.shengqian.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 毫秒时间戳按格式输出
 */
public class DateFormatUtils {

    public static String formatTimestamp(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String formatMillis(String millis, String pattern) {
        // Throws NumberFormatException for null or non-integer text such as "1.5e3".
        return formatTimestamp(Long.parseLong(millis), pattern);
    }
}
