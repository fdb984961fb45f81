/*
 * Fills a grid-style AdapterView with real-time sale goods, one cell per item, inflated from
 * item_real_vertical. It reuses the ViewHolder type declared in PracticalTimeSaleActivity: the
 * holder is stored in the view's tag when a cell is first inflated and read back when the view is
 * recycled. Each cell shows the item name, a platform price label, the price, the click count as
 * sales, the coupon price and the coupon value.
 */
package cn.vallaren.shengqian.model.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.home.RealTimeGood;
import cn.vallaren.shengqian.ui.sales.PracticalTimeSaleActivity;

import java.util.List;

public class RealTimeGridAdapter extends BaseAdapter{

    private Context context;
    /**
     * Kept by reference; the count and the items are read straight from it on each call.
     */
    private List<RealTimeGood> realTimeGoods;

    public RealTimeGridAdapter(Context context, List<RealTimeGood> realTimeGoods) {
        this.context = context;
        this.realTimeGoods = realTimeGoods;
    }

    @Override
    public int getCount() {
        return realTimeGoods.size();
    }

    @Override
    public Object getItem(int position) {
        return realTimeGoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        RealTimeGood realTimeGood = (RealTimeGood) getItem(position);
        PracticalTimeSaleActivity.ViewHolder viewHolder = null;
        // A null view means there is no cell to recycle: inflate one, look up its children once
        // and keep the holder in the tag. Otherwise reuse the tagged holder.
        if (view == null){
            viewHolder = new PracticalTimeSaleActivity.ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_real_vertical,viewGroup,false);
            viewHolder.goodsImg = view.findViewById(R.id.goodsImg);
            viewHolder.goodsTitle = view.findViewById(R.id.goodsTitle);
            viewHolder.platformPrice = view.findViewById(R.id.platFormPrice);
            viewHolder.price = view.findViewById(R.id.price);
            viewHolder.salesNum = view.findViewById(R.id.salesNum);
            viewHolder.couponPrice = view.findViewById(R.id.couponPrice);
            viewHolder.couponValue = view.findViewById(R.id.couponValue);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PracticalTimeSaleActivity.ViewHolder) view.getTag();
        }
        viewHolder.goodsTitle.setText(realTimeGood.getItemName());
        // Platform 1 shows the taobao label and 2 the tmall label; any other value keeps the label
        // the recycled cell last had.
        if (realTimeGood.getPlatformType() == 1){
            viewHolder.platformPrice.setText(context.getResources().getString(R.string.taobao_price));
        } else if (realTimeGood.getPlatformType() == 2){
            viewHolder.platformPrice.setText(context.getResources().getString(R.string.tmall_price));
        }
        viewHolder.price.setText(realTimeGood.getItemPrice());
        // The sales line is the "销量:" prefix plus the click count, e.g. 120 shows "销量:120".
        viewHolder.salesNum.setText("销量:" + realTimeGood.getItemClick());
        viewHolder.couponPrice.setText(realTimeGood.getCouponPrice());
        // Appending "" makes the value a string whatever its type, so setText never reads a number
        // as a resource id.
        viewHolder.couponValue.setText(realTimeGood.getCouponValueNum()+"");
        return view;
    }
}
