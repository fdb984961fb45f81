/*
 * List adapter that turns BrandShop entries into rows. Each row is either a brand row with a logo
 * and discount text or a "look more" row. Views are recycled through a ViewHolder kept in the
 * view's tag. Both branches of getView set both visibilities and a new click listener every time,
 * so a recycled row never keeps the other kind's state. Clicks record a log code and then open
 * either the brand detail page with the shop id or the page listing more brands.
 */
package cn.vallaren.shengqian.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.model.brand.BrandShop;
import cn.vallaren.shengqian.ui.SurpriseDetailActivity;
import cn.vallaren.shengqian.ui.brand.MoreHeartActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import com.bumptech.glide.Glide;

import java.util.List;

public class BestBrandAdapter extends BaseAdapter {
    private Context context;
    private List<BrandShop> brandShops;

    public BestBrandAdapter(Context context, List<BrandShop> brandShops) {
        this.context = context;
        // Keeps the caller's list reference, so that list must be non-null and changes to it are
        // read directly by getCount and getItem.
        this.brandShops = brandShops;
    }

    @Override
    public int getCount() {
        return brandShops.size();
    }

    @Override
    public Object getItem(int position) {
        return brandShops.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row's place in the list rather than
        // the shop.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BrandShop item = (BrandShop) getItem(position);
        ViewHolder holder;
        // Inflate and look up child views only for a new row; a recycled row gets its holder back
        // from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_best_brand,parent,false);
            holder.brandLogo = convertView.findViewById(R.id.brandLogo);
            holder.couponDesc = convertView.findViewById(R.id.couponDesc);
            holder.brandItem = convertView.findViewById(R.id.brandItem);
            holder.lookAllBrand = convertView.findViewById(R.id.lookAllBrand);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Entries flagged as look-more hide the brand content and show the look-all block instead.
        if(item.isLookMore()){
            holder.lookAllBrand.setVisibility(View.VISIBLE);
            holder.brandItem.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.recordClickLog("YQ82");
                    MoreHeartActivity.start(context);
                }
            });
        } else {
            holder.lookAllBrand.setVisibility(View.GONE);
            holder.brandItem.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.getPic())
                    .apply(ImageLoader.getOptions(2))
                    .into(holder.brandLogo);
            // Text is set only in the brand branch; a look-more row keeps whatever text the
            // recycled view held, hidden inside brandItem.
            holder.couponDesc.setText(item.getDiscount());
            //点击约惠品牌
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The log code is "YQ81" followed by the shop id, for example id "15" gives
                    // "YQ8115".
                    ViewHelper.recordClickLog("YQ81" + item.getId());
                    ViewHelper.launchActivityWithStr(context,item.getId(),SurpriseDetailActivity.class);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the four child views found once per inflated row.
     */
    private class ViewHolder{
        private ImageView brandLogo;
        private TextView couponDesc;
        private LinearLayout brandItem;
        private LinearLayout lookAllBrand;
    }
}
