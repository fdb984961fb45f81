/* Stand-in for the support library's GridLayoutManager: lays a RecyclerView's items out in rows of spanCount
 * equal columns. */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }
}
