/*
 * Shows a scan-history list of fetched coupons in a RecyclerView, with one row per Data entry that
 * pairs a view type with a FetchedCoupon. getItemViewType reads the type from Data,
 * onCreateViewHolder inflates a goods row for ITEM_GOODS, and onBindViewHolder hands that row to
 * drawItem. drawItem styles the coupon badge and action button from the coupon's expiry flag and
 * type, and fills the title, price and expiry text. It also sets a click listener that records a
 * tracking event and opens a screen chosen by the same two values. update swaps the whole list and
 * redraws every row.
 */
package cn.vallaren.shengqian.model.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.mine.FetchedCouponModel;
import cn.vallaren.shengqian.ui.FLWebBomExtActivity;
import cn.vallaren.shengqian.ui.QuanTwoOneWebActivity;
import cn.vallaren.shengqian.ui.brand.NewHeartActivity;
import cn.vallaren.shengqian.ui.coupon.SimilarQuanActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import java.util.List;

public class ScanHistoryAdapter extends RecyclerView.Adapter{

    /**
     * Row kinds are stored in Data.type and returned by getItemViewType; onCreateViewHolder and
     * onBindViewHolder act only on ITEM_GOODS.
     */
    public static final int ITEM_TITLE = 0x01;
    public static final int ITEM_GOODS = 0x02;

    /**
     * Backing list, held by reference from the constructor or update; getItemCount,
     * getItemViewType and both bind steps index into it by adapter position.
     */
    private List<Data> mData;
    private Context mContext;

    /**
     * Holds the position passed to the most recent onBindViewHolder call; it starts at 0 and is
     * overwritten on every bind.
     */
    private int lastBoundPosition = 0;

    public ScanHistoryAdapter(Context context,List<Data> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is bound
     * again from the new list; a null list makes getItemCount throw.
     */
    public void update(List<Data> data){
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts as null and is set only in the ITEM_GOODS case. There item_scan_history_copy is
        // inflated without attaching it to parent, because RecyclerView attaches item views
        // itself.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType){
            case ITEM_GOODS:
                View view = inflater.inflate(R.layout.item_scan_history_copy,parent,false);
                holder = new ViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The parameter is copied into the field, and the lookups below read the field.
        lastBoundPosition = position;
        final FetchedCouponModel.FetchedCoupon model = mData.get(lastBoundPosition).getCoupon();
        // The type is read back through getItemViewType, that is from Data.type at this position,
        // and only ITEM_GOODS rows are drawn.
        switch (getItemViewType(lastBoundPosition)){
            case ITEM_GOODS:
                drawItem((ViewHolder)holder,lastBoundPosition);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }


    /**
     * Views are set explicitly in both the expired and the active branch because RecyclerView
     * reuses holders. A row drawn once as expired can later be drawn as active and must hide
     * salesOver again.
     */
    private void drawItem(ViewHolder holder,int position){
        final FetchedCouponModel.FetchedCoupon model = mData.get(position).getCoupon();
        // Loads the coupon logo URL into goodsImg through ImageLoader, passing the context and the
        // constant 2 as given.
        ImageLoader.loadUrl(holder.goodsImg,model.getLogo(),mContext,2);

        //处理失效的布局
        if (model.getIsexpire()==2){
            // An isexpire value of 2 shows the salesOver overlay with the past_due text; any other
            // value takes the active branch below.
            holder.salesOver.setVisibility(View.VISIBLE);
            holder.salesOverText.setText(mContext.getString(R.string.past_due));

            // In the expired case both type branches set the same views: the badge gets the
            // coupon_real_time_normal background, couponDesc is hidden, and the value and unit
            // text are white.
            if (model.getType()==2){
                holder.couponBg.setVisibility(View.VISIBLE);
                holder.couponDesc.setVisibility(View.GONE);
                holder.couponBg.setBackgroundResource(R.drawable.coupon_real_time_normal);
                holder.couponValue.setTextColor(mContext.getResources().getColor(R.color.white));
                // The 元券 text is removed from the description before display, so a description of
                // 5元券 shows as 5 next to the separate unit view.
                String val = model.getDes().replace("元券","");
                holder.couponValue.setText(val);
                holder.couponValueUnit.setTextColor(mContext.getResources().getColor(R.color.white));
            }else {
                holder.couponBg.setVisibility(View.VISIBLE);
                holder.couponDesc.setVisibility(View.GONE);
                holder.couponBg.setBackgroundResource(R.drawable.coupon_real_time_normal);
                holder.couponValue.setTextColor(mContext.getResources().getColor(R.color.white));
                String val = model.getDes().replace("元券", "");
                holder.couponValue.setText(val);
                holder.couponValueUnit.setTextColor(mContext.getResources().getColor(R.color.white));
            }

            // The button label matches the click target below. Types 1 and 4 read look_similar and
            // open SimilarQuanActivity; every other type reads more_brand and opens
            // NewHeartActivity.
            if ((model.getType()==1)||(model.getType()==4)){
                holder.btnAction.setText(mContext.getString(R.string.look_similar));
            }else{
                holder.btnAction.setText(mContext.getString(R.string.more_brand));
            }
        }else {
            // Active coupons hide the expired overlay, use the coupon_scan_history_highlight badge
            // and always label the button promptly_quan.
            holder.salesOver.setVisibility(View.GONE);
            if (model.getType()==2){
                holder.couponBg.setVisibility(View.VISIBLE);
                holder.couponDesc.setVisibility(View.GONE);
                holder.couponBg.setBackgroundResource(R.drawable.coupon_scan_history_highlight);
                holder.couponValue.setTextColor(mContext.getResources().getColor(R.color.white));
                String value = model.getDes().replace("元券","");
                holder.couponValue.setText(value);
                holder.couponValueUnit.setTextColor(mContext.getResources().getColor(R.color.white));
            }else{
                holder.couponBg.setVisibility(View.VISIBLE);
                holder.couponDesc.setVisibility(View.GONE);
                holder.couponBg.setBackgroundResource(R.drawable.coupon_scan_history_highlight);
                holder.couponValue.setTextColor(mContext.getResources().getColor(R.color.white));
                String value = model.getDes().replace("元券","");
                holder.couponValue.setText(value);
                holder.couponValueUnit.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            holder.btnAction.setText(mContext.getString(R.string.promptly_quan));
        }

        //加载顶层信息
        holder.title.setText(model.getTitle());
        // orderDesc is hidden and the price line is shown on every bind, so this layout always
        // presents price rather than order text.
        holder.orderDesc.setVisibility(View.GONE);
        holder.orderPriceLinear.setVisibility(View.VISIBLE);

        // Platform type 1 gets the taobao_price label and type 2 the tmall_price label; other
        // values leave the label's current text as it is.
        if (model.getPlatformType()==1){
            holder.platFormPrice.setText(mContext.getString(R.string.taobao_price));
        }else if (model.getPlatformType()==2){
            holder.platFormPrice.setText(mContext.getString(R.string.tmall_price));
        }
        holder.salePrice.setText(model.getPrice());

        holder.validDate.setText(model.getExpireDay());

        // The listener captures this bind's model, so a reused holder gets a fresh listener for
        // its new coupon each time drawItem runs.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the expiry and type checks made for the button label, so the label and
                // the screen that opens stay in step.
                if (model.getIsexpire() == 2){
                    if ((model.getType() == 1) || (model.getType() == 4)){
                        ViewHelper.trackEvent("YQ88");
                        ViewHelper.launchActivityWithStr(mContext,model.getRelatedId(), SimilarQuanActivity.class);
                    }else{
                        ViewHelper.trackEvent("YQ90");
                        ViewHelper.launchActivity(mContext, NewHeartActivity.class);
                    }
                }else{
                    // Active coupons pass the related id with mode 3 to FLWebBomExtActivity for
                    // type 2, and with a mode equal to the type to QuanTwoOneWebActivity for types
                    // 1, 3 and 4; other types do nothing. The tracking string appends related
                    // content for types 2 and 3 and the related id for type 1.
                    if (model.getType() == 2){
                        ViewHelper.trackEvent("YQ87" + model.getRelatedContent());
                        ViewHelper.launchActivityWithStrId(mContext, model.getRelatedId(), 3, FLWebBomExtActivity.class);
                    }else if (model.getType() == 1){
                        ViewHelper.trackEvent("YQ86" + model.getRelatedId());
                        // Overwrites the shared UserSession.webTitle before the web page opens, for
                        // types 1, 3 and 4 only.
                        UserSession.webTitle = "淘宝/天猫";
                        ViewHelper.launchActivityWithStrId(mContext, model.getRelatedId(), 1, QuanTwoOneWebActivity.class);
                    }else if (model.getType() == 3){
                        ViewHelper.trackEvent("YQ87" + model.getRelatedContent());
                        UserSession.webTitle = "淘宝/天猫";
                        ViewHelper.launchActivityWithStrId(mContext, model.getRelatedId(), 3, QuanTwoOneWebActivity.class);
                    }else if (model.getType() == 4){
                        ViewHelper.trackEvent("YQ15");
                        UserSession.webTitle = "淘宝/天猫";
                        ViewHelper.launchActivityWithStrId(mContext, model.getRelatedId(), 4, QuanTwoOneWebActivity.class);
                    }
                }
            }
        });

    }

    /**
     * One list entry: type selects the row layout through getItemViewType, and coupon supplies the
     * data drawItem shows for ITEM_GOODS rows.
     */
    public static class Data{
        private int type;
        private FetchedCouponModel.FetchedCoupon mCoupon;

        public Data(int type, FetchedCouponModel.FetchedCoupon coupon) {
            this.type = type;
            mCoupon = coupon;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public FetchedCouponModel.FetchedCoupon getCoupon() {
            return mCoupon;
        }

        public void setCoupon(FetchedCouponModel.FetchedCoupon coupon) {
            mCoupon = coupon;
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder{
        private TextView scanDate;
        public TitleHolder(View itemView) {
            super(itemView);
            scanDate = itemView.findViewById(R.id.scanDate);
        }
    }

    /**
     * Caches the goods row's child views, looked up by id once when the holder is created, so
     * drawItem only sets values on each bind.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView goodsImg;
        private ConstraintLayout container;
        private FrameLayout salesOver;
        private LinearLayout couponBg;
        private TextView salesOverText;
        private LinearLayout orderPriceLinear;
        private View divideLine;
        private TextView title;
        private TextView platFormPrice;
        private TextView salePrice;
        private TextView couponValue;
        private TextView couponValueUnit;
        private TextView validDate;
        private TextView btnAction;
        private TextView orderDesc;
        private TextView couponDesc;
        private TextView scanDate;
        public ViewHolder(View view){
            super(view);
            goodsImg = view.findViewById(R.id.goodsImg);
            container = view.findViewById(R.id.container);
            salesOver = view.findViewById(R.id.salesOver);
            couponBg = view.findViewById(R.id.couponBg);
            orderPriceLinear = view.findViewById(R.id.orderPriceLinear);
            divideLine = view.findViewById(R.id.divideLine);
            title = view.findViewById(R.id.title);
            platFormPrice = view.findViewById(R.id.platFormPrice);
            salePrice = view.findViewById(R.id.salePrice);
            couponValue = view.findViewById(R.id.couponValue);
            couponValueUnit = view.findViewById(R.id.couponValueUnit);
            validDate = view.findViewById(R.id.validDate);
            btnAction = view.findViewById(R.id.btnAction);
            orderDesc = view.findViewById(R.id.orderDesc);
            couponDesc = view.findViewById(R.id.couponDesc);
            scanDate = view.findViewById(R.id.scanDate);
            salesOverText = view.findViewById(R.id.salesOverText);
        }
    }
}
