/*
 * ListView with a pull header at position 0 and a load footer after the rows, both built in the
 * constructor with the header collapsed to 0 and the footer hidden. onTouchEvent turns downward
 * drags at the top into header growth, when pull-refresh is on and no refresh is running, and into
 * banner growth, at 1/1.8 of the finger distance. Releasing past the header's layout height starts
 * a refresh and holds the header open until stopRefresh. The list is its own scroll listener. Each
 * scroll callback checks whether the last row is visible, fades the title views with the first row
 * and forwards to any listener set through setOnScrollListener.
 */
package cn.vallaren.shengqian.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.vallaren.shengqian.R;

/**
 * ListView with a pull-to-refresh header at position 0 and a load-more footer after the rows.
 * Pulling down over the top fires onRefresh when pull-refresh is on; scrolling the last row into
 * view fires onLoadMore once until stopLoadMore, and the listener decides whether a page is left.
 * Pull-load only shows or hides the footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface ScrollListener extends AbsListView.OnScrollListener {
        void onViewScrolling(View view);
    }

    private OnLoadListener loadListener;
    /**
     * Outside listener; the list registers itself with the superclass, so other listeners are kept
     * here and called from its callbacks.
     */
    private OnScrollListener scrollListener;
    private View headerContent;
    private View footerContent;
    /**
     * Header height from the layout file. It is the threshold for starting a refresh and the
     * height held while refreshing.
     */
    private int headerHeight;
    private boolean pullRefresh = true;
    private boolean pullLoad = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * True while a drag at the top is growing the header or banner; it decides whether up or
     * cancel calls release.
     */
    private boolean pulling = false;
    private int scrollState = SCROLL_STATE_IDLE;
    private float lastY;
    private View titleBar;
    private View titleText;
    private ImageView banner;
    private ImageView bannerBg;
    /**
     * Banner height recorded at the start of a pull; release springs back to it.
     */
    private int bannerHeight;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout header = new LinearLayout(context);
        headerContent = LayoutInflater.from(context).inflate(R.layout.layout_headerview, header, false);
        // Read before setHeaderHeight(0) collapses the header, so it keeps the layout file's
        // height.
        headerHeight = headerContent.getLayoutParams().height;
        header.addView(headerContent);
        setHeaderHeight(0);
        addHeaderView(header, null, false);
        LinearLayout footer = new LinearLayout(context);
        footerContent = LayoutInflater.from(context).inflate(R.layout.list_bom_load, footer, false);
        footer.addView(footerContent);
        // The footer starts hidden; only setPullLoadEnable(true) shows it.
        footerContent.setVisibility(GONE);
        addFooterView(footer, null, false);
        // Calls super, because the overridden setOnScrollListener only stores an outside listener.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        footerContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public boolean getPullLoadEnable() {
        return pullLoad;
    }

    public void stopRefresh() {
        refreshing = false;
        // Collapses the header fully. Clearing refreshing lets the next pull grow it again.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    /** The bar and title fade in as the first row scrolls away. */
    public void setTitleViews(View bar, View title, View share, View back) {
        // share and back are accepted but not kept.
        titleBar = bar;
        titleText = title;
    }

    /** The banner (and its background) grows while the list is pulled down over the top. */
    public void setParallaxViews(ImageView banner, ImageView bannerBg) {
        this.banner = banner;
        this.bannerBg = bannerBg;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
        // Checked again with the new state, because onScroll skips the load while the list is
        // idle.
        loadMoreIfLast(getFirstVisiblePosition(), getChildCount(), getCount());
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, state);
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        if (titleBar != null) {
            // The header is position 0, so position 1 is the first data row. This picks its child
            // while it is on screen. For first above 1 the index is negative and getChildAt
            // returns null.
            View top = getChildAt(1 - first);
            float alpha = 1f;
            if (first <= 1 && top != null && top.getHeight() > 0) {
                // For example, a 200 px row scrolled 50 px off the top gives 0.25 and a fully
                // visible row gives 0. Once the row has left the screen the alpha stays 1.
                alpha = Math.max(0f, Math.min(1f, -top.getTop() / (float) top.getHeight()));
            }
            titleBar.setAlpha(alpha);
            titleText.setAlpha(alpha);
        }
        loadMoreIfLast(first, visible, total);
        if (scrollListener != null) {
            scrollListener.onScroll(view, first, visible, total);
            if (scrollListener instanceof ScrollListener) {
                ((ScrollListener) scrollListener).onViewScrolling(this);
            }
        }
    }

    /** While the user scrolls; total counts the header and footer, so the last row is at total - 2. */
    private void loadMoreIfLast(int first, int visible, int total) {
        // For example, 20 rows give a total of 22; with first 15 and 6 visible, 21 >= 21 starts a
        // load. An idle state is skipped, so layout changes alone never load.
        if (scrollState != SCROLL_STATE_IDLE && first + visible >= total - 1 && !loadingMore
                && loadListener != null) {
            loadingMore = true;
            loadListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Damped drag: 18 px of finger travel gives 10 px of growth.
                float dy = (ev.getRawY() - lastY) / 1.8f;
                lastY = ev.getRawY();
                View first = getChildAt(0);
                // Only at the very top, with the header child not cut off. Once pulling, upward
                // moves still go to pull so the header can shrink.
                if (getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0
                        && (pulling || dy > 0) && pull((int) dy)) {
                    // Consumed so the list does not scroll during the pull.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    release();
                    // Rewritten as a cancel so the list does not treat the release as a tap on a
                    // row.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Grows the header and the banner by dy; returns whether the gesture belongs to the pull. */
    private boolean pull(int dy) {
        boolean wasPulling = pulling;
        int header = 0;
        int extra = 0;
        if (pullRefresh && !refreshing) {
            // Header height changes by dy and never goes below 0.
            header = Math.max(0, headerContent.getLayoutParams().height + dy);
            setHeaderHeight(header);
        }
        if (banner != null) {
            if (!wasPulling) {
                bannerHeight = banner.getHeight();
            }
            // The first step uses the recorded base, because the layout height may not yet be a
            // pixel value.
            int current = wasPulling ? banner.getLayoutParams().height : bannerHeight;
            // Growth above the base: with base 300, layout height 340 and dy -60, max(0, -20)
            // gives 0 and the banner returns to 300.
            extra = Math.max(0, current + dy - bannerHeight);
            setBannerHeight(bannerHeight + extra);
        }
        pulling = header > 0 || extra > 0;
        // Also true for the step that ends a pull, so the move that shrinks everything back to 0
        // is still consumed.
        return pulling || wasPulling;
    }

    private void release() {
        pulling = false;
        if (banner != null) {
            setBannerHeight(bannerHeight);
        }
        if (!pullRefresh || refreshing) {
            return;
        }
        // Pulled past the layout height: hold the header at that height and refresh, otherwise
        // collapse it. For example, with a 120 px header, pulling to 150 refreshes and pulling to
        // 100 collapses.
        if (headerContent.getLayoutParams().height > headerHeight) {
            refreshing = true;
            setHeaderHeight(headerHeight);
            if (loadListener != null) {
                loadListener.onRefresh();
            }
        } else {
            setHeaderHeight(0);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
    }

    private void setBannerHeight(int height) {
        // The banner and its background always get the same height; either may be null.
        for (ImageView view : new ImageView[]{banner, bannerBg}) {
            if (view != null) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = height;
                view.setLayoutParams(lp);
            }
        }
    }
}
