/*
 * Builds registration and SMS-code requests. Both registration paths fill an ExtraMap with user,
 * push and channel data, pass it through RegisterLogic.addCommonData, and post it to the same
 * register endpoint. register sends headers via executeWithParams; reqRegFromExternal uses execute
 * without them. sendSecurityCode requests the SMS code that register later sends as "code", so it
 * must be called first.
 */
package cn.vallaren.shengqian.model.logic;

import android.content.Context;

import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ParamSigner;
import cn.vallaren.shengqian.net.NetworkTaskRunner;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.common.ChannelUtil;
import cn.vallaren.shengqian.util.PrefsUtils;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.app.AppInfo;

public class LoginLogic {
    /**
     * 注册
     *
     */
    public static void register(String yqOpenId, int gender, int age, String phoneNumber, String code, String password,
                                String nick, String username, int usersource, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("phoneNumber", phoneNumber);
        extraMap.putObject("code", code);
        // The password goes through StringUtils.md5 instead of being put into the map as typed.
        extraMap.putObject("password", StringUtils.md5(password));
        // The push registration id is read from preferences at call time; if it has not been
        // stored yet, whatever PrefsUtils returns for a missing key is sent.
        extraMap.putObject("jpushId", PrefsUtils.getString(context, "JPUSH_REGISTER_ID"));
        extraMap.putObject("nick", nick);
        extraMap.putObject("username", username);
        extraMap.putObject("usersource", usersource);
        extraMap.putObject("agentCode", ChannelUtil.getChannel(context));
        extraMap.putObject("type", 0);
        // A gender of 0 or 100, or an age of 0, is sent as an empty string instead of a number.
        // For example, gender=100 with age=3 yields gender "" and age_groups 3.
        extraMap.putObject("gender", (gender == 0 || gender == 100) ? "" : gender);
        extraMap.putObject("age_groups", (age == 0) ? "" : age);
        extraMap.putObject("isyq", 0);
        extraMap.putObject("clientip", UserSession.clientIp);// 客户端ip
        // The same yqOpenId value fills both "yq_openid" and "email".
        extraMap.putObject("yq_openid", yqOpenId);// openid
        extraMap.putObject("email", yqOpenId);// openid

        // addCommonData's return value is what gets sent, so the common fields it adds travel with
        // every registration.
        NetworkTaskRunner.executeWithParams("http://api.shop.example:9998/user/register", RegisterLogic.addCommonData(extraMap), new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 获取短信验证码
     *
     * @param phoneNumber
     * @param type        验证码类型
     */
    public static void sendSecurityCode(String phoneNumber, int type, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("phoneNumber", phoneNumber);
        extraMap.putObject("type", type);
        // Set to 0 here, matching the value both registration methods send.
        extraMap.putObject("isyq", 0);
        NetworkTaskRunner.executeWithParams("http://api.shop.example:9998/user/sms/send", extraMap, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 注册或登录
     */
    public static void reqRegFromExternal(int isYqUser, String yqUserOpenid, int age, String name, String portrait, String nickname, String openid, int baichuanUsersource,
                                          TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        // Unlike register, the gender is not a parameter; it comes only from the "wel_sex"
        // preference, with 0 and 100 again becoming an empty string.
        int sex = PrefsStore.getInt(context, "wel_sex");
        extraMap.putObject("gender", (sex == 0 || sex == 100) ? "" : sex);
        extraMap.putObject("age_groups", age == 0 ? "" : age);
        extraMap.putObject("name", name);
        extraMap.putObject("avatar", portrait);
        extraMap.putObject("nick", nickname);
        extraMap.putObject("openId", openid);
        // isyq is always 0 here, even though isYqUser is a parameter; the method never reads that
        // parameter.
        extraMap.putObject("isyq", 0);
        extraMap.putObject("jpushId", PrefsUtils.getString(context, "JPUSH_REGISTER_ID"));
        extraMap.putObject("type", 0);
        extraMap.putObject("usersource", baichuanUsersource);// 用户来源
        extraMap.putObject("yq_openid", yqUserOpenid);
        extraMap.putObject("clientip", UserSession.clientIp);// 客户端ip
        extraMap.putObject("agentCode", ChannelUtil.getChannel(context));

        // Same endpoint as register, but sent through execute, so no AppInfo headers are attached.
        NetworkTaskRunner.execute("http://api.shop.example:9998/user/register", RegisterLogic.addCommonData(extraMap), new ParamSigner(), false, callback, context);
    }
}
