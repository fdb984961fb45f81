/*
 * Empty list-page base that gives every BaseFragment hook and XListView load callback a no-op
 * body, so subclasses override only what they need. It also holds refresh and load-more flags,
 * page counters and a helper for a spinning loading indicator.
 */
package cn.vallaren.shengqian.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.view.list.XListView;

public class BaseListFragment extends BaseFragment implements XListView.OnLoadListener {
	protected final int pullType = 1;
	protected final int loadMoreType = 2;
	protected boolean refreshing = false;
	protected boolean loadingMore = false;

	protected int currentPage = 0;
	protected int pageCount = 0;

	public BaseListFragment(Context context) {
		super(context);
	}

	public BaseListFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}
	
	
	protected void startRotateAnimation(View loadingView) {
		// Turns the view from 0 to 350 degrees about its own center over 1200 ms, repeating
		// without end at constant speed; it keeps spinning until the view's animation is cleared.
		RotateAnimation animation = new RotateAnimation(0, 350,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(1200);
		animation.setRepeatCount(RotateAnimation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		loadingView.startAnimation(animation);
	}

	@Override
	protected void initViews() {

	}

	@Override
	public void handleResult(ResponseResult result) {
	}

	@Override
	public void onHide() {
	}

	@Override
	protected void onLoadPage(int pageType) {
	};

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
}
