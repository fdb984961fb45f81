/* Stand-in for the analytics agent com.analytics.agent.AnalyticsHelp: records nothing. */
package com.analytics.agent;

import android.content.Context;

public class AnalyticsHelp {
    public static void recordActivityStart(String page) {
    }

    public static void recordActivityStart(Context context) {
    }

    public static void recordActivityStop(String page) {
    }

    public static void recordActivityStop(Context context) {
    }
}
