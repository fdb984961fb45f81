/*
 * Builds the login request: the password is hashed with MD5, the push registration id and client
 * IP are attached, and addCommonData appends device fields. The request is sent through
 * NetworkTaskRunner.execute, which is given no shared headers.
 */
package cn.vallaren.shengqian.model.logic;

import android.content.Context;

import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ParamSigner;
import cn.vallaren.shengqian.net.NetworkTaskRunner;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.util.AppUtils;
import cn.vallaren.shengqian.util.PrefsUtils;
import cn.vallaren.shengqian.util.StringUtils;

public class RegisterLogic {
    /**
     * Writes device type, serial, model and app version into the given map and returns that same
     * map, so it can wrap the map inline in a call.
     */
    public static ExtraMap addCommonData(ExtraMap extra) {
        extra.putObject("deviceType", "android");
        extra.putObject("serialNum", AppUtils.getDeviceSerial());
        extra.putObject("clientinfo", AppUtils.getDeviceModel());
        extra.putObject("version", AppUtils.getAppVersion());
        return extra;
    }

    /**
     * 登录
     **/
    public static void login(String phoneNumber, String password, TaskCallback callback, Context context) {
        ExtraMap extra = new ExtraMap();
        ParamSigner signer = new ParamSigner();
        extra.putObject("phoneNumber", phoneNumber);
        // Only the MD5 hash of the password leaves the device.
        extra.putObject("password", StringUtils.md5(password));
        extra.putObject("jpushId", PrefsUtils.getString(context, "JPUSH_REGISTER_ID"));

        // usersource is fixed at 5 for every login sent from here.
        extra.putObject("usersource", 5);
        extra.putObject("clientip", UserSession.clientIp);

        NetworkTaskRunner.execute("http://api.coupons.example:9998/user/login", addCommonData(extra), signer, false, callback, context);
    }

}
