package cn.vallaren.shengqian.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.fragment.CategoryGoodsFragment;
import cn.vallaren.shengqian.model.SingleGoodsModel;
import cn.vallaren.shengqian.model.home.BannerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods of a home category page, two per row, with brand banners among them. Goods and banners
 * are bound and tapped as on the home page.
 */
public class CategoryAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<CategoryItem> items;

    private CategoryGoodsFragment fragment;

    /** Binds goods and banners as the home list does; it is never given to a list itself. */
    private HomeAdapter home;

    public CategoryAdapter(Context context) {
        this(context, new ArrayList<>(), null);
    }

    public CategoryAdapter(Context context, List<CategoryItem> items, CategoryGoodsFragment fragment) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
        // Built with nulls only so its goods and banner binding can be reused.
        this.home = new HomeAdapter(null, context, null);
    }

    public void setData(List<CategoryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // View type 2 is a banner row; every other type gets the two-goods row, so item types must
        // match CategoryItem.
        if (viewType == 2)
            return new HomeAdapter.BannerHolder(inflater.inflate(R.layout.homeview_banneritem, parent, false));
        return new GoodsAdapter.PairHolder(inflater.inflate(R.layout.item_goods_pair, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Asks the fragment for the next page ten rows before the end, as the home list does.
        if (position == getItemCount() - 10) {
            // Fires only when exactly that row binds, so a list of fewer than ten rows never asks.
            fragment.reload();
        }
        CategoryItem item = items.get(position);
        if (holder instanceof HomeAdapter.BannerHolder) {
            // A new HomeItem on each bind wraps the banner in the form HomeAdapter's binder takes.
            HomeAdapter.HomeItem homeItem = new HomeAdapter.HomeItem();
            homeItem.setBanner(item.getBanner());
            home.bindBannerItem((HomeAdapter.BannerHolder) holder, homeItem);
        } else {
            ((GoodsAdapter.PairHolder) holder).bind(home, item.getGoods());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type picks the layout in onCreateViewHolder.
        return items.get(position).getType();
    }

    /** One row of the list: type 1 holds up to two goods, type 2 a banner. */
    public static class CategoryItem {
        private int type;
        private List<SingleGoodsModel> goods;
        private BannerModel banner;

        public CategoryItem(int type, List<SingleGoodsModel> goods, BannerModel banner) {
            this.type = type;
            this.goods = goods;
            this.banner = banner;
        }

        public int getType() {
            return type;
        }

        public List<SingleGoodsModel> getGoods() {
            return goods;
        }

        public BannerModel getBanner() {
            return banner;
        }
    }
}
