/*
 * Decides whether the pull-to-refresh frame may start a refresh, based on how far the list has
 * scrolled and where the list's top edge sits, both measured in dp. A refresh ends by itself after
 * two seconds. The frame, recyclerView and activity fields are read here but never set in this
 * class, so they must be assigned before the handler is used.
 */
package cn.vallaren.shengqian.ui.demo;

import android.view.View;

import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.LogUtils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class ScrollCheckHandler implements PtrHandler {

    PtrFrameLayout frame;
    LRecyclerView recyclerView;
    DemoActivity activity;

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        int scrollY = content.getScrollY();
        scrollY = activity.getScrollDistance(this.recyclerView);
        LogUtils.log("scrollY = "+ DensityUtils.pxToDp(activity,scrollY)+"  recyclerView.getTop() = "+ DensityUtils.pxToDp(activity,recyclerView.getTop()));

        // A refresh is allowed only when the list has scrolled 58 dp or less and its top edge is
        // at least 150 dp down.
        if (DensityUtils.pxToDp(activity,scrollY) <= 58 && DensityUtils.pxToDp(activity,recyclerView.getTop()) >= 150){
            return true;
        }
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Uses the `frame` field rather than the parameter, then ends the refresh 2000 ms later.
        this.frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScrollCheckHandler.this.frame.refreshComplete();
            }
        }, 2000);
    }
}
