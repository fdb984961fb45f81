/* Stand-in for the XLog logging library: init(level) sets the lowest android.util.Log level that is
 * logged (Integer.MAX_VALUE logs nothing); d(String) logs at debug level through android.util.Log when
 * that level lets it. */
package com.elvishew.xlog;

import android.util.Log;

public class XLog {
    static int level = Log.VERBOSE;

    public static void init(int logLevel) {
        level = logLevel;
    }

    public static void d(String msg) {
        if (level <= Log.DEBUG) Log.d("X-LOG", msg);
    }
}
