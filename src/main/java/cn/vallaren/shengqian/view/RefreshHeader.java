/*
 * Drives a pull-to-refresh header for the IRefreshHeader interface by resizing an inflated child
 * layout, whose layout-params height is the visible pulled height, and tracking a numeric state
 * from 0 to 3 shared by every callback. onMove adds each drag offset to that height and switches
 * between state 0 and 1 depending on whether it exceeds headerHeight, while picking a frame image
 * from the current height. onRelease moves to state 2 when released past headerHeight, which
 * starts the loading animation, and animates the height to headerHeight or 0. refreshComplete sets
 * state 3, and 200 ms later collapse animates the height to 0 and returns to state 0 after a
 * further 500 ms.
 */
package cn.vallaren.shengqian.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.LogUtils;

import com.github.jdsjlzx.interfaces.IRefreshHeader;

import java.util.ArrayList;
import java.util.List;

public class RefreshHeader extends LinearLayout implements IRefreshHeader {
    /**
     * Natural height of the header layout, measured once in init; pulling past it arms a refresh,
     * and a refreshing header settles at it.
     */
    public int headerHeight;
    private View headerView;
    private TextView statusText;
    private ImageView loadingImage;
    /**
     * 0 idle, 1 pulled past headerHeight, 2 refreshing with the loading animation running, 3 done
     * with the loading image hidden; only setState writes it.
     */
    private int state = 0;
    private AnimationDrawable loadingAnimation;
    private Context context;

    /**
     * Twelve frame drawables shared by all instances; onMove picks one from the current height so
     * the picture changes while the user pulls.
     */
    private static List<Integer> loadingFrames = new ArrayList<Integer>();

    static {
        //加载图片序列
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

    public RefreshHeader(Context context) {
        super(context);
        init(context);
    }

    public RefreshHeader(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);

        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);

        headerView = LayoutInflater.from(context).inflate(R.layout.layout_headerview, null);
        // Added with height 0 so the header starts hidden; the visible height lives in this
        // child's layout params, not in the outer layout.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);

        statusText = headerView.findViewById(R.id.content);
        loadingImage = headerView.findViewById(R.id.loading);

        // Measured once at construction; the result becomes the headerHeight threshold used by
        // onMove and onRelease.
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerHeight = getMeasuredHeight();
    }

    public void reset() {
        setState(0);
        LogUtils.log("onReset");
    }

    public void prepare() {
        setState(1);
        LogUtils.log("onPrepare");
    }

    @Override
    public void onMove(float offSet, float sumOffSet) {
        if (getVisibleHeight() < 0 && offSet < 0){
        } else {
            // A negative offset shrinks the height, and setVisibleHeight clamps it at 0.
            setVisibleHeight(((int) offSet + getVisibleHeight()));
            // Only idle or armed states follow the finger; while refreshing or done the height
            // still changes but the state stays. Example: headerHeight 120, height 100, offset 30
            // gives 130 > 120, so prepare sets state 1.
            if (state <= 1){
                if (getVisibleHeight() > headerHeight) {
                    prepare();
                }else{
                    reset();
                }
            }
        }

        // 刷新图片，显示进度动画
        int position = DensityUtils.pxToDp(context, headerView.getHeight())/loadingFrames.size();
        loadingImage.setBackgroundResource(loadingFrames.get(position % loadingFrames.size()));
        LogUtils.log("view 高度 = " + position);
        LogUtils.log("onMove, offset = " + offSet + "   sumOffSet = " + sumOffSet);
    }

    @Override
    public boolean onRelease() {
        LogUtils.log("onRelease");
        boolean isOnRefresh = false;
        int releasedHeight = getVisibleHeight();
        // releasedHeight is read before setState(2), which itself animates to headerHeight.
        if (getVisibleHeight() > headerHeight && state < 2) {
            setState(2);
            isOnRefresh = true;
        }

        // Refreshing and header pulled beyond its full height: settle back to it.
        if (state == 2 && releasedHeight > headerHeight) {
            animateHeight(headerHeight);
        }
        // Any release that did not reach refreshing collapses the header to zero.
        if (state != 2) {
            animateHeight(0);
        }

        if (state == 2) {
            animateHeight(headerHeight);
        }
        return isOnRefresh;
    }

    @Override
    public void refreshComplete() {
        LogUtils.log("refreshComplete");

        setState(3);
        // Waits 200 ms so the done state shows before the header collapses.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                collapse();

            }
        }, 200);//延时200ms
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public int getVisibleHeight() {
        // Returns the height last written by setVisibleHeight, not a measured height.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        LogUtils.log("height = " + lp.height);
        return lp.height;
    }

    @Override
    public int getVisibleWidth() {
        return 0;
    }

    /**
     * set header view's height
     */
    public void setVisibleHeight(int height) {
        if (height < 0) { // clamp negative heights
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        lp.height = height;
        // Reassigning the params requests a new layout so the changed height is drawn.
        headerView.setLayoutParams(lp);
    }

    private void startLoading() {
        loadingImage.setBackgroundResource(R.drawable.push_refresh_loading);
        // The push_refresh_loading drawable must be an animation list, because the background is
        // cast to AnimationDrawable.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();
    }

    private void stopLoading() {
        // Can run before any startLoading call, so the animation may still be null.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    /**
     * 设置@state属性决定刷新头的显示状态
     *
     * @param state
     */
    public void setState(int state) {
        // Returning early means the reset and prepare calls made on every onMove event do no
        // repeated work.
        if (state == this.state) {
            /* if current state equals the dest state, do nothing here */
            return;
        }

        if (state == 2) {
            /* header state turn into refreshing state */
            startLoading();
            animateHeight(headerHeight);
        } else if (state == 3) {
            /* header state turn into done state */
            stopLoading();
            loadingImage.setVisibility(View.GONE);
        } else {
            stopLoading();
            loadingImage.setVisibility(View.VISIBLE);
        }

        switch (state) {
            case 0:
                if (this.state == 1) {
                }
                if (this.state == 2) {
                    stopLoading();
                }

                break;
            case 1:
                if (this.state != 1) {
                }
                break;

            default:
                break;
        }
        // Written last so the branches above can compare the new state with the old one.
        this.state = state;
    }

    public void collapse() {
        animateHeight(0);
        // 500 ms is longer than the 300 ms height animation, so state 0 is set only after the
        // header has closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        }, 500);
    }

    private void animateHeight(int toHeight) {
        // Animates from the current layout height to the target over 300 ms, writing each frame
        // through setVisibleHeight.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), toHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setVisibleHeight(value);
            }
        });
        animator.start();
    }
}
