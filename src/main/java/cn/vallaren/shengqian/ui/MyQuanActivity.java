/*
 * Shows the user's fetched coupons in a paged list that ends in a footer row, and sends each tap
 * to a screen chosen by the coupon's expiry flag and type. loadData requests the page held in
 * page. handleResult parses the JSON, switches between the error layout and the list, replaces
 * (page 1) or appends coupons, and marks the last page by setting refreshing. getListCount reports
 * the coupon count plus one footer and stores it in pageIndex, which getDefaultViewType then reads
 * to find the footer. refresh goes back to page 1, and loadMore moves to the next page unless the
 * last page was reached or a request is still running.
 */
package cn.vallaren.shengqian.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.logic.BrandLogic;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.FetchedCouponModel;
import cn.vallaren.shengqian.ui.brand.NewHeartActivity;
import cn.vallaren.shengqian.ui.coupon.SimilarQuanActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.list.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the inherited fields loading, refreshing, itemCount, pageIndex and layoutInflater, which
 * are shared between the request callbacks and the adapter methods below.
 */
public class MyQuanActivity extends BaseListActivity {
    private XListView listView;
    private BaseActivity.ItemAdapter adapter;

    private List<FetchedCouponModel.FetchedCoupon> coupons;
    private FetchedCouponModel couponModel;
    /**
     * Reassigned on every getListItemView call, so it only ever holds the holder of the row being
     * built at that moment.
     */
    private MyQuanActivity.CouponViewHolder holder;
    /**
     * Alias for this, used inside the anonymous listeners, where this would refer to the listener
     * instead of the activity.
     */
    private MyQuanActivity activity = this;

    /**
     * Page requested from the server, starting at 1. It is kept apart from the base class
     * pageIndex, which getListCount overwrites with the row count.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.myquan;
    }

    @Override
    protected void initView() {
        ViewHelper.recordClickLog("YQ94");

        coupons = new ArrayList<FetchedCouponModel.FetchedCoupon>();
        adapter = new ItemAdapter();
        listView = findViewById(R.id.xlistview);
        // Both pull gestures start off. The activity registers itself as the XListView listener,
        // so refresh and loadMore below are its callbacks.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        // The go button opens MainActivity.
        findView(R.id.gobtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewHelper.launchActivity(activity, MainActivity.class);
            }
        });
    }

    @Override
    protected void loadData(int pageIndex) {
        // The pageIndex argument is ignored; the request always uses page.
        MineLogic.reqFetchedCoupons(page, CallbackFactory.forActivity(this), activity);
    }

    @Override
    public void handleResult(ResponseResult result) {
        // Cleared before the body is checked, so a failed or empty response still lets loadMore
        // send the next request.
        loading = false;
        if (result != null && !TextUtils.isEmpty(result.getBody())) {
            // The parsed model is kept in a field, and 200 is the only code treated as success.
            couponModel = JsonUtils.fromJson(result.getBody(), FetchedCouponModel.class);
            int code = couponModel.getCode();
            if (code == 200) {
                // The empty state appears only when the first page is empty. An empty page 3, for
                // example, leaves the rows already shown visible.
                if (page == 1 && (couponModel.getContent() == null || couponModel.getContent().size() == 0)) {
                    findView(R.id.errorlayout).setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                } else {
                    findView(R.id.errorlayout).setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                // Page 1 replaces the list so that a refresh does not duplicate rows, and later
                // pages append to it.
                if (page == 1) {
                    coupons.clear();
                }
                if (couponModel.getContent() != null && couponModel.getContent().size() != 0) {
                    coupons.addAll(couponModel.getContent());

                    // A page with fewer than 20 items is taken as the last. Setting refreshing
                    // makes loadMore stop paging and makes the footer show its end text.
                    if (couponModel.getContent().size() < 20) {
                        refreshing = true;
                        listView.setPullLoadEnable(false);
                    }

                } else {
                    // An empty page also ends paging, whatever page number it was.
                    refreshing = true;
                    listView.setPullLoadEnable(false);
                }
                refreshList();
            } else {
                // A non-200 code hides the list even when earlier pages had already loaded.
                findView(R.id.errorlayout).setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }


        } else {
            // A null response or an empty body is handled the same way as a failed code.
            findView(R.id.errorlayout).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void refreshList() {
        // Stops both the header and the footer indicators, because this one method ends both a
        // refresh and a load-more, and then redraws the rows.
        listView.stopRefresh();
        listView.stopLoadMore();
        adapter.notifyDataSetChanged();
    }


    /**
     * Serves both row types. Coupon rows fill the coupon fields and footer rows fill only
     * loadingImage and emptyText, so the fields of the other type stay null.
     */
    class CouponViewHolder {
        /**
         * 加载更多的footer 的loading图
         */
        private ImageView loadingImage;
        /**
         * 到底了文字
         */
        private TextView emptyText;

        private TextView scanDateText;
        private View divideLine;
        private ImageView goodsImage;
        private TextView titleText;
        private TextView platformPriceText;
        private TextView salePriceText;
        private TextView couponValueText;
        private TextView couponValueUnitText;
        private TextView validDateText;
        private TextView actionButton;
        private LinearLayout couponBackground;
        private LinearLayout orderPriceLayout;
        private TextView orderDescText;
        private TextView couponDescText;
        private FrameLayout salesOverLayout;
        private TextView salesOverText;

        CouponViewHolder() {
        }
    }

    @Override
    protected int getItemViewTypeCount() {
        // Type 0 is a coupon row and type 1 is the trailing footer. These must match the values
        // that getDefaultViewType returns.
        return 2;
    }

    @Override
    protected int getListCount() {
        int count = 0;
        // With no coupons the list has no rows at all, not even the footer, and pageIndex keeps
        // its previous value.
        if (coupons.size() == 0) {
            count = 0;
        } else {

            // Example: with 15 coupons, pageIndex and the count become 16. Positions 0 to 14 are
            // coupons and position 15 is the footer.
            pageIndex = coupons.size() + 1;

            count = pageIndex;
        }
        return count;
    }

    @Override
    protected int getDefaultViewType(int position) {

        // Only the last position (pageIndex - 1) is the footer, type 1. This depends on getListCount
        // having run first so that pageIndex is current.
        return position == pageIndex - 1 ? 1 : 0;

    }

    @Override
    protected View getListItemView(final int position, View convertView, ViewGroup parent) {

        // The type is worked out once here and used both to inflate the view and to bind it.
        final int type = getDefaultViewType(position);

        // Each holder is created once per inflated view and stored as its tag, and recycled views
        // get it back from the tag.
        if (convertView == null) {
            holder = new MyQuanActivity.CouponViewHolder();
            switch (type) {
                case 0:

                    convertView = layoutInflater.inflate(R.layout.item_scan_history, parent, false);
                    holder.scanDateText = convertView.findViewById(R.id.scanDate);
                    holder.divideLine = convertView.findViewById(R.id.divideLine);
                    holder.goodsImage = convertView.findViewById(R.id.goodsImg);
                    holder.salesOverLayout = convertView.findViewById(R.id.salesOver);
                    holder.titleText = convertView.findViewById(R.id.title);
                    holder.platformPriceText = convertView.findViewById(R.id.platFormPrice);
                    holder.salePriceText = convertView.findViewById(R.id.salePrice);
                    holder.couponValueText = convertView.findViewById(R.id.couponValue);
                    holder.couponValueUnitText = convertView.findViewById(R.id.couponValueUnit);
                    holder.validDateText = convertView.findViewById(R.id.validDate);
                    holder.actionButton = convertView.findViewById(R.id.btnAction);
                    holder.couponBackground = convertView.findViewById(R.id.couponBg);
                    holder.orderDescText = convertView.findViewById(R.id.orderDesc);
                    holder.orderPriceLayout = convertView.findViewById(R.id.orderPriceLinear);
                    holder.couponDescText = convertView.findViewById(R.id.couponDesc);
                    holder.salesOverText = convertView.findViewById(R.id.salesOverText);

                    break;
                case 1:
                    convertView = layoutInflater.inflate(R.layout.list_bom_load, parent, false);
                    holder.loadingImage = convertView.findViewById(R.id.loading);
                    holder.emptyText = convertView.findViewById(R.id.tx_notip);
                    break;

            }
            convertView.setTag(holder);
        } else {
            holder = (MyQuanActivity.CouponViewHolder) convertView.getTag();
        }
        switch (type) {
            case 0:
                // bindCoupon returns the same view it was given, after filling it.
                convertView = bindCoupon(holder, convertView, position);

                break;
            case 1:
                // Only footer holders have emptyText set, so this check skips a holder that has no
                // footer views.
                if (holder.emptyText != null) {
                    // refreshing means the last page has arrived, so the end text shows and the
                    // spinner stops. Otherwise the loading image keeps rotating.
                    if (refreshing) {
                        holder.emptyText.setVisibility(View.VISIBLE);
                        holder.loadingImage.setVisibility(View.GONE);
                        holder.loadingImage.clearAnimation();
                    } else {
                        startRotateAnimation(holder.loadingImage);
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * Fills a coupon row from coupons at position and attaches its click listener. The platform
     * label and the sale price are only written for the values matched below, so other values
     * leave whatever text the reused view already held.
     */
    private View bindCoupon(final MyQuanActivity.CouponViewHolder couponHolder, View convertView, int position) {
        couponHolder.scanDateText.setVisibility(View.GONE);
        // The divider is hidden only above the first row.
        couponHolder.divideLine.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        final FetchedCouponModel.FetchedCoupon coupon = coupons.get(position);
        ImageLoader.loadUrl(couponHolder.goodsImage, coupon.getLogo(), activity, 2);

        couponHolder.titleText.setText(coupon.getTitle());
        // Type 2 rows show the price string as an order description, and every other type shows
        // the platform label with the price.
        if (coupon.getType() != 2) {
            couponHolder.orderDescText.setVisibility(View.GONE);
            couponHolder.orderPriceLayout.setVisibility(View.VISIBLE);
            if (coupon.getPlatformType() == 1) {
                couponHolder.platformPriceText.setText(getString(R.string.taobao_price));
            } else if (coupon.getPlatformType() == 2) {
                couponHolder.platformPriceText.setText(getString(R.string.tmall_price));
            }
            // Example: a price of "￥19.9" is shown as 19.9. A price without ￥ leaves the sale
            // price text unchanged.
            if (!TextUtils.isEmpty(coupon.getPrice()) && coupon.getPrice().contains("￥")) {
                String price = coupon.getPrice().replace("￥", "");
                couponHolder.salePriceText.setText(price);
            }
        } else {
            couponHolder.orderDescText.setVisibility(View.VISIBLE);
            couponHolder.orderPriceLayout.setVisibility(View.GONE);
            couponHolder.orderDescText.setText(coupon.getPrice());
        }
        couponHolder.validDateText.setText(coupon.getExpireDay());
        // An isexpire value of 2 takes the expired styling: the grey background and colours, the
        // overlay with the past-due text, and an action icon that depends on the type.
        if (coupon.getIsexpire() == 2) {

            couponHolder.salesOverLayout.setVisibility(View.VISIBLE);
            couponHolder.salesOverText.setText(getString(R.string.past_due));
            if (coupon.getType() == 2) {
                couponHolder.couponBackground.setVisibility(View.VISIBLE);
                couponHolder.couponDescText.setVisibility(View.GONE);
                couponHolder.couponBackground.setBackgroundResource(R.drawable.coupon_real_time_normal);
                couponHolder.couponValueText.setTextColor(getResources().getColor(R.color._666666));
                // Example: a des of "5元券" becomes "5", shown next to the separate unit text.
                final String couponValue = coupon.getDes().replace("元券", "");
                couponHolder.couponValueText.setText(couponValue);
                couponHolder.couponValueUnitText.setTextColor(getResources().getColor(R.color._666666));


            } else {

                couponHolder.couponBackground.setVisibility(View.VISIBLE);
                couponHolder.couponDescText.setVisibility(View.GONE);
                couponHolder.couponBackground.setBackgroundResource(R.drawable.coupon_real_time_normal);
                couponHolder.couponValueText.setTextColor(getResources().getColor(R.color._666666));
                final String couponValue = coupon.getDes().replace("元券", "");
                couponHolder.couponValueText.setText(couponValue);
                couponHolder.couponValueUnitText.setTextColor(getResources().getColor(R.color._666666));
            }
            // The type split here matches the click listener, which opens SimilarQuanActivity for
            // expired types 1 and 4 and NewHeartActivity for the other expired types.
            if (coupon.getType() == 1 || coupon.getType() == 4) {
                couponHolder.actionButton.setText("");
                couponHolder.actionButton.setBackgroundResource(R.drawable.seelikeicon_new);
            } else {
                couponHolder.actionButton.setText("");
                couponHolder.actionButton.setBackgroundResource(R.drawable.morebrand_new);
            }

        } else {
            // Coupons that are not expired use the highlight background and the red colours, and
            // every type gets the same action background.
            couponHolder.salesOverLayout.setVisibility(View.GONE);
            if (coupon.getType() == 2) {
                couponHolder.couponBackground.setVisibility(View.VISIBLE);
                couponHolder.couponDescText.setVisibility(View.GONE);
                couponHolder.couponBackground.setBackgroundResource(R.drawable.coupon_scan_history_highlight);
                couponHolder.couponValueText.setTextColor(getResources().getColor(R.color._E01A3B));
                final String couponValue = coupon.getDes().replace("元券", "");
                couponHolder.couponValueText.setText(couponValue);
                couponHolder.couponValueUnitText.setTextColor(getResources().getColor(R.color._E01A3B));

            } else {
                couponHolder.couponBackground.setVisibility(View.VISIBLE);
                couponHolder.couponDescText.setVisibility(View.GONE);
                couponHolder.couponBackground.setBackgroundResource(R.drawable.coupon_scan_history_highlight);
                couponHolder.couponValueText.setTextColor(getResources().getColor(R.color._E01A3B));
                final String couponValue = coupon.getDes().replace("元券", "");
                couponHolder.couponValueText.setText(couponValue);
                couponHolder.couponValueUnitText.setTextColor(getResources().getColor(R.color._E01A3B));

            }
            couponHolder.actionButton.setText("");
            couponHolder.actionButton.setBackgroundResource(R.drawable.buycionbg_new);
        }
        // Set again on each bind, so a reused view opens the coupon it shows now and not the
        // coupon it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (coupon.getIsexpire() == 2) {
                    if (coupon.getType() == 1 || coupon.getType() == 4) {
                        ViewHelper.recordClickLog("YQ19");
                        ViewHelper.launchActivityWithStr(activity, coupon.getRelatedId(), SimilarQuanActivity.class);
                    } else {
                        ViewHelper.recordClickLog("YQ17");
                        ViewHelper.launchActivity(activity, NewHeartActivity.class);
                    }
                } else {
                    // Coupons that are not expired split into two paths. Type 2 first checks the
                    // brand with the server, and every other type opens the taoke URL in the web
                    // screen.
                    if (coupon.getType() == 2) {//品牌
                        ViewHelper.recordClickLog("YQ16");
                        requestBrandCheck(coupon.getRelatedContent());
                    } else {
                        ViewHelper.recordClickLog("YQ15");
                        // The web screen's title travels through a static field in UserSession, so
                        // it has to be set before the launch.
                        UserSession.webTitle = "淘宝/天猫";
                        ViewHelper.launchActivityWithStr(activity, coupon.getTaokeUrl(), FLWebActivity.class);
                    }

                }

            }

        });
        return convertView;
    }

    /**
     * Asks the server whether the brand is valid. Code 200 opens SurpriseDetailActivity with
     * brandId, any other code shows the server's message in a long toast, and a null or empty
     * response does nothing.
     */
    private void requestBrandCheck(final String brandId) {
        BrandLogic.reqBrandValid(brandId, new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                if (result != null && !TextUtils.isEmpty(result.getBody())) {
                    final BaseModel model = JsonUtils.fromJson(result.getBody(), BaseModel.class);
                    int code = model.getCode();
                    if (code == 200) {
                        ViewHelper.launchActivityWithStr(activity, brandId, SurpriseDetailActivity.class);
                    } else {
                        Toast.makeText(activity, model.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }
            }
        }, null);

    }

    @Override
    public void refresh() {
        // Goes back to the first page and clears the last-page marker, so that loadMore can
        // request pages again.
        page = 1;
        itemCount = 2;
        refreshing = false;
        loadData(0);
    }

    @Override
    public void loadMore() {
        // Once the last page has been seen, no more requests are made until refresh runs.
        if (refreshing) {
            return;
        }
        // loading is set here and cleared in handleResult, so only one page request runs at a
        // time. page is incremented before loadData reads it, so the second call asks for page 2.
        if (!loading) {
            loading = true;
            itemCount = 1;
            page++;
            loadData(0);
        }

    }
}
