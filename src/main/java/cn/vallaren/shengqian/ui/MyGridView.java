/*
 * GridView that asks for all the height its rows need instead of a bounded height.
 */
package cn.vallaren.shengqian.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 表格控件
 */
public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 展开全部高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // AT_MOST with the largest value a MeasureSpec's 30-bit size field holds, so all rows are
        // measured at full height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
