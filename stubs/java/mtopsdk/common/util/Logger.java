/* Stand-in for mtopsdk's Logger: writes errors to the platform log. */
package mtopsdk.common.util;

import android.util.Log;

public class Logger {
    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
