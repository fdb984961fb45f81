/*
 * Wraps a row view without looking up any children; binding needs only the inflated layout.
 */
package cn.vallaren.shengqian.model.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SearchNoResultViewHolder extends RecyclerView.ViewHolder {


    public SearchNoResultViewHolder(View itemView) {
        super(itemView);
    }
}
