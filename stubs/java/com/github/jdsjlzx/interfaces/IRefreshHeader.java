/* Stand-in for LRecyclerView's refresh-header interface (com.github.jdsjlzx): LRecyclerView calls
 * onMove(offset, sumOffset) as the header is pulled, onRelease() on release (true: start refreshing) and
 * refreshComplete() when the refresh completes. */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface IRefreshHeader {
    void onMove(float offSet, float sumOffSet);

    boolean onRelease();

    void refreshComplete();

    View getHeaderView();

    int getVisibleHeight();

    int getVisibleWidth();
}
