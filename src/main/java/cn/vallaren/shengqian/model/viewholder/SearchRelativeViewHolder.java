/*
 * Holds a row that contains a nested RecyclerView, looked up once by id so the outer adapter can
 * give it its own adapter.
 */
package cn.vallaren.shengqian.model.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.vallaren.shengqian.R;

public class SearchRelativeViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView recyclerView;

    public SearchRelativeViewHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recyclerView);
    }
}
