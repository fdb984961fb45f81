/*
 * Provides log overloads for text or ints, with an optional tag; every body is empty, so calls
 * have no effect.
 */
package cn.vallaren.shengqian.util;

/** * 日志工具，当前不输出任何内容 */
public class LogUtils {

    public static void log(String text) {
    }

    public static void log(int text) {
    }

    public static void log(String tag, String text) {
    }

    public static void log(String tag, int text) {
    }
}
