/* Stand-in for the sticky group-header decoration (com.gavin.com.library), built as
 * PowerfulStickyDecoration.Builder.init(callback).setGroupBackground(color).setGroupHeight(height).build(). It
 * asks the callback for the group of every item: the first item of each group gets a header's height of space
 * above it, where the group's view is drawn on the background colour, and the header of the group at the top of
 * the list stays pinned there. */
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gavin.com.library.listener.PowerGroupListener;

public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {
    private final PowerGroupListener callback;
    private final Paint background = new Paint();
    private int height;

    private PowerfulStickyDecoration(PowerGroupListener callback) {
        this.callback = callback;
    }

    public static class Builder {
        private final PowerfulStickyDecoration decoration;

        private Builder(PowerGroupListener callback) {
            decoration = new PowerfulStickyDecoration(callback);
        }

        /** Starts a decoration whose groups come from callback. */
        public static Builder init(PowerGroupListener callback) {
            return new Builder(callback);
        }

        /** Background colour of the headers. */
        public Builder setGroupBackground(int color) {
            decoration.background.setColor(color);
            return this;
        }

        /** Height of the headers, in pixels. */
        public Builder setGroupHeight(int height) {
            decoration.height = height;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return decoration;
        }
    }

    private boolean isGroupStart(int position) {
        String group = callback.getGroupName(position);
        return group != null && (position == 0 || !group.equals(callback.getGroupName(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isGroupStart(parent.getChildPosition(view))) {
            outRect.top = height;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        boolean pinned = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildPosition(child);
            if (!pinned && child.getBottom() > 0 && callback.getGroupName(position) != null) {
                pinned = true;
                // Unlike the library, the next group's header is drawn over this one rather than
                // pushing it up.
                drawHeader(canvas, parent, position, Math.max(0, child.getTop() - height));
            } else if (isGroupStart(position)) {
                drawHeader(canvas, parent, position, child.getTop() - height);
            }
        }
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, int position, int top) {
        canvas.drawRect(0, top, parent.getWidth(), top + height, background);
        View header = callback.getGroupView(position);
        if (header != null) {
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            header.layout(0, 0, parent.getWidth(), height);
            canvas.save();
            canvas.translate(0, top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
