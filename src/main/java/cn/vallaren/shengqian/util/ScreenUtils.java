/*
 * Returns the default display's width in pixels, read through the application instance's window
 * service.
 */
package cn.vallaren.shengqian.util;

import android.view.WindowManager;

import cn.vallaren.shengqian.BaseApplication;

/** * 屏幕工具 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return ((WindowManager) BaseApplication.getInstance().getSystemService("window")).getDefaultDisplay()
                .getWidth();
    }
}
