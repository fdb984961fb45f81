/*
 * Static pass-through to DialogHelper's loading dialog: show opens it for a context and dismiss
 * closes it.
 */
package cn.vallaren.shengqian.view;

import android.content.Context;

/**
 * 加载中对话框，即 DialogHelper 的加载框
 */
public class LoadingDialog {

    public static void show(Context context) {
        DialogHelper.showLoading(context);
    }

    public static void dismiss() {
        DialogHelper.dismissLoading();
    }
}
