/* Stand-in for LRecyclerViewAdapter (com.github.jdsjlzx): wraps the app's adapter, showing the list's refresh
 * header, when it has one, as row 0 in front of the wrapped adapter's items, and passing on its notify calls. */
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private final RecyclerView.Adapter adapter;
    private View refreshHeader;

    public LRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Only whole-set changes are passed on; unlike the library's adapter, item-range
        // notifications are dropped, not shifted past the header.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    void setRefreshHeader(View refreshHeader) {
        this.refreshHeader = refreshHeader;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return refreshHeader == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_REFRESH_HEADER : adapter.getItemViewType(position - headerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            return new RecyclerView.ViewHolder(refreshHeader) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= headerCount()) {
            adapter.onBindViewHolder(holder, position - headerCount());
        }
    }
}
