/*
 * Builds the header map for API calls from the application context: client type and app version
 * always, plus token and user id once a token is stored.
 */
package cn.vallaren.shengqian.app;

import android.content.Context;
import android.text.TextUtils;

import cn.vallaren.shengqian.BaseApplication;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口公共请求头：客户端类型、版本，登录后加上用户id和token
 */
public class AppInfo {

    public static Map<String, String> getHeaders() {
        Context context = BaseApplication.getInstance();
        // A fresh map per call, so callers may add to it without affecting later requests.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("deviceType", "android");
        headers.put("version", AppUtils.getAppVersion());
        String token = UserSession.storage.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
            headers.put("userId", UserSession.storage.getUserId(context));
        }
        return headers;
    }
}
