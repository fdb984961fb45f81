/*
 * Stand-in for the WeChat SDK's API factory, under its obfuscated name: a(context, appId[, check])
 * makes the API object. A sign-in answers as a user who cancels, unless a test has given the
 * stand-in an account's auth code with signInAs.
 */
package com.tencent.b.b.h;

import android.content.Context;

public class d {
    static String authCode;

    /** Gives the stand-in the auth code that the next sign-ins answer with (null: the user cancels). */
    public static void signInAs(String code) {
        authCode = code;
    }

    public static a_2 a(Context context, String appId, boolean checkSignature) {
        return new a_2(context);
    }

    public static a_2 a(Context context, String appId) {
        return a(context, appId, false);
    }
}
