/*
 * Pull-to-refresh header for the in.srain PtrFrameLayout. As the user pulls, onUIPositionChange
 * picks one of twelve static frames for the image's background. When refresh begins, the image
 * switches to the push_refresh_loading AnimationDrawable and runs it until refresh completes. The
 * loading flag, set in onUIRefreshBegin and cleared by complete, reset or prepare, stops position
 * changes from replacing the running animation. getVisibleHeight and setVisibleHeight read and
 * write the height in this view's layout params.
 */
package cn.vallaren.shengqian.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.util.LogUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class HeaderView extends FrameLayout implements PtrUIHandler {

    private View headerRoot;
    private TextView statusText;
    private ImageView loadingImage;

    private AnimationDrawable loadingAnimation;
    private boolean loading;
    /**
     * Shared by all instances and filled once by the static block; its indexes 0 to 11 are the
     * frames onUIPositionChange can pick.
     */
    private static List<Integer> loadingFrames = new ArrayList<Integer>();

    static {
        loadingFrames.add(R.drawable.new_loading_01);
        loadingFrames.add(R.drawable.new_loading_02);
        loadingFrames.add(R.drawable.new_loading_03);
        loadingFrames.add(R.drawable.new_loading_04);
        loadingFrames.add(R.drawable.new_loading_05);
        loadingFrames.add(R.drawable.new_loading_06);
        loadingFrames.add(R.drawable.new_loading_07);
        loadingFrames.add(R.drawable.new_loading_08);
        loadingFrames.add(R.drawable.new_loading_09);
        loadingFrames.add(R.drawable.new_loading_10);
        loadingFrames.add(R.drawable.new_loading_11);
        loadingFrames.add(R.drawable.new_loading_12);
    }
    public HeaderView(Context context) {
        super(context);
        initView(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns the root passed in, so headerRoot is this view
        // itself and its layout params are the ones its parent gave it.
        headerRoot = LayoutInflater.from(context).inflate(R.layout.layout_headerview, this, true);
        statusText = headerRoot.findViewById(R.id.content);
        loadingImage = headerRoot.findViewById(R.id.loading);
        loadingImage.setBackgroundResource(R.drawable.push_refresh_loading);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        statusText.setText("下拉加载");
        loading = false;
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
        loadingImage.setVisibility(View.VISIBLE);
        loading = false;
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        statusText.setText("加载中");
        // Set before the animation starts so position changes during refresh leave it alone.
        loading = true;
        startLoadingAnimation();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        statusText.setText("加载完成");
        loading = false;
        stopLoadingAnimation();
        // Hidden after refresh; onUIRefreshPrepare makes it visible again for the next pull.
        loadingImage.setVisibility(INVISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        float currentPercent = Math.min(1, ptrIndicator.getCurrentPercent());
        LogUtils.log("onUIPositionChange: currentPercent = " + currentPercent);
        // map the pull percentage onto one of the 12 loading frames
        int currentPos = (int) ((currentPercent * 100) / 9);
        // With the percent capped at 1, the index tops out at 11: 0.5 gives 50 / 9 = 5.5, cast to
        // 5, and 1.0 gives 11.1, cast to 11; the check also drops negative indexes.
        if (currentPos >= 0 && currentPos <= 11 && !loading) {
            loadingImage.setBackgroundResource(loadingFrames.get(currentPos));
        }
    }

    private void startLoadingAnimation() {
        loadingImage.setBackgroundResource(R.drawable.push_refresh_loading);
        // The cast needs push_refresh_loading to be an animation drawable resource.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();
    }

    private void stopLoadingAnimation() {
        // Guards a complete that arrives before any refresh has started the animation.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    public int getVisibleHeight() {
        // The cast means this view's parent must give it LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerRoot.getLayoutParams();
        LogUtils.log("height = " + lp.height );
        return lp.height;
    }

    public void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerRoot.getLayoutParams();
        lp.height = height;
        headerRoot.setLayoutParams(lp);
    }

    public int lastHeight;
}
