/*
 * Builds banner pages for goods items. Each page is a padded vertical LinearLayout with the item's
 * hotPic image above a shadow strip. Clicking a page first runs the login check and then opens a
 * detail page chosen by couponType. Pages are built fresh in instantiateItem and removed in
 * destroyItem, and every list lookup maps the pager position onto the list with position modulo
 * its size.
 */
package cn.vallaren.shengqian.model.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.model.SingleGoodsModel;
import cn.vallaren.shengqian.ui.FLWebBomExtActivity;
import cn.vallaren.shengqian.ui.QuanTwoOneWebActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import java.util.List;

/**
 * Pager for goods banners that loops by reporting Integer.MAX_VALUE pages when there is more
 * than one model.
 */
public class CustomPaperAdapter extends PagerAdapter {

    private List<SingleGoodsModel> models;
    /**
     * Used to build every view and to start activities from clicks.
     */
    private Context mContext;

    public CustomPaperAdapter(Context mContext, List<SingleGoodsModel> models) {
        this.mContext = mContext;
        // Keeps the caller's list reference, so the list must be non-null; getCount and every
        // lookup read it directly.
        this.models = models;

    }

    @Override
    public int getCount() {
        // An empty list has no pages, so instantiateItem never takes a position modulo zero.
        if (models.size() > 1) {
            // With this count the pager never reaches an end, and positions wrap back through the
            // list.
            return Integer.MAX_VALUE;
        } else {
            // A single model gives one page that does not wrap.
            return models.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is returned as the key from instantiateItem, so matching is by
        // identity.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position,
                            Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        // LinearLayout 内嵌一个imageview 然后设置内边距
        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.VERTICAL);
        // 33 dp of padding on the left and right and none at the top or bottom.
        int padding = DensityUtils.dpToPx(mContext, 33);
        page.setPadding(padding, 0, padding, 0);

        ImageView imageView = new ImageView(mContext);
        // The position wraps onto the list; for example, with 3 models position 7 gives 7 % 3 = 1,
        // the second model.
        ImageLoader.loadUrl(imageView, models.get(position % models.size()).getHotPic(), mContext, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(mContext, 172));
        imageView.setLayoutParams(layoutParams);
        // FIT_XY stretches the image to the fixed 172 dp height and full width without keeping its
        // aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // 阴影
        View shadow = new View(mContext);
        LinearLayout.LayoutParams shadowlayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(mContext, 9));
        shadow.setLayoutParams(shadowlayoutParams);
        shadow.setBackgroundResource(R.drawable.shadow_limit_sales);

        page.addView(imageView);
        page.addView(shadow);

        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes on only when the helper returns false; otherwise nothing further
                // happens here.
                if(!ViewHelper.redirectToLoginIfNeeded(mContext)){
                    // The captured position is wrapped again at click time against the list's
                    // current size, so a list that changed size since the page was built can
                    // resolve to a different model.
                    SingleGoodsModel model = models.get(position % models.size());
                    // The log code is "YQ04" followed by the product id.
                    ViewHelper.recordClickLog("YQ04" + model.getProductId());
                    // couponType 0 opens QuanTwoOneWebActivity and any other value opens
                    // FLWebBomExtActivity, each given the product id.
                    if (model.getCouponType() == 0) {
                        ViewHelper.launchActivityWithStr(mContext, model.getProductId(), QuanTwoOneWebActivity.class);
                    } else {
                        ViewHelper.launchActivityWithStr(mContext, model.getProductId(), FLWebBomExtActivity.class);
                    }
                }

            }
        });

        ((ViewPager) container).addView(page);
        // Returned as the key that isViewFromObject compares by identity.
        return page;
    }
}
