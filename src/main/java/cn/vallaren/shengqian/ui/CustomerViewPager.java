/*
 * A ViewPager that reports any HorizontalScrollView under a drag as scrollable, so a horizontal
 * drag over one scrolls that view and does not turn the page.
 */
package cn.vallaren.shengqian.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustomerViewPager extends ViewPager {

	public CustomerViewPager(Context context) {
		super(context);
	}
	
	public CustomerViewPager(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected boolean canScroll(View v,boolean checkV, int dx, int x,int y) {
		if (v instanceof HorizontalScrollView) {
			return true;
		} else {
			return super.canScroll(v, checkV, dx, x, y);
		}
	}

}
