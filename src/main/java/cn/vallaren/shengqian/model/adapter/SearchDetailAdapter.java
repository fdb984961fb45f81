/*
 * Shows search results as a RecyclerView of mixed rows, each described by a SearchDetailDataSet
 * that carries its view type plus either a goods model or a list of related keywords.
 * onCreateViewHolder picks a layout and holder for each type. onBindViewHolder fills
 * related-keyword rows with a nested three-column grid and goods rows with price, sales and coupon
 * data. Binding the row ten places from the end asks the hosting SearchSpecificActivity for the
 * next page, and update swaps in the new list. Clicking a goods row tracks an event and opens a
 * coupon web screen, behind a login check for rows with a non-zero id.
 */
package cn.vallaren.shengqian.model.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.SingleGoodsModel;
import cn.vallaren.shengqian.model.viewholder.SearchDetailListViewHolder;
import cn.vallaren.shengqian.model.viewholder.SearchNoResultViewHolder;
import cn.vallaren.shengqian.model.viewholder.SearchRelativeViewHolder;
import cn.vallaren.shengqian.model.viewholder.SearchRemViewHolder;
import cn.vallaren.shengqian.ui.FLWebBomExtActivity;
import cn.vallaren.shengqian.ui.QuanTwoOneWebActivity;
import cn.vallaren.shengqian.ui.search.SearchSpecificActivity;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.view.SpacingDecoration;
import cn.vallaren.shengqian.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailAdapter extends RecyclerView.Adapter {

    /**
     * View type constants stored in SearchDetailDataSet.viewType. No-result and recommendation
     * rows have no bind step, so their inflated layouts are shown as they are.
     */
    public static final int ITEM_NO_RESULT = 0;
    public static final int ITEM_REM = 1;
    public static final int ITEM_RELATIVE_REM = 2;
    public static final int ITEM_LIST = 3;

    private Context context;
    private LayoutInflater mInflater;
    private List<SearchDetailDataSet> dataSets = new ArrayList<>();
    /**
     * A single 9dp spacing decoration, converted to pixels once in the constructor and shared by
     * every related-keyword grid.
     */
    private SpacingDecoration decoration;

    public SearchDetailAdapter(Context context, List<SearchDetailDataSet> data) {
        this.context = context;
        this.dataSets = data;
        this.mInflater = LayoutInflater.from(context);
        decoration = new SpacingDecoration(DensityUtils.dpToPx(context,9.0F));
    }

    public void update(List<SearchDetailDataSet> data){
        dataSets = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType){
            case ITEM_NO_RESULT:
                view = mInflater.inflate(R.layout.searchdetail_errortop,parent,false);
                holder = new SearchNoResultViewHolder(view);
                break;
            case ITEM_REM:
                view = mInflater.inflate(R.layout.rem_tip_search_detail,parent,false);
                holder = new SearchRemViewHolder(view);
                break;
            case ITEM_RELATIVE_REM:
                view = mInflater.inflate(R.layout.item_search_relative_rem,parent,false);
                holder = new SearchRelativeViewHolder(view);
                break;
            case ITEM_LIST:
                view = mInflater.inflate(R.layout.item_coupon_search,parent,false);
                holder = new SearchDetailListViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fires only when exactly ten items remain after this position. With 30 items, binding
        // position 20 calls loadNextPage; once the list grows to 50, position 40 does. The context
        // must be a SearchSpecificActivity or the cast throws.
        if ((getItemCount() - position) == 10){
            ((SearchSpecificActivity)context).loadNextPage();
        }
        int type = getItemViewType(position);
        // Each type reads its own payload: relativeKeys for ITEM_RELATIVE_REM and the goods model
        // for ITEM_LIST.
        SearchDetailDataSet dataSet = dataSets.get(position);
        switch (type){
            case ITEM_RELATIVE_REM:
                drawRelativeRem((SearchRelativeViewHolder)holder,dataSet.getRelativeKeys());
                break;
            case ITEM_LIST:
                drawItemList(dataSet.getModel(),(SearchDetailListViewHolder)holder);
                break;
        }
    }

    /**
     * Builds a new three-column GridLayoutManager and a new SearchRemAdapter on every bind.
     */
    private void drawRelativeRem(SearchRelativeViewHolder holder,List<String> relativeKeys){
        GridLayoutManager layoutManager = new GridLayoutManager(context,3);
        holder.recyclerView.setLayoutManager(layoutManager);
        SearchRemAdapter remAdapter = new SearchRemAdapter(context,relativeKeys);
        holder.recyclerView.setAdapter(remAdapter);
        // The shared decoration is removed before it is added, so rebinding a reused holder does
        // not attach it to the nested list twice.
        holder.recyclerView.removeItemDecoration(decoration);
        holder.recyclerView.addItemDecoration(decoration);
    }

    private void drawItemList(final SingleGoodsModel bean,SearchDetailListViewHolder holder){
        Resources resources = context.getResources();
        holder.space.setVisibility(View.GONE);
        ImageLoader.loadUrl(holder.goodsImg,bean.getItemMainImg(),context,2);
        holder.iconLevel.setVisibility(View.GONE);
        holder.goodsTitle.setText(bean.getItemName());

        if (bean.getPlatformType() == 1){
            holder.platFormPrice.setText(resources.getString(R.string.taobao_price));
        }else if (bean.getPlatformType() == 2){
            holder.platFormPrice.setText(resources.getString(R.string.tmall_price));
        }

        holder.price.setText(bean.getItemPrice());

        String sales = "销量:" + bean.getItemMonthSale();
        holder.salesNum.setText(sales);

        // Concatenating with an empty string passes text to setText, so a numeric amount is shown
        // as digits rather than treated as a resource id.
        holder.couponValue.setText(""+bean.getCouponValueNum());

        // Match status 2 shows the coupon value text in couponDesc and hides the coupon price
        // line; any other status shows couponPrice instead.
        if (bean.getMatchStatus() == 2){
            holder.couponDesc.setVisibility(View.VISIBLE);
            holder.couponPriceLinear.setVisibility(View.GONE);
            holder.couponDesc.setText(bean.getCouponValue());
        }else{
            holder.couponDesc.setVisibility(View.GONE);
            holder.couponPriceLinear.setVisibility(View.VISIBLE);
            holder.couponPrice.setText(bean.getCouponPrice());
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.trackEvent("YQ31"+bean.getProductId());
                // An id of 0 opens the item coupon URL in QuanTwoOneWebActivity with mode 1000 and
                // skips the login check. Other rows proceed only when redirectToLoginIfNeeded
                // returns false, and they record the goods log before launching.
                if (bean.getId() == 0){
                    ViewHelper.launchActivityWithStrId(context,bean.getItemCouponUrl(),1000,QuanTwoOneWebActivity.class);
                }else{
                    if (!ViewHelper.redirectToLoginIfNeeded(context)){
                        ViewHelper.recordGoodsLog(bean.getProductId());
                        // Goods type 2 opens with mode 3, and coupon type 0 also sets the shared
                        // UserSession.webTitle.
                        if (bean.getGoodsType() == 2){
                            if (bean.getCouponType()==0){
                                UserSession.webTitle = "淘宝/天猫";
                                ViewHelper.launchActivityWithStrId(context,bean.getProductId(), 3,QuanTwoOneWebActivity.class);
                            }else{
                                ViewHelper.launchActivityWithStrId(context,bean.getProductId(), 3,FLWebBomExtActivity.class);
                            }
                        }else {
                            // Goods types other than 2 open QuanTwoOneWebActivity by product id
                            // without a mode number.
                            ViewHelper.launchActivityWithStr(context,bean.getProductId(),QuanTwoOneWebActivity.class);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSets.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataSets.get(position).getViewType();
    }

    /**
     * Row description: viewType selects the layout and bind branch; model is read for ITEM_LIST
     * rows and relativeKeys for ITEM_RELATIVE_REM rows.
     */
    public static class SearchDetailDataSet{
        private int viewType;
        private SingleGoodsModel model;
        private List<String> relativeKeys;

        public SearchDetailDataSet(int viewType, SingleGoodsModel model, List<String> relativeKeys) {
            this.viewType = viewType;
            this.model = model;
            this.relativeKeys = relativeKeys;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public SingleGoodsModel getModel() {
            return model;
        }

        public void setModel(SingleGoodsModel model) {
            this.model = model;
        }

        public List<String> getRelativeKeys() {
            return relativeKeys;
        }

        public void setRelativeKeys(List<String> relativeKeys) {
            this.relativeKeys = relativeKeys;
        }
    }
}
