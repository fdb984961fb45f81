/*
 * Converts between dp and px. dp to px goes through ViewHelper, and dip2px is only another name
 * for dpToPx.
 */
package cn.vallaren.shengqian.util;

import android.content.Context;

import cn.vallaren.shengqian.view.ViewHelper;

/**
 * dp 与 px 换算
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return ViewHelper.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        // Rounds to the nearest integer: at density 3, 100 px gives 33.33 + 0.5, which becomes 33.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
