/*
 * Wraps a row view without looking up any children; only the inflated layout is shown.
 */
package cn.vallaren.shengqian.model.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SearchRemViewHolder extends RecyclerView.ViewHolder {


    public SearchRemViewHolder(View itemView) {
        super(itemView);
    }
}
