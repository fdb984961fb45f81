/*
 * Receives list scroll positions: first visible index, visible count, total items.
 */
package cn.vallaren.shengqian.net;

import android.widget.AbsListView;

public interface ScrollListener {
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);
}
