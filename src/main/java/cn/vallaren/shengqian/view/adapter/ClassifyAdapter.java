/*
 * Shows category rows (icon plus name) in a RecyclerView and colours the selected row's label.
 * onCreateViewHolder hands off to inflateViewHolder, which also stores the Context that bindItem
 * later needs for colours and Glide, so binding depends on a holder having been created first.
 * When a listener is set, tapping a row moves the selection through setSelectedPosition, which
 * redraws the old and new rows, and then passes the position to the listener.
 */
package cn.vallaren.shengqian.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.listener.OnItemClickListener;
import cn.vallaren.shengqian.model.home.CouponDailyUpdateModel;

import com.bumptech.glide.Glide;

import java.util.List;

public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ClassifyViewHolder> {

    /**
     * The constructor keeps the caller's list itself. getItemCount and bindItem read it directly,
     * so the adapter sees any later change to it once it is notified.
     */
    private List<CouponDailyUpdateModel.Category> categories;
    private OnItemClickListener listener;
    private Context context;
    /**
     * The field starts at 0, so the first row is highlighted before any selection is made.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(@NonNull ClassifyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public ClassifyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ClassifyAdapter(List<CouponDailyUpdateModel.Category> list) {
        this.categories = list;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int pos) {
        // The old row is notified before the field changes so that it rebinds with the grey
        // colour. For example, moving from 2 to 5 rebinds row 2 as grey and row 5 as highlighted.
        notifyItemChanged(selectedPosition);
        selectedPosition = pos;
        notifyItemChanged(selectedPosition);
    }

    @NonNull
    public ClassifyViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // bindItem uses this context for getColor and Glide.with.
        context = parent.getContext();
        return new ClassifyViewHolder(LayoutInflater.from(context).inflate(R.layout.classify_popup_item_layout, parent, false));
    }

    public void bindItem(@NonNull ClassifyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final CouponDailyUpdateModel.Category category = categories.get(position);

        // Both branches set a colour because recycled holders keep the colour from their previous
        // row.
        if (selectedPosition == position)
            holder.label.setTextColor(context.getResources().getColor(R.color.main_color));
        else
            holder.label.setTextColor(context.getResources().getColor(R.color._8e8e8e));

        holder.label.setText(category.getCategoryName());

        String iconUrl = category.getIconUrl();
        // A null or empty URL shows the bundled mipmap, so a recycled icon never keeps an old
        // image.
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(context).asBitmap().load(iconUrl).into(holder.icon);
        } else {
            holder.icon.setImageResource(R.mipmap.shop_rank_2);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing, and the selection does not move
                // either.
                if (null != listener) {
                    // The position is the one captured at bind time. The row is rebound after each
                    // notify, so this value stays current for the highlight.
                    setSelectedPosition(position);
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class ClassifyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            label = itemView.findViewById(R.id.tv_classify);
        }
    }
}
