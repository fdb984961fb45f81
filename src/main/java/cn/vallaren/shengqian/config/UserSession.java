package cn.vallaren.shengqian.config;

import android.content.Context;

import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.model.ShareModel;
import cn.vallaren.shengqian.model2.BaseMap;
import cn.vallaren.shengqian.model2.ScreenInfo;
import cn.vallaren.shengqian.util.UserInfoStore;

/**
 * 全局会话数据（静态）。字段名沿用旧名，所存内容见各处读写。
 */
public class UserSession {

    public static final cn.vallaren.shengqian.model2.UserSession storage = new cn.vallaren.shengqian.model2.UserSession();
    public static final ScreenInfo addressManager = new ScreenInfo();
    public static final BaseMap profile = new BaseMap();
    public static ShareModel.ShareData shareData;

    public static String userId;
    public static String userName;
    public static String keyword;
    public static String province;
    public static String token;
    public static String pid;
    public static String avatarUrl;
    public static String nickName;
    public static String sessionKey;
    public static String shareUrl;
    public static String shareTitle;
    public static String shareContent;
    public static String shareImage;
    public static String headImage;
    public static String isRegistered;

    public static int cartCount;
    public static int pageIndex;
    public static byte userLevel;
    public static boolean isFirstLaunch;
    public static boolean isOpened;

    /**
     * 登录成功：保存用户信息，以及token和用户id
     */
    public static void saveLogin(Context context, RegisterModel.Data data) {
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
        pid = null;
    }

    /** 屏幕宽度（像素） */
    public static int getMessageCount(Context context) {
        return addressManager.getScreenWidth(context);
    }

    /** 屏幕高度（像素） */
    public static int getNotifyCount(Context context) {
        return addressManager.getScreenHeight(context);
    }
}
