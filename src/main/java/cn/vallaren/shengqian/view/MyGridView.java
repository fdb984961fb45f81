/*
 * GridView that measures its full content height instead of limiting itself to the height its
 * parent offers.
 */
package cn.vallaren.shengqian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    private float animOffset = 0f;
    private View animView;
    private boolean hasAnim = false;
    private boolean enabled = true;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAnimView(View view) {
        animView = view;
    }

    /**
     * The size is Integer.MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top two bits,
     * so the size must fit in the remaining 30 bits; width measuring is left unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with a very large AT_MOST height so every row is laid out
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
            MeasureSpec.AT_MOST));
    }

}
