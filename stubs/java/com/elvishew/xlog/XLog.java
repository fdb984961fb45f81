/* Stand-in for the XLog logging library: init(level) sets the lowest android.util.Log level that is
 * logged (Integer.MAX_VALUE logs nothing). */
package com.elvishew.xlog;

public class XLog {
    static int level = android.util.Log.VERBOSE;

    public static void init(int logLevel) {
        level = logLevel;
    }
}
