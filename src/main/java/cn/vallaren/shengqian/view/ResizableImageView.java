/*
 * Measures the image view at the full width its parent offers, with a height that keeps the
 * drawable's intrinsic aspect ratio; with no drawable it measures normally.
 */
package cn.vallaren.shengqian.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 优美的图片展示。根据原图的宽高比例自动填充
 */

public class ResizableImageView extends AppCompatImageView{

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable=getDrawable();
        if(drawable!=null) {
            // Takes the spec size whatever the mode, so the view always uses the full offered
            // width.
            int width= MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 1080 and a 400 by 300 drawable give 1080 * 300 / 400 = 810; ceil
            // rounds fractional heights up.
            int height= (int) Math.ceil((float)width*drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }



}
