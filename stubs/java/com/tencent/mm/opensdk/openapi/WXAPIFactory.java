/*
 * Stand-in for the WeChat OpenSDK's API factory: createWXAPI(context, appId[, check]) makes the API
 * object. A sign-in answers as a user who cancels, unless a test has given the
 * stand-in an account with signInAs; then each sign-in hands out a new auth code for that account,
 * which the server stand-in (WeChat's code-for-user step) turns back into the account.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WXAPIFactory {
    private static final Map<String, Map<String, String>> handedOut = new ConcurrentHashMap<>();
    private static Map<String, String> account;

    /** Gives the stand-in the account (openid, nickname, sex, headimgurl) that the next sign-ins answer with (null: the user cancels). */
    public static void signInAs(Map<String, String> user) {
        account = user;
    }

    /** The account that this auth code was handed out for, or null. */
    public static Map<String, String> accountOf(String code) {
        return code == null ? null : handedOut.get(code);
    }

    /** A new auth code for the signed-in account, or null when the user cancels. */
    static String handOutCode() {
        if (account == null) {
            return null;
        }
        String code = "wx-" + UUID.randomUUID();
        handedOut.put(code, account);
        return code;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }
}
