/*
 * Supplies list screens with shared paging state and XListView hooks. onRefresh and onLoadMore
 * forward to refresh and loadMore, which do nothing unless a subclass overrides them. The mode
 * constants, loading flags, pageIndex and itemCount are only declared and initialised here, and
 * nothing in this class changes them.
 */
package cn.vallaren.shengqian.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.view.list.XListView;

public class BaseListActivity extends BaseActivity implements XListView.OnLoadListener {
    protected final int modeRefresh = 1;
    protected final int modeLoadMore = 2;

    protected boolean loading = false;
    protected boolean refreshing = false;


    protected int pageIndex = 0;

    protected int itemCount = 0;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void loadData(int mode) {

    }

    @Override
    public void handleResult(ResponseResult result) {

    }

    protected void startRotateAnimation(View view) {
        // Turns from 0 to 350 degrees about the view's centre at a steady rate, taking 1.2 s per
        // turn and repeating until the animation is cleared; a null view is ignored.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 350f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        if(view != null) view.startAnimation(rotateAnimation);
    }

    @Override
    public void onRefresh(){ refresh(); }

    @Override
    public void onLoadMore(){ loadMore(); }

    public void refresh(){}

    public void loadMore(){}
}
