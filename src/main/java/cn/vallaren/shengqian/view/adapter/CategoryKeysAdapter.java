/*
 * Each adapter position binds one category: its type name, plus one inflated text view per keyword
 * added to the section's grid layout. Tapping a keyword launches SearchSpecificActivity with the
 * keyword name as its string extra. The list is held by reference, so after changing it the caller
 * has to notify the adapter, as with any RecyclerView adapter.
 */
package cn.vallaren.shengqian.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.goods.GoodsCategoryModel;
import cn.vallaren.shengqian.ui.search.SearchSpecificActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import java.util.List;

/**
 * One section per category, at the category's index in the left column: its name over its
 * keywords, three a row. A keyword tap searches it.
 */
public class CategoryKeysAdapter extends RecyclerView.Adapter {

    private List<GoodsCategoryModel.GoodsCategory> categories;

    private Context context;

    public CategoryKeysAdapter(List<GoodsCategoryModel.GoodsCategory> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionHolder(LayoutInflater.from(context).inflate(R.layout.item_category_keys, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionHolder section = (SectionHolder) holder;
        GoodsCategoryModel.GoodsCategory category = categories.get(position);
        section.typeName.setText(category.getType());
        // Holders are recycled, so the previous category's keyword views are cleared first.
        // Without this, a reused section would show both categories' keywords.
        section.keys.removeAllViews();
        // A category with null keys shows only its name and an empty grid.
        if (category.getKeys() == null)
            return;
        for (final GoodsCategoryModel.GoodsKey key : category.getKeys()) {
            // Inflated against the grid but not attached, so it gets the grid's layout params when
            // addView adds it below.
            TextView keyView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_category_key, section.keys, false);
            keyView.setText(key.getName());
            // Each loop pass has its own final key, so every listener searches its own keyword.
            keyView.setOnClickListener(v -> ViewHelper.launchActivityWithStr(context, key.getName(), SearchSpecificActivity.class));
            section.keys.addView(keyView);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    private static class SectionHolder extends RecyclerView.ViewHolder {

        TextView typeName;
        GridLayout keys;

        SectionHolder(View itemView) {
            super(itemView);
            typeName = itemView.findViewById(R.id.typeName);
            keys = itemView.findViewById(R.id.keys);
        }
    }
}
