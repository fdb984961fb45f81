package cn.vallaren.shengqian.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.SingleGoodsModel;
import cn.vallaren.shengqian.ui.main.SpecialSaleActivity;

import java.util.List;

/**
 * Goods of a special sale: rows of two goods, then a "recommend" title and the recommended goods
 * one per row. Goods are bound and tapped as on the home page.
 */
public class GoodsAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<GoodsItem> items;

    /** Binds the goods as the home list does; it is never given to a list itself. */
    private HomeAdapter home;

    public GoodsAdapter(Context context, List<GoodsItem> items) {
        this.context = context;
        this.items = items;
        // Built with nulls only so the home list's goods binding can be reused.
        this.home = new HomeAdapter(null, context, null);
    }

    public void setData(List<GoodsItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Type 1 is a two-goods row, 2 the recommend title, anything else a single-goods row.
        switch (viewType) {
            case 1:
                return new PairHolder(inflater.inflate(R.layout.item_goods_pair, parent, false));
            case 2:
                // ViewHolder is abstract, so the title row uses an empty anonymous subclass and
                // gets nothing bound.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_goods_recommend, parent, false)) {
                };
            default:
                return new HomeAdapter.GoodsHolder(inflater.inflate(R.layout.item_home_goods, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Asks for the next page ten rows before the end, as the home list does.
        if (position == getItemCount() - 10) {
            ((SpecialSaleActivity) context).reload();
        }
        GoodsItem item = items.get(position);
        // The title row's holder matches neither branch, so it is left as inflated.
        if (holder instanceof PairHolder)
            ((PairHolder) holder).bind(home, item.getGoods());
        else if (holder instanceof HomeAdapter.GoodsHolder)
            bindGoods(home, (HomeAdapter.GoodsHolder) holder, item.getGoods().get(0));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Static so PairHolder can use it too; each call wraps the goods in a new HomeItem.
     */
    static void bindGoods(HomeAdapter home, HomeAdapter.GoodsHolder holder, SingleGoodsModel goods) {
        HomeAdapter.HomeItem item = new HomeAdapter.HomeItem();
        item.setGoods(goods);
        home.bindGoods(holder, item);
    }

    /**
     * One row of the list. Type 1 holds up to two goods, 2 is the recommend title (no goods) and 3
     * holds one recommended goods.
     */
    public static class GoodsItem {
        private int type;
        private List<SingleGoodsModel> goods;

        public GoodsItem(int type, List<SingleGoodsModel> goods) {
            this.type = type;
            this.goods = goods;
        }

        public int getType() {
            return type;
        }

        public List<SingleGoodsModel> getGoods() {
            return goods;
        }
    }

    /** A row of item_goods_pair; a row with one goods leaves the right half empty. */
    static class PairHolder extends RecyclerView.ViewHolder {

        HomeAdapter.GoodsHolder left;
        HomeAdapter.GoodsHolder right;

        PairHolder(View itemView) {
            super(itemView);
            left = new HomeAdapter.GoodsHolder(itemView.findViewById(R.id.leftGoods));
            right = new HomeAdapter.GoodsHolder(itemView.findViewById(R.id.rightGoods));
        }

        void bind(HomeAdapter home, List<SingleGoodsModel> goods) {
            // The list must not be empty; the left half is always bound.
            bindGoods(home, left, goods.get(0));
            if (goods.size() > 1) {
                // Made visible again because a recycled row may have had its right half hidden.
                right.itemView.setVisibility(View.VISIBLE);
                bindGoods(home, right, goods.get(1));
            } else {
                // INVISIBLE rather than GONE keeps the right half's space, so the left goods keeps
                // its width.
                right.itemView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
