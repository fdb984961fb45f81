/*
 * Handles one pull at a time. The first move event at scroll position 0 records the zoom view's
 * current height and the touch Y. Later moves set the height to that base plus 40% of the downward
 * distance, and up or cancel animates it back to the base over 200 ms. Moving above the starting
 * point ends the zoom at once. Without setZoomView every event goes straight to ScrollView.
 */
package cn.vallaren.shengqian.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose zoom view (the header) grows while the content is pulled down over the top,
 * and springs back to its own height on release.
 */
public class HeadZoomScrollView extends ScrollView {

    private View zoomView;
    private int zoomHeight;
    private float startY;
    private boolean zooming = false;

    public HeadZoomScrollView(Context context) {
        super(context);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (!zooming) {
                        if (getScrollY() != 0) {
                            break;
                        }
                        zooming = true;
                        // Base height taken when the pull starts; the spring-back returns to this
                        // value.
                        zoomHeight = zoomView.getHeight();
                        startY = ev.getY();
                    }
                    // For example, dragging 100 px below startY adds 40 px to the header.
                    int pull = (int) ((ev.getY() - startY) * 0.4f);
                    // Finger above its start: restore the base height and let ScrollView take the
                    // move so it can scroll normally.
                    if (pull < 0) {
                        zooming = false;
                        setZoomHeight(zoomHeight);
                        break;
                    }
                    setZoomHeight(zoomHeight + pull);
                    // Consumes the move so ScrollView does not also scroll while the header grows.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (zooming) {
                        zooming = false;
                        // Starts from the height last set through the layout params, not from the
                        // measured height.
                        ValueAnimator animator = ValueAnimator.ofInt(zoomView.getLayoutParams().height, zoomHeight);
                        animator.setDuration(200);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                setZoomHeight((Integer) animation.getAnimatedValue());
                            }
                        });
                        animator.start();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        lp.height = height;
        zoomView.setLayoutParams(lp);
    }
}
