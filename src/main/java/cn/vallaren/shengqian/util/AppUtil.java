/*
 * Asks the package manager for the package's info and reports true, or false when that lookup
 * throws NameNotFoundException.
 */
package cn.vallaren.shengqian.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * 是否安装了指定包名的应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 request no extra detail; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
