package cn.vallaren.shengqian.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * 
 * Toast提示公共
 * 
 * 
 */
public class ToastUtil {

	/**
	 * 提示
	 * 
	 * @param ctx
	 *            上下文
	 * @param msg
	 *            消息
	 */
	public static void showToast(Context ctx, String msg) {
		// Short duration; the caller's context is used as given.
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
