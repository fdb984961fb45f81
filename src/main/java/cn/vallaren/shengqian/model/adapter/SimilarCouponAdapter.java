/*
 * Shows similar coupon goods in a RecyclerView, one item_seek_like row per SingleGoodsModel.
 * Binding fills the image, title, platform label, price, monthly sales and coupon amounts. Near
 * the end of the list, binding asks the hosting SimilarQuanActivity for the next page, and those
 * results arrive through update. A tap records two tracking events, runs the login check and opens
 * a coupon web screen by product id.
 */
package cn.vallaren.shengqian.model.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.SingleGoodsModel;
import cn.vallaren.shengqian.ui.FLWebBomExtActivity;
import cn.vallaren.shengqian.ui.QuanTwoOneWebActivity;
import cn.vallaren.shengqian.ui.coupon.SimilarQuanActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import java.util.List;

public class SimilarCouponAdapter extends RecyclerView.Adapter{

    private Context mContext;
    private List<SingleGoodsModel> mGoods;

    /**
     * Holds the caller's list by reference until update replaces it.
     */
    public SimilarCouponAdapter(List<SingleGoodsModel> goods,Context context) {
        this.mContext = context;
        this.mGoods = goods;
    }

    public void update(List<SingleGoodsModel> goods){
        this.mGoods = goods;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_seek_like,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fires on every bind of the last ten positions, not just once: with 25 items, binding any
        // position from 15 to 24 calls loadNextPage. The context must be a SimilarQuanActivity or
        // the cast throws.
        if ((getItemCount() - position) <= 10){
            ((SimilarQuanActivity)mContext).loadNextPage();
        }
        final SingleGoodsModel bean = mGoods.get(position);
        ViewHolder viewHolder = (ViewHolder)holder;

        // The header divider is hidden on the first row only, so dividers appear between rows and
        // never above the list; the bottom divider is hidden on every row.
        if (position == 0){
            viewHolder.headerDivider.setVisibility(View.GONE);
        }else{
            viewHolder.headerDivider.setVisibility(View.VISIBLE);
        }

        viewHolder.bottomDivide.setVisibility(View.GONE);

        //加载商品主图
        ImageLoader.loadUrl(viewHolder.goodsImg,bean.getItemMainImg(),mContext, 2);
        viewHolder.goodsTitle.setText(bean.getItemName());

        if (bean.getPlatformType() == 1){
            viewHolder.platFormPrice.setText(mContext.getString(R.string.taobao_price));
        }else if (bean.getPlatformType() == 2){
            viewHolder.platFormPrice.setText(mContext.getString(R.string.tmall_price));
        }

        viewHolder.price.setText(bean.getItemPrice());
        viewHolder.salesNum.setText("销量:" + bean.getItemMonthSale());
        viewHolder.couponPrice.setText(bean.getCouponPrice());
        // Concatenation turns the coupon amount into text, so setText shows it rather than
        // treating a number as a resource id.
        viewHolder.couponValue.setText(""+bean.getCouponValueNum());

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both events are recorded before the login check, so they are counted even when
                // redirectToLoginIfNeeded returns true and nothing is launched.
                ViewHelper.trackEvent("YQ89"+bean.getProductId());
                ViewHelper.trackEvent("YQ20"+bean.getProductId());
                if (!ViewHelper.redirectToLoginIfNeeded(mContext)){
                    ViewHelper.recordGoodsLog(bean.getProductId());
                    // Coupon type 0 sets the shared UserSession.webTitle and opens
                    // QuanTwoOneWebActivity. Any other type opens FLWebBomExtActivity.
                    if (bean.getCouponType() == 0){
                        UserSession.webTitle="淘宝/天猫";
                        ViewHelper.launchActivityWithStr(mContext,bean.getProductId(),QuanTwoOneWebActivity.class);
                    }else {
                        ViewHelper.launchActivityWithStr(mContext,bean.getProductId(),FLWebBomExtActivity.class);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGoods.size();
    }

    /**
     * Caches the row's child views by id once per holder, so each bind only sets values.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout container;
        private ImageView goodsImg;
        private TextView goodsTitle;
        private TextView platForm;
        private TextView platFormPrice;
        private TextView salesNum;
        private TextView couponPrice;
        private TextView couponValue;
        private TextView price;
        private View bottomDivide;
        private View headerDivider;

        public ViewHolder(View convertView) {
            super(convertView);
            container = convertView.findViewById(R.id.container);
            goodsImg = convertView.findViewById(R.id.goodsImg);
            goodsTitle = convertView.findViewById(R.id.goodsTitle);
            platForm = convertView.findViewById(R.id.platForm);
            platFormPrice = convertView.findViewById(R.id.platFormPrice);
            salesNum = convertView.findViewById(R.id.salesNum);
            couponPrice = convertView.findViewById(R.id.couponPrice);
            couponValue = convertView.findViewById(R.id.couponValue);
            price = convertView.findViewById(R.id.price);
            bottomDivide = convertView.findViewById(R.id.bottomDivide);
            headerDivider = convertView.findViewById(R.id.headerDivider);
        }
    }
}
