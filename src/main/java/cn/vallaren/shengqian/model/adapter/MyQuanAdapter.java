/*
 * Binds a list of fetched coupons into a RecyclerView, one row per coupon, all inflated from the
 * same scan-history item layout. Each bind picks the row's look from two coupon fields: the type
 * decides between a platform price row and a plain description line, and the expiry flag decides
 * the overlay, the badge background, the action icon and where a tap leads. Taps either open
 * another screen at once, handing a coupon field to ViewHelper.launchActivityWithStr, or, for
 * unexpired type 2 coupons, first ask the server through BrandLogic whether the brand activity is
 * still valid. The adapter keeps the list reference it is given, and update replaces it.
 */
package cn.vallaren.shengqian.model.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.logic.BrandLogic;
import cn.vallaren.shengqian.model.mine.FetchedCouponModel;
import cn.vallaren.shengqian.ui.FLWebActivity;
import cn.vallaren.shengqian.ui.SurpriseDetailActivity;
import cn.vallaren.shengqian.ui.brand.NewHeartActivity;
import cn.vallaren.shengqian.ui.coupon.SimilarQuanActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import java.util.List;

public class MyQuanAdapter extends RecyclerView.Adapter {

    /**
     * Read by position on every bind and for the item count, so it must be non-null before the
     * adapter is attached.
     */
    private List<FetchedCouponModel.FetchedCoupon> coupons;
    private Context mContext;

    public MyQuanAdapter(List<FetchedCouponModel.FetchedCoupon> coupons, Context context) {
        this.coupons = coupons;
        mContext = context;
    }

    /**
     * Replaces the list reference and rebinds every row, so a caller can pass a fresh list or the
     * same list after changing it.
     */
    public void update(List<FetchedCouponModel.FetchedCoupon> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views once per inflated row, so a bind does not repeat the
     * findViewById lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView goodsImg;
        private ConstraintLayout container;
        private FrameLayout salesOver;
        private TextView salesOverText;
        private LinearLayout couponBg;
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


        public ViewHolder(View itemView) {
            super(itemView);
            goodsImg = itemView.findViewById(R.id.goodsImg);
            container = itemView.findViewById(R.id.container);
            salesOver = itemView.findViewById(R.id.salesOver);
            couponBg = itemView.findViewById(R.id.couponBg);
            orderPriceLinear = itemView.findViewById(R.id.orderPriceLinear);
            divideLine = itemView.findViewById(R.id.divideLine);
            title = itemView.findViewById(R.id.title);
            platFormPrice = itemView.findViewById(R.id.platFormPrice);
            salePrice = itemView.findViewById(R.id.salePrice);
            couponValue = itemView.findViewById(R.id.couponValue);
            couponValueUnit = itemView.findViewById(R.id.couponValueUnit);
            validDate = itemView.findViewById(R.id.validDate);
            btnAction = itemView.findViewById(R.id.btnAction);
            orderDesc = itemView.findViewById(R.id.orderDesc);
            couponDesc = itemView.findViewById(R.id.couponDesc);
            scanDate = itemView.findViewById(R.id.scanDate);
            salesOverText = itemView.findViewById(R.id.salesOverText);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; viewType is ignored
        // because every row shares one layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_scan_history_copy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final FetchedCouponModel.FetchedCoupon coupon = coupons.get(position);
        ViewHolder viewHolder = ((ViewHolder)holder);

        // The shared layout has a scan date, but coupon rows always hide it.
        viewHolder.scanDate.setVisibility(View.GONE);
        // Only the first row hides its divider, so dividers sit between rows and not above the
        // list.
        viewHolder.divideLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        ImageLoader.loadUrl(viewHolder.goodsImg, coupon.getLogo(), mContext, 2);
        viewHolder.title.setText(coupon.getTitle());

        // Types other than 2 show the platform price row; type 2 puts the raw price text into the
        // single description line instead.
        if (coupon.getType() != 2) {
            viewHolder.orderDesc.setVisibility(View.GONE);
            viewHolder.orderPriceLinear.setVisibility(View.VISIBLE);
            // Platform 1 gets the taobao label and 2 the tmall label; any other value leaves
            // whatever label the recycled row last had.
            if (coupon.getPlatformType() == 1){
                viewHolder.platFormPrice.setText(mContext.getString(R.string.taobao_price));
            } else if (coupon.getPlatformType() == 2){
                viewHolder.platFormPrice.setText(mContext.getString(R.string.tmall_price));
            }
            // The price is shown only when it carries the ￥ sign, which is stripped: "￥19.9"
            // becomes "19.9". A price without the sign leaves salePrice unchanged.
            if (!TextUtils.isEmpty(coupon.getPrice()) && coupon.getPrice().contains("￥")) {
                String price = coupon.getPrice().replace("￥", "");
                viewHolder.salePrice.setText(price);
            }
        } else {
            viewHolder.orderDesc.setVisibility(View.VISIBLE);
            viewHolder.orderPriceLinear.setVisibility(View.GONE);
            viewHolder.orderDesc.setText(coupon.getPrice());
        }
        viewHolder.validDate.setText(coupon.getExpireDay());
        // Besides the overlay, this flag picks the badge background: the normal drawable when
        // expired, the highlight drawable otherwise.
        if(coupon.getIsexpire() == 2){ // 已过期
            viewHolder.salesOver.setVisibility(View.VISIBLE);
            viewHolder.salesOverText.setText(mContext.getString(R.string.past_due));
            if(coupon.getType() == 2){
                viewHolder.couponBg.setVisibility(View.VISIBLE);
                viewHolder.couponDesc.setVisibility(View.GONE);
                viewHolder.couponBg.setBackgroundResource(R.drawable.coupon_real_time_normal);
                viewHolder.couponValue.setTextColor(mContext.getResources().getColor(R.color.white));
                // Stripping "元券" leaves only the amount, e.g. "5元券" becomes "5".
                String desc = coupon.getDes().replace("元券", "");
                viewHolder.couponValue.setText(desc);
                viewHolder.couponValueUnit.setTextColor(mContext.getResources().getColor(R.color.white));
            }else{
                viewHolder.couponBg.setVisibility(View.VISIBLE);
                viewHolder.couponDesc.setVisibility(View.GONE);
                viewHolder.couponBg.setBackgroundResource(R.drawable.coupon_real_time_normal);
                viewHolder.couponValue.setTextColor(mContext.getResources().getColor(R.color.white));
                String desc = coupon.getDes().replace("元券", "");
                viewHolder.couponValue.setText(desc);
                viewHolder.couponValueUnit.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            // The icon matches the tap target below: types 1 and 4 lead to similar coupons and get
            // seelikeicon, other types lead to the brand screen and get morebrand. The text is
            // cleared so only the background shows.
            if (coupon.getType() != 1 && coupon.getType() != 4){
                viewHolder.btnAction.setText("");
                viewHolder.btnAction.setBackgroundResource(R.drawable.morebrand_new);
            } else {
                viewHolder.btnAction.setText("");
                viewHolder.btnAction.setBackgroundResource(R.drawable.seelikeicon_new);
            }

        }else{
            // The overlay must be reset to GONE here, because a recycled holder may still show it
            // from an expired coupon.
            viewHolder.salesOver.setVisibility(View.GONE);
            if(coupon.getType() == 2){
                viewHolder.couponBg.setVisibility(View.VISIBLE);
                viewHolder.couponDesc.setVisibility(View.GONE);
                viewHolder.couponBg.setBackgroundResource(R.drawable.coupon_scan_history_highlight);
                viewHolder.couponValue.setTextColor(mContext.getResources().getColor(R.color.white));
                String desc = coupon.getDes().replace("元券", "");
                viewHolder.couponValue.setText(desc);
                viewHolder.couponValueUnit.setTextColor(mContext.getResources().getColor(R.color.white));
            }else{
                viewHolder.couponBg.setVisibility(View.VISIBLE);
                viewHolder.couponDesc.setVisibility(View.GONE);
                viewHolder.couponBg.setBackgroundResource(R.drawable.coupon_scan_history_highlight);
                viewHolder.couponValue.setTextColor(mContext.getResources().getColor(R.color.white));
                String desc = coupon.getDes().replace("元券", "");
                viewHolder.couponValue.setText(desc);
                viewHolder.couponValueUnit.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            // Every unexpired coupon gets the same buy icon, whatever its type.
            viewHolder.btnAction.setText("");
            viewHolder.btnAction.setBackgroundResource(R.drawable.buycionbg_new);
        }
        // A new listener is made on each bind and captures this coupon, so a recycled row acts on
        // the coupon it currently shows.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(coupon.getIsexpire() == 2){// 已过期：跳转相似商品列表或者品牌活动
                    // Types 1 and 4 open the similar-coupon list keyed by relatedId; every other
                    // expired type opens NewHeartActivity with no argument.
                    if (coupon.getType() == 1 || coupon.getType() == 4){
                        ViewHelper.recordClickLog("YQ19");
                        ViewHelper.launchActivityWithStr(mContext, coupon.getRelatedId(), SimilarQuanActivity.class);
                    } else {
                        ViewHelper.recordClickLog("YQ17");
                        ViewHelper.launchActivity(mContext, NewHeartActivity.class);
                    }

                }else{
                    if(coupon.getType() == 2){
                        ViewHelper.recordClickLog("YQ16");
                        // Type 2 does not open at once: relatedContent serves as the brand id and
                        // is checked with the server first.
                        doCheckBrandIsexpire(coupon.getRelatedContent());
                    }else{
                        ViewHelper.recordClickLog("YQ15");
                        // The global UserSession.webTitle is overwritten with a platform label
                        // before the web page opens.
                        UserSession.webTitle = "淘宝/天猫";
                        ViewHelper.launchActivityWithStr(mContext,coupon.getTaokeUrl(), FLWebActivity.class);
                    }
                }
            }
        });
    }
    // 校验品牌活动是否过期
    private void doCheckBrandIsexpire(final String brandId){
        // Opens the brand detail with the same brand id only when the reply parses to code 200;
        // any other code shows the server's message in a long toast. A null result or empty body
        // does nothing, so the tap has no visible effect.
        BrandLogic.reqBrandValid(brandId, new TaskCallback(){
            @Override
            public void taskFinished(ResponseResult result) {
                if (result != null && !TextUtils.isEmpty(result.getBody())) {
                    BaseModel data = JsonUtils.fromJson(result.getBody(), BaseModel.class);
                    if(data.getCode() == 200){
                        ViewHelper.launchActivityWithStr(mContext,brandId,SurpriseDetailActivity.class);
                    }else{
                        Toast.makeText(mContext, data.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        },null);
    }
    @Override
    public int getItemCount() {
        // Size of whichever list was last passed to the constructor or to update.
        return coupons.size();
    }

}
