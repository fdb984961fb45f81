/*
 * Reads and writes strings and ints in one private SharedPreferences file. Most key constants end
 * with the user id from UserSession, so their values are kept per user. Writes use commit, which
 * saves to disk on the calling thread before returning.
 */
package cn.vallaren.shengqian.net;

import android.content.Context;
import android.content.SharedPreferences;

import cn.vallaren.shengqian.BaseApplication;
import cn.vallaren.shengqian.config.UserSession;

public class PrefsStore {
    private static final String prefsName = "xigouprefdata";
    /**
     * The user id is appended once, when the class loads. If the user changes later in the same
     * process, these keys still carry the first id.
     */
    public static final String feedbackKey = "feedbackmsg" + UserSession.storage.getUserId();
    public static final String newGiftKey = "newgift" + UserSession.storage.getUserId();
    public static final String firstOrderKey = "firstorder" + UserSession.storage.getUserId();
    public static final String hsiNumKey = "hsinum" + UserSession.storage.getUserId();
    public static final String homeIconKey = "homeonicon" + UserSession.storage.getUserId();
    public static final String redDotKey = "reddot" + UserSession.storage.getUserId();
    public static final String selectedCityKey = "selcity" + UserSession.storage.getUserId();
    public static final String newTipKey = "mynewtip" + UserSession.storage.getUserId();

    /**
     * A null context makes putString do nothing and getString return an empty string.
     */
    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.edit().putString(key, value).commit();
        }
    }

    public static String getString(Context context, String key) {
        if (context == null) {
            return "";
        }

        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            // A missing key reads as "", the same result as for a null context.
            return prefs.getString(key, "");
        }

        return "";
    }

    /**
     * The int methods ignore the context argument and use the application instance instead, so a
     * null context works here.
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.edit().putInt(key, value).commit();
        }
    }

    public static int getInt(Context context, String key) {
        SharedPreferences prefs = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            // A missing key reads as 0, which cannot be told apart from a stored 0.
            return prefs.getInt(key, 0);
        }

        return 0;
    }

    /**
     * Works like getInt, but a missing key reads as 1.
     */
    public static int getIntOrOne(String key) {
        SharedPreferences prefs = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getInt(key, 1);
        }

        return 1;
    }
}
