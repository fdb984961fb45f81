/* Stand-in for the channel-statistics SDK com.sdk.core.AppSdk: records nothing. */
package com.sdk.core;

import android.content.Context;

public class AppSdk {
    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int mode, Object listener) {
    }
}
