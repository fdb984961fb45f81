/*
 * Stand-in for the QQ SDK's API object. login answers as a user who cancels, unless a test has given
 * it an account with signInAs: then the listener gets that account's profile (a JSONObject with
 * "openid", "nickname", "gender", "figureurl_qq_2"), and getOpenId its openid.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class Tencent {
    private static JSONObject account;
    private String openId;

    /** Gives the stand-in the account that the next logins answer with (null: the user cancels). */
    public static void signInAs(JSONObject profile) {
        account = profile;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (account == null) {
            listener.onCancel();
        } else {
            openId = account.optString("openid");
            listener.onComplete(account);
        }
    }

    public String getOpenId() {
        return openId;
    }
}
