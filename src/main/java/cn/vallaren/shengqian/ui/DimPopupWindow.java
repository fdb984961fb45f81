/*
 * A popup window that dims its host activity while shown. showAtAnchor places it just below an
 * anchor view and lowers the window alpha to 0.7, and dismiss sets the alpha back to 1 before
 * closing. The activity is taken from the anchor's context at show time, so dismiss restores the
 * alpha only when that context was an Activity.
 */
package cn.vallaren.shengqian.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.vallaren.shengqian.util.ScreenUtils;

public class DimPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

	private Activity activity;
	private View anchorView;

	public DimPopupWindow(View contentView,int width,int height,boolean focusable) {
		super(contentView, width, height, focusable);
		anchorView = contentView;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = 1f;
		activity.getWindow().setAttributes(params);
	}

	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		super.setOnDismissListener(onDismissListener);
	}

	/**
	 * The popup's top edge goes at the anchor's bottom edge in screen coordinates, and xOffset is
	 * its left edge. For an anchor at screen y 300 that is 48 pixels tall, the popup appears at y
	 * 348.
	 */
	public void showAtAnchor(View anchor,int xOffset) {

		// 获取当前视图的坐标
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		int y = location[1];

		getWidth();

		ScreenUtils.getScreenWidth();

		// 显示在anchor下方
		showAtLocation(anchor, Gravity.NO_GRAVITY, xOffset, y + anchor.getHeight());
		activity = anchor.getContext() instanceof Activity ? (Activity) anchor.getContext() : null;
		if (activity != null) {// 如果activity不为空 则背景变暗
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			params.alpha = 0.7f;
			activity.getWindow().setAttributes(params);
		}

	}

	@Override
	public void dismiss() {
		if (activity != null) {
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			params.alpha = 1f;
			activity.getWindow().setAttributes(params);
		}
		super.dismiss();
	}
}
