/* Stand-in for XLog's logger under its obfuscated name: b() gives the logger, a(String) logs at debug
 * level through android.util.Log when XLog.init's level lets it. */
package com.elvishew.xlog;

import android.util.Log;

public class e_2 {
    private static final e_2 logger = new e_2();

    public static e_2 b() {
        return logger;
    }

    public void a(String msg) {
        if (XLog.level <= Log.DEBUG) Log.d("X-LOG", msg);
    }
}
