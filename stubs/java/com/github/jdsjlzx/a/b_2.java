/* Stand-in for LRecyclerView's refresh-header interface (com.github.jdsjlzx, obfuscated names): LRecyclerView
 * calls a(offset, sumOffset) as the header is pulled, c() on release (true: start refreshing) and d() when the
 * refresh completes. */
package com.github.jdsjlzx.a;

import android.view.View;

public interface b_2 {
    void a(float offSet, float sumOffSet);

    boolean c();

    void d();

    View getHeaderView();

    int getVisibleHeight();

    int getVisibleWidth();
}
