/*
 * Custom view that paints a light gray oval and draws a short label inside it once the progress
 * passed to setProgress gets close enough to a threshold. setProgress stores the value and
 * invalidates, and onDraw reads it. The oval's height and the threshold come from
 * ViewHelper.dpToPx in init.
 */
package cn.vallaren.shengqian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class ChangeWidthView extends View {

    private Paint paint;
    private int progress;
    private int viewHeight = 0;
    private int threshold;

    public ChangeWidthView(Context context) {
        super(context);
        init();
    }

    public ChangeWidthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChangeWidthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFF2F2F2);
        viewHeight = ViewHelper.dpToPx(getContext(), 140);
        threshold = ViewHelper.dpToPx(getContext(), 53);
    }

    /**
     * Sets the progress, in px, that onDraw compares with the threshold, and redraws the view.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawOval(new RectF(0, 0, 100, viewHeight), paint);
        // The label appears once progress + 10 passes threshold: with threshold 106, progress 97
        // gives 107 and shows it, while 96 gives 106 and does not.
        if (progress + 10 > threshold) {
            String label = "释放查看";
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(0xFF333333);
            textPaint.setTextSize(23);
            textPaint.setAntiAlias(true);
            // Only the rect's left, top and width are used: the text wraps to a 40 px column drawn
            // from (20, 20).
            Rect rect = new Rect(20, 20, 60, viewHeight);
            StaticLayout staticLayout = new StaticLayout(label, textPaint, rect.width(), Layout.Alignment
                    .ALIGN_NORMAL, 1, 0, true);
            // save and restore keep the translate from affecting anything drawn after the label.
            canvas.save();
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.translate(rect.left, rect.top);
            staticLayout.draw(canvas);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

}
