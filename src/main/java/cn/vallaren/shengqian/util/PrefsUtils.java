/*
 * Saves and reads string values in the private "mycoupon" SharedPreferences file. Both directions
 * open that same file by name, so getString returns what saveString stored.
 */
package cn.vallaren.shengqian.util;

import android.content.Context;
import android.content.SharedPreferences;

/** * SharedPreferences工具 */
public class PrefsUtils {

    public static boolean saveString(Context context, String key, String value) {

        SharedPreferences sp = context.getSharedPreferences("mycoupon", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously, and its success flag is this method's result.
        return editor.commit();
    }

    public static String getString(Context context, String key) {
        // A missing key gives the empty string rather than null.
        return getStringOrDefault(context, key, "");
    }

    public static String getStringOrDefault(Context context, String key, String defValue) {

        SharedPreferences sp = context.getSharedPreferences("mycoupon", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
}
