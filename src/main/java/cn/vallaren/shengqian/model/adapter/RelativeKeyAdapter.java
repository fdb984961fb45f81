/*
 * Shows related keywords as selectable chips in a RecyclerView and tracks which chip is selected.
 * A tap logs the keyword, marks its chip selected through selectPos and the activated state, and
 * passes the keyword on when the hosting context is a SearchSpecificActivity or a
 * SpecialSaleActivity. Margins are set on each bind from the chip's position.
 */
package cn.vallaren.shengqian.model.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.ui.main.SpecialSaleActivity;
import cn.vallaren.shengqian.ui.search.SearchSpecificActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import java.util.List;

/**
 * 相关 适配器
 */

public class RelativeKeyAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> keys;
    /**
     * Index of the selected keyword, or -1 for none; update resets it because an old index means
     * nothing in a new list.
     */
    private int selectPos = -1;

    public RelativeKeyAdapter(Context context, List<String> list) {
        this.context = context;
        keys = list;
    }

    public void update(List<String> relativeKeys) {
        this.keys = relativeKeys;
        selectPos = -1;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_header_search_relative, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;
        // Margins are changed on the existing layout params at every bind, because a recycled chip
        // may carry margins from another position.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.textView.getLayoutParams();
        // First chip: 15dp left. Last chip: 8dp left and 15dp right. Others: 8dp left only. With a
        // single key, position 0 takes the first branch, so that chip gets no right margin.
        if (position == 0) {
            layoutParams.setMargins(DensityUtils.dpToPx(context, 15.0F), 0, 0, 0);
        } else if (position == keys.size() - 1) {
            layoutParams.setMargins(DensityUtils.dpToPx(context, 8.0F), 0, DensityUtils.dpToPx(context, 15.0F), 0);
        } else {
            layoutParams.setMargins(DensityUtils.dpToPx(context, 8.0F), 0, 0, 0);
        }

        // Recomputed at every bind, so after recycling only the chip at selectPos stays
        // highlighted.
        viewHolder.textView.setActivated(position == selectPos);
        viewHolder.textView.setText(keys.get(position));
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the bind-time position; the log tag appends the keyword
                // text to a fixed prefix.
                ViewHelper.recordClickLog("YQ119-" + keys.get(position));
                selectKey(position, viewHolder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);

        }
    }

    private void selectKey(int pos, ViewHolder viewHolder) {
        // A tap on the already selected chip does nothing here, though the caller has already
        // logged it. Otherwise the chip lights at once, and the full rebind clears the old chip's
        // highlight.
        if (pos != selectPos) {
            selectPos = pos;
            viewHolder.textView.setActivated(true);
            notifyDataSetChanged();
            // Only these two activity types receive the keyword; with any other context a tap just
            // moves the highlight.
            if (context instanceof SearchSpecificActivity) {// 包含判断
                ((SearchSpecificActivity) context).onKeywordClick(keys.get(pos));
            } else if (context instanceof SpecialSaleActivity){
                ((SpecialSaleActivity)context).onKeywordClick(keys.get(pos));
            }

        }
    }
}
