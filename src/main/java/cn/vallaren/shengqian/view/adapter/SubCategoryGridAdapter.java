/*
 * Reuses ClassifyAdapter's cell binding for sub-categories, then makes each cell's tap open
 * SpecialSaleActivity with "id|name" and "CATEGORY_ID". The public constructor copies the given
 * list into a new ArrayList and passes that same list to the base constructor. setData refills
 * this list in place instead of replacing it.
 */
package cn.vallaren.shengqian.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.vallaren.shengqian.model.home.CouponDailyUpdateModel;
import cn.vallaren.shengqian.ui.main.SpecialSaleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-category grid of a home category page: icon and name as in the classify popup, no cell
 * highlighted; a tap opens the sub-category's special sale.
 */
public class SubCategoryGridAdapter extends ClassifyAdapter {

    private Context context;

    private List<CouponDailyUpdateModel.Category> items;

    public SubCategoryGridAdapter(Context context, List<CouponDailyUpdateModel.SubCategory> list) {
        // The copy compiles because each SubCategory is a Category; the caller's list is not kept.
        this(context, new ArrayList<CouponDailyUpdateModel.Category>(list));
    }

    private SubCategoryGridAdapter(Context context, ArrayList<CouponDailyUpdateModel.Category> items) {
        super(items);
        this.context = context;
        this.items = items;
        // -1 is no valid position, so no cell is selected.
        setSelectedPosition(-1);
    }

    public void setData(List<CouponDailyUpdateModel.SubCategory> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final CouponDailyUpdateModel.Category category = items.get(position);
        // For example, id 12 and name "Shoes" open the sale with "12|Shoes".
        holder.itemView.setOnClickListener(v -> SpecialSaleActivity.start(context,
                category.getCategoryId() + "|" + category.getCategoryName(), "CATEGORY_ID"));
    }
}
