/*
 * Stand-in for the UMeng analytics SDK's MobclickAgent: onPageStart/onPageEnd mark a page,
 * onResume/onPause an activity. Records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
