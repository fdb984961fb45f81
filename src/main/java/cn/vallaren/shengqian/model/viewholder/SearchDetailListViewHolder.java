/*
 * Caches the child views of one goods row for a RecyclerView adapter. The constructor looks each
 * one up once by id, so binding can set the image, title, platform, prices, sales count and coupon
 * views directly without searching again.
 */
package cn.vallaren.shengqian.model.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;

public class SearchDetailListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public and non-final, so an adapter reads these directly and nothing stops it from
     * reassigning them.
     */
    public View space;
    public View bottomDivide;
    public LinearLayout container;

    public ImageView goodsImg;
    public TextView goodsTitle;
    public TextView platForm;
    public TextView platFormPrice;
    public ImageView iconLevel;
    public TextView price;
    public TextView salesNum;
    public TextView couponPrice;
    public TextView couponValue;


    public LinearLayout couponPriceLinear;
    public TextView couponDesc;

    /**
     * findViewById returns null for an id that is not in this item view's hierarchy. A layout that
     * lacks, say, couponDesc leaves that field null, and binding it throws NullPointerException.
     */
    public SearchDetailListViewHolder(View itemView) {
        super(itemView);
        space = itemView.findViewById(R.id.space);
        bottomDivide = itemView.findViewById(R.id.bottomDivide);
        goodsImg = itemView.findViewById(R.id.goodsImg);
        iconLevel = itemView.findViewById(R.id.iconLevel);
        goodsTitle = itemView.findViewById(R.id.goodsTitle);
        platForm = itemView.findViewById(R.id.platForm);
        platFormPrice = itemView.findViewById(R.id.platFormPrice);
        price = itemView.findViewById(R.id.price);
        salesNum = itemView.findViewById(R.id.salesNum);
        couponPrice = itemView.findViewById(R.id.couponPrice);
        couponDesc = itemView.findViewById(R.id.couponDesc);
        couponValue = itemView.findViewById(R.id.couponValue);
        couponPriceLinear = itemView.findViewById(R.id.couponPriceLinear);
        container = itemView.findViewById(R.id.container);
    }
}
