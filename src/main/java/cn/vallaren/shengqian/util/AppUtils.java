/*
 * Static lookups for client and device details, each read fresh on every call from the application
 * instance, Build or the secure settings. Also gives the user's sex from the saved user, or from
 * the "wel_sex" preference when no user is saved.
 */
package cn.vallaren.shengqian.util;

import android.os.Build;
import android.provider.Settings;

import cn.vallaren.shengqian.BaseApplication;
import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.view.ViewHelper;

/**
 * 客户端信息（版本、设备）及用户性别
 */
public class AppUtils {

    public static String getAppVersion() {
        return ViewHelper.getVersionName(BaseApplication.getInstance());
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceSerial() {
        // Returns ANDROID_ID from the secure settings, not a hardware serial number.
        return Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 登录用户的性别，未登录时为欢迎页选择的性别（"wel_sex"）
     */
    public static int getUserSex() {
        RegisterModel.Data user = UserInfoStore.loadUser();
        return user != null ? user.getGender() : PrefsStore.getInt(BaseApplication.getInstance(), "wel_sex");
    }
}
