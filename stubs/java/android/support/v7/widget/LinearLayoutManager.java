/* Stand-in for the support library's LinearLayoutManager: lays a RecyclerView's items out in one vertical or
 * horizontal line, finds the first visible item, and scrolls an item to a given distance from the start. */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** Items are laid out from the start only; reverse layout is not supported. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        vertical = orientation == VERTICAL;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    public int findFirstVisibleItemPosition() {
        return recyclerView == null ? RecyclerView.NO_POSITION : recyclerView.findFirstVisibleItemPosition();
    }

    public View findViewByPosition(int position) {
        return recyclerView == null ? null : recyclerView.findViewByPosition(position);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (recyclerView != null) {
            recyclerView.scrollToPositionWithOffset(position, offset);
        }
    }
}
