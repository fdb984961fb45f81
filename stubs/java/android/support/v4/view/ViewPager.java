/* Stand-in for the support library's ViewPager: it shows one page of its adapter at a time, filling the pager.
 * The current page is made by the adapter's instantiateItem (for a FragmentPagerAdapter, the fragment's view
 * added into this pager), the page left is handed back through destroyItem, and a sideways swipe that no child
 * can scroll (canScroll) or setCurrentItem switches pages and tells the page-change listeners. Views of pages
 * the adapter keeps are laid out beside the pager, out of sight. */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    private PagerAdapter adapter;
    private int currentItem;
    private Object currentObject;
    private int currentObjectPosition;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private OnPageChangeListener listener;
    private final int touchSlop;
    private float downX, downY;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.pager = null;
            if (currentObject != null) {
                this.adapter.destroyItem(this, currentObjectPosition, currentObject);
                this.adapter.finishUpdate(this);
            }
        }
        currentObject = null;
        currentItem = 0;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.pager = this;
        }
        populate();
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * smoothScroll is ignored and the page switches at once, whereas the support library animates
     * the move when it is true.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        // Only onPageSelected is sent; the support library also reports scroll offsets through
        // onPageScrolled and the idle, dragging and settling states through
        // onPageScrollStateChanged.
        if (changed) {
            if (listener != null) {
                listener.onPageSelected(item);
            }
            for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                l.onPageSelected(item);
            }
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    void dataSetChanged() {
        int count = adapter.getCount();
        if (currentObject != null) {
            int position = adapter.getItemPosition(currentObject);
            if (position == PagerAdapter.POSITION_NONE || currentObjectPosition >= count) {
                adapter.destroyItem(this, currentObjectPosition, currentObject);
                currentObject = null;
            } else if (position >= 0) {
                currentItem = currentObjectPosition = position;
            }
        }
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        populate();
    }

    /** Makes the adapter's current page, once this pager is in a window (where a fragment page's container is found). */
    private void populate() {
        if (adapter == null || !isAttachedToWindow()) {
            return;
        }
        if (currentObject != null && currentObjectPosition != currentItem) {
            adapter.destroyItem(this, currentObjectPosition, currentObject);
            currentObject = null;
        }
        // Only the current page is made; the support library also makes the pages on each side
        // (one by default), so neighbouring fragments are created early and given a false visible
        // hint.
        if (currentObject == null && currentItem < adapter.getCount()) {
            currentObject = adapter.instantiateItem(this, currentItem);
            currentObjectPosition = currentItem;
        }
        if (currentObject != null) {
            adapter.setPrimaryItem(this, currentItem, currentObject);
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        populate();
    }

    private boolean isCurrentPage(View child) {
        return currentObject != null && adapter.isViewFromObject(child, currentObject);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (isCurrentPage(child) ? 0 : width);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    /** Whether v, or a child of v under (x, y), can scroll horizontally by dx. */
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + v.getScrollX() - child.getLeft();
                int cy = y + v.getScrollY() - child.getTop();
                if (cx >= 0 && cx < child.getWidth() && cy >= 0 && cy < child.getHeight()
                        && canScroll(child, true, dx, cx, cy)) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollHorizontally(-dx);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        float dx = ev.getX() - downX;
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(dx) > touchSlop
                && Math.abs(dx) > Math.abs(ev.getY() - downY)
                && !canScroll(this, false, (int) dx, (int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // Any release past the touch slop turns exactly one page, with nothing moving during
            // the drag; the support library drags the pages with the finger and picks the page
            // from fling speed and distance.
            if (Math.abs(dx) > touchSlop) {
                setCurrentItem(currentItem + (dx < 0 ? 1 : -1));
            }
        }
        return adapter != null;
    }
}
