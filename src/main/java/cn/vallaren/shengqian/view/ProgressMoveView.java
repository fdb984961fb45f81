/*
 * Horizontal bar drawn from three bitmaps: a left cap, a stretched middle and a right cap, all in
 * a strip barHeight tall at the top of the view. init decodes the bitmaps and sets the sizes. draw
 * lays the pieces out left to right, with the middle's width set by midImageWidth plus
 * midProgress.
 */
package cn.vallaren.shengqian.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cn.vallaren.shengqian.R;

public class ProgressMoveView extends View {

    private Bitmap leftBitmap;
    private Bitmap midBitmap;
    private Bitmap rightBitmap;
    private int leftWidth;
    private int leftHeight;
    int barHeight;
    private int midProgress = 0;
    int midImageWidth;
    private Rect drawRect;

    public ProgressMoveView(Context context) {
        super(context);
        init();
    }

    public ProgressMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressMoveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void init() {
        leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yq_redjd_12x);
        midBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yq_redjd_12y);
        rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yq_redjd_12z);
        leftWidth = leftBitmap.getWidth();
        leftHeight = leftBitmap.getHeight();
        midImageWidth = ViewHelper.dpToPx(getContext(), 32);
        barHeight = ViewHelper.dpToPx(getContext(), 4);
        drawRect = new Rect();
        drawRect.top = 0;
        drawRect.bottom = barHeight;
    }

    /**
     * Takes effect on the next draw; this method does not invalidate.
     */
    public void setMidImageWidth(int width) {
        midImageWidth = width;
    }

    @Override
    public void draw(Canvas canvas) {
        drawRect.left = 0;
        drawRect.right = leftWidth;
        canvas.drawBitmap(leftBitmap, null, drawRect, null);
        drawRect.left = leftWidth;
        // Example: with leftWidth 12, midImageWidth 64 and midProgress 0, the left cap fills 0 to
        // 12, the middle 12 to 76 and the right cap 76 to 88.
        drawRect.right = midProgress + leftWidth + midImageWidth;
        canvas.drawBitmap(midBitmap, null, drawRect, null);
        drawRect.left = midProgress + leftWidth + midImageWidth;
        // The right cap is given leftWidth, not its own bitmap width, so both caps are drawn the
        // same width.
        drawRect.right = midProgress + leftWidth + midImageWidth + leftWidth;
        canvas.drawBitmap(rightBitmap, null, drawRect, null);
        super.draw(canvas);
    }
}
