/*
 * Keeps app-wide state in static fields: a store for token and user id, screen metrics, a profile
 * map, share data and many cached strings and flags. saveLogin writes a login result to
 * UserInfoStore and the store, then caches the token in memory; logout clears the in-memory token
 * and session; the screen helpers delegate to screenInfo.
 */
package cn.vallaren.shengqian.config;

import android.content.Context;

import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.model.ShareModel;
import cn.vallaren.shengqian.model2.BaseMap;
import cn.vallaren.shengqian.model2.ScreenInfo;
import cn.vallaren.shengqian.util.UserInfoStore;

/**
 * 全局会话数据（静态）。
 */
public class UserSession {

    /**
     * Fully qualified because this class has the same simple name as the model2 type.
     */
    public static final cn.vallaren.shengqian.model2.UserSession storage = new cn.vallaren.shengqian.model2.UserSession();
    public static final ScreenInfo screenInfo = new ScreenInfo();
    public static final BaseMap profile = new BaseMap();
    public static ShareModel.ShareData shareData;

    /**
     * Unset strings are null, and unset numbers and flags are 0 or false, until some other code
     * assigns them.
     */
    public static String webTitle;
    public static String couponId;
    public static String clientIp;
    public static String baiduChannelId;
    public static String token;
    public static String session;
    public static String taoBaoJs;
    public static String hideAdsJs;
    public static String closePopupJs;
    public static String couponJs;
    public static String resetPhone;
    public static String tbClientSwitch;
    public static String tbAndroidStatus;
    public static String tbSwitch;
    public static String isRegistered;

    public static int badgeCount;
    public static int changeKeyword;
    public static byte forceUpdate;
    public static boolean baichuanFlag;
    public static boolean wasInBackground;

    /**
     * 登录成功：保存用户信息，以及token和用户id
     */
    public static void saveLogin(Context context, RegisterModel.Data data) {
        // data must be non-null, since its token and user id are read directly.
        UserInfoStore.saveUser(data);
        storage.saveToken(context, data.getToken());
        storage.saveUserId(context, data.getUserId());
        token = data.getToken();
    }

    /**
     * 结束本次会话：清掉缓存的token和会话id，下次请求时重新读取、生成
     */
    public static void logout(Context context) {
        token = null;
        session = null;
    }

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return screenInfo.getScreenWidth(context);
    }

    /** 屏幕高度（像素） */
    public static int getScreenHeight(Context context) {
        return screenInfo.getScreenHeight(context);
    }
}
