/*
 * Sends a password reset with the phone number, the verification code and the MD5 hash of the new
 * password, using the signed request path with shared headers.
 */
package cn.vallaren.shengqian.model.logic;

import android.content.Context;

import cn.vallaren.shengqian.app.AppInfo;
import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ParamSigner;
import cn.vallaren.shengqian.net.NetworkTaskRunner;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.util.StringUtils;

/**
 * 与忘记密码相关逻辑
 */
public class ResetPWDLogic {
    public static void resetPwd(String phoneNumber, String code, String password, TaskCallback callback, Context context) {
        ExtraMap extra = new ExtraMap();
        extra.putObject("phoneNumber", phoneNumber);
        extra.putObject("code", code);
        // The same hash fills both password and password2, so they always match here; any check
        // that the user typed the password twice must happen before this call.
        extra.putObject("password", StringUtils.md5(password));
        extra.putObject("password2", StringUtils.md5(password));
        NetworkTaskRunner.executeWithParams("http://api.coupons.example:9998/user/password/reset",
                extra, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }
}
