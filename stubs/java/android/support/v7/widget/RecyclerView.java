/* Stand-in for the support library's RecyclerView. It creates and binds a view for EVERY item its adapter gives
 * (nothing is recycled), and binds them all again on the main looper's next turn after the adapter's notify calls. The items are its direct
 * children, laid out as its layout manager says: a vertical or horizontal list, or a grid of spanCount columns.
 * Item decorations add their offsets around each item and draw over the list. The list scrolls by drag and by
 * position (item tops go above 0 as it scrolls), telling its scroll listeners. */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final State state = new State();
    private final Runnable fillTask = new Runnable() {
        @Override
        public void run() {
            fill();
        }
    };
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // bound on the main looper's next turn, as a real list binds at its next layout, after the code that
            // changed the data has run
            removeCallbacks(fillTask);
            post(fillTask);
        }
    };
    private boolean filling, refill;
    private int offset;        // how far the items are scrolled along the list's direction
    private int contentLength; // the length of all items along that direction, padding included
    private int pendingPosition = NO_POSITION, pendingOffset;
    private final int touchSlop;
    private float lastTouch;
    private boolean dragging;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }
    }

    /** Told when an adapter's items change. */
    public static abstract class AdapterDataObserver {
        public void onChanged() {
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int itemViewType;
        final Rect insets = new Rect();
        int rowStart; // where the item's row starts along the list's direction, padding not counted

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Says how the items are placed: the direction of the list and the number of columns across it. */
    public static abstract class LayoutManager {
        RecyclerView recyclerView;
        boolean vertical = true;
        int spanCount = 1;
    }

    public static abstract class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class State {
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(observer);
        }
        removeAllViews();
        holders.clear();
        offset = 0;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        fill();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        layout.recyclerView = this;
        offset = 0;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void removeItemDecoration(ItemDecoration decoration) {
        decorations.remove(decoration);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    @Deprecated
    public int getChildPosition(View child) {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).itemView == child) {
                return i;
            }
        }
        return NO_POSITION;
    }

    /** Creates a view for each new item (or one whose view type changed) and binds every item. */
    private void fill() {
        if (filling) {
            refill = true; // a bind changed the data again: bind all once more when this pass ends
            return;
        }
        filling = true;
        do {
            refill = false;
            int count = adapter == null ? 0 : adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                int type = adapter.getItemViewType(i);
                ViewHolder holder = i < holders.size() ? holders.get(i) : null;
                if (holder == null || holder.itemViewType != type) {
                    ViewHolder created = adapter.onCreateViewHolder(this, type);
                    created.itemViewType = type;
                    if (holder != null) {
                        removeViewAt(i);
                        holders.set(i, created);
                    } else {
                        holders.add(created);
                    }
                    addView(created.itemView, i);
                    holder = created;
                }
                adapter.onBindViewHolder(holder, i);
            }
            while (holders.size() > count) {
                removeView(holders.remove(holders.size() - 1).itemView);
            }
        } while (refill);
        filling = false;
        requestLayout();
    }

    private boolean vertical() {
        return layoutManager == null || layoutManager.vertical;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean v = vertical();
        int spans = layoutManager == null ? 1 : layoutManager.spanCount;
        int mainSpec = v ? heightSpec : widthSpec, crossSpec = v ? widthSpec : heightSpec;
        int mainPad = v ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossPad = v ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainSize = MeasureSpec.getSize(mainSpec) - mainPad;
        boolean mainKnown = MeasureSpec.getMode(mainSpec) != MeasureSpec.UNSPECIFIED;
        int crossMode = MeasureSpec.getMode(crossSpec);
        int cell = crossMode == MeasureSpec.UNSPECIFIED ? 0 : Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad) / spans;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, spans > 1 && crossMode != MeasureSpec.UNSPECIFIED ? MeasureSpec.EXACTLY : crossMode);
        Rect rect = new Rect();
        int rowStart = 0, rowLength = 0, maxCross = 0;
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            View child = holder.itemView;
            holder.insets.setEmpty();
            for (ItemDecoration d : decorations) {
                rect.setEmpty();
                d.getItemOffsets(rect, child, this, state);
                holder.insets.left += rect.left;
                holder.insets.top += rect.top;
                holder.insets.right += rect.right;
                holder.insets.bottom += rect.bottom;
            }
            addMargins(holder.insets, child.getLayoutParams());
            Rect in = holder.insets;
            int mainUsed = v ? in.top + in.bottom : in.left + in.right;
            int crossUsed = v ? in.left + in.right : in.top + in.bottom;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int mainDim = v ? lp.height : lp.width;
            int childMainSpec = mainDim >= 0 ? MeasureSpec.makeMeasureSpec(mainDim, MeasureSpec.EXACTLY)
                    : mainDim == ViewGroup.LayoutParams.MATCH_PARENT && mainKnown
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, mainSize - mainUsed), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childCrossSpec = getChildMeasureSpec(cellSpec, crossUsed, v ? lp.width : lp.height);
            if (v) {
                child.measure(childCrossSpec, childMainSpec);
            } else {
                child.measure(childMainSpec, childCrossSpec);
            }
            int column = i % spans;
            if (column == 0) {
                rowStart += rowLength;
                rowLength = 0;
            }
            holder.rowStart = rowStart;
            rowLength = Math.max(rowLength, mainUsed + (v ? child.getMeasuredHeight() : child.getMeasuredWidth()));
            maxCross = Math.max(maxCross, column * cell + crossUsed + (v ? child.getMeasuredWidth() : child.getMeasuredHeight()));
        }
        contentLength = mainPad + rowStart + rowLength;
        int main = resolveSize(contentLength, mainSpec), cross = resolveSize(maxCross + crossPad, crossSpec);
        setMeasuredDimension(v ? cross : main, v ? main : cross);
    }

    private static void addMargins(Rect insets, ViewGroup.LayoutParams lp) {
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams m = (MarginLayoutParams) lp;
            insets.left += m.leftMargin;
            insets.top += m.topMargin;
            insets.right += m.rightMargin;
            insets.bottom += m.bottomMargin;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean v = vertical();
        int spans = layoutManager == null ? 1 : layoutManager.spanCount;
        int cell = ((v ? r - l - getPaddingLeft() - getPaddingRight() : b - t - getPaddingTop() - getPaddingBottom())) / spans;
        if (pendingPosition != NO_POSITION && pendingPosition < holders.size()) {
            offset = holders.get(pendingPosition).rowStart - pendingOffset;
        }
        pendingPosition = NO_POSITION;
        offset = Math.max(0, Math.min(offset, maxOffset()));
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            View child = holder.itemView;
            int main = (v ? getPaddingTop() + holder.insets.top : getPaddingLeft() + holder.insets.left) + holder.rowStart - offset;
            int cross = (v ? getPaddingLeft() + holder.insets.left : getPaddingTop() + holder.insets.top) + (i % spans) * cell;
            int left = v ? cross : main, top = v ? main : cross;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private int maxOffset() {
        return Math.max(0, contentLength - (vertical() ? getHeight() : getWidth()));
    }

    void scrollToPositionWithOffset(int position, int positionOffset) {
        if (position < 0 || position >= holders.size()) {
            return;
        }
        if (isLaidOut() && !isLayoutRequested()) {
            scrollByOffset(holders.get(position).rowStart - positionOffset - offset);
        } else {
            pendingPosition = position;
            pendingOffset = positionOffset;
            requestLayout();
        }
    }

    /** Moves the items by delta pixels along the list (clamped to its ends) and tells the scroll listeners. */
    private void scrollByOffset(int delta) {
        int target = Math.max(0, Math.min(offset + delta, maxOffset()));
        delta = target - offset;
        if (delta == 0) {
            return;
        }
        offset = target;
        boolean v = vertical();
        for (int i = 0; i < getChildCount(); i++) {
            if (v) {
                getChildAt(i).offsetTopAndBottom(-delta);
            } else {
                getChildAt(i).offsetLeftAndRight(-delta);
            }
        }
        invalidate();
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScrolled(this, v ? 0 : delta, v ? delta : 0);
        }
    }

    int findFirstVisibleItemPosition() {
        boolean v = vertical();
        for (int i = 0; i < holders.size(); i++) {
            View c = holders.get(i).itemView;
            if (v ? c.getBottom() > 0 && c.getTop() < getHeight() : c.getRight() > 0 && c.getLeft() < getWidth()) {
                return i;
            }
        }
        return NO_POSITION;
    }

    View findViewByPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position).itemView : null;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return vertical() && (direction < 0 ? offset > 0 : offset < maxOffset());
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return !vertical() && (direction < 0 ? offset > 0 : offset < maxOffset());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float position = vertical() ? e.getY() : e.getX();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouch = position;
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDragPast(position);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float position = vertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = position;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragPast(position);
                } else {
                    scrollByOffset((int) (lastTouch - position));
                    lastTouch = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
                        l.onScrollStateChanged(this, 0);
                    }
                }
                break;
        }
        return true;
    }

    /** Starts a drag once the finger has moved past the touch slop along a list that can scroll. */
    private void startDragPast(float position) {
        if (Math.abs(position - lastTouch) > touchSlop && maxOffset() > 0) {
            dragging = true;
            lastTouch = position;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
                l.onScrollStateChanged(this, 1);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (ItemDecoration d : decorations) {
            d.onDrawOver(canvas, this, state);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
