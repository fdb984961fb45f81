/*
 * Adds a top gap of a fixed size above each RecyclerView item from adapter position 3 onward, so
 * the first three items get no gap; a view with no position (-1) gets none either.
 */
package cn.vallaren.shengqian.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int topSpacing;

    public SpacingDecoration(int spacing) {
        this.topSpacing = spacing;
    }

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildPosition(view);

        if (pos >= 3) {
            outRect.top = topSpacing;
        }
    }
}
