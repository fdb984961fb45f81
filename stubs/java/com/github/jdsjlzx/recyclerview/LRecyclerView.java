/* Stand-in for LRecyclerView (com.github.jdsjlzx): the RecyclerView stand-in with pull to refresh and load more.
 * With an LRecyclerViewAdapter its refresh header is row 0. Pulling down while the list is at its top drags the
 * header (onMove), and releasing it (onRelease) past its height starts a refresh and calls the refresh listener;
 * scrolling to the end of the list calls the load-more listener, unless a load or refresh is still running or
 * setNoMore(true) said there is no more. refreshComplete ends the running refresh or load. */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private IRefreshHeader refreshHeader;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullRefreshEnabled = true, loadMoreEnabled = true;
    private boolean refreshing, loading, noMore, pulling;
    private float lastY, pulled;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !canScrollVertically(1) && loadMoreEnabled && loadMoreListener != null
                        && !loading && !noMore && !refreshing) {
                    loading = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setRefreshHeader(IRefreshHeader refreshHeader) {
        this.refreshHeader = refreshHeader;
        if (getAdapter() instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) getAdapter()).setRefreshHeader(refreshHeader.getHeaderView());
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter && refreshHeader != null) {
            ((LRecyclerViewAdapter) adapter).setRefreshHeader(refreshHeader.getHeaderView());
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Marks a load as running (true), so scrolling to the end asks for no other until it completes. */
    public void setLoadingData(boolean loading) {
        this.loading = loading;
    }

    /** Ends the running load; true means the list has all its items, so scrolling to the end loads nothing. */
    public void setNoMore(boolean noMore) {
        this.loading = false;
        // No footer shows this, unlike the library, whose load-more footer shows there is no more.
        this.noMore = noMore;
    }

    /** Ends the running refresh (collapsing the header) or load. pageSize, the size of the page just shown, is not
     * needed by this stand-in. */
    public void refreshComplete(int pageSize) {
        if (refreshing) {
            refreshing = false;
            refreshHeader.refreshComplete();
        }
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (refreshHeader == null || !pullRefreshEnabled || refreshing || !(getAdapter() instanceof LRecyclerViewAdapter)) {
            return super.dispatchTouchEvent(ev);
        }
        float y = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (y - lastY) / 2; // the header follows the finger at half its speed
                lastY = y;
                if (!canScrollVertically(-1) && (dy > 0 || refreshHeader.getVisibleHeight() > 0)) {
                    if (!pulling) {
                        pulling = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    pulled += dy;
                    refreshHeader.onMove(dy, pulled);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (refreshHeader.onRelease()) {
                        refreshing = true;
                        noMore = false;
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
