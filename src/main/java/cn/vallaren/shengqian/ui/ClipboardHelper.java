/*
 * Copies the given text to the system clipboard as a plain-text clip labelled "text", using the
 * application instance from BaseApplication instead of an Activity context.
 */
package cn.vallaren.shengqian.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cn.vallaren.shengqian.BaseApplication;

public final class ClipboardHelper {

	public static void copyToClipboard(CharSequence content) {
		ClipboardManager manager = (ClipboardManager) BaseApplication.getInstance()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setPrimaryClip(ClipData.newPlainText("text", content));
	}
}
