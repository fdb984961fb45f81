/*
 * Horizontal scroll view that hands a drag to its parent when the finger moves rightward while the
 * view is already at its left edge, and otherwise keeps the gesture by asking the parent not to
 * intercept it.
 */
package cn.vallaren.shengqian.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import cn.vallaren.shengqian.util.ScreenUtils;

/**
 * 类描述：滚动智能可见处理
 * 
 */
public class RealTimeHorizontalScrollView extends HorizontalScrollView {

	/**
	 * 记录按下时X轴的点
	 */
	private float lastX;
	/**
	 * 事件处理状态
	 */
	private boolean touchEnabled = true;

	public RealTimeHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	public RealTimeHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RealTimeHorizontalScrollView(Context context) {
		super(context);
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.lastX = event.getX();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			ScreenUtils.getScreenWidth();

			// deltaX is measured from the down point, since lastX is set only on ACTION_DOWN; for
			// example down at 100 and move to 130 gives -30, which at scroll position 0 hands the
			// drag over.
			float deltaX = lastX - event.getX();
			// at the left edge and dragging right: hand the gesture to the parent
			if ((this.getScrollX() == 0) && (deltaX < 0F)) {
				this.touchEnabled = false;
			}
		}
		// 还原状态
		if ((event.getAction() == MotionEvent.ACTION_UP)
				|| (event.getAction() == MotionEvent.ACTION_CANCEL)) {
			this.touchEnabled = true;
		}
		// Once disabled, the rest of the gesture goes to the parent and this view returns false,
		// until UP or CANCEL enables it again.
		if (this.touchEnabled) {
			this.getParent().requestDisallowInterceptTouchEvent(true);
			handled = super.onTouchEvent(event);
		} else {
			this.getParent().requestDisallowInterceptTouchEvent(false);
		}
		return handled;

	}

}
