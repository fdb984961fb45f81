/*
 * Shows the user's coupon browsing history as a paged XListView whose rows are grouped by creation
 * day, with a pinned date header that follows scrolling. refresh and loadMore set page and
 * itemCount, then loadData requests that page of pageSize items from MineLogic. handleResult
 * parses the reply into coupons, sets refreshing when no further page is expected, and calls
 * finishLoading to stop the list indicators and redraw. getListCount, getDefaultViewType and
 * getListItemView turn coupons into rows plus one footer row, and bindCouponItem fills each coupon
 * row and sets its click action. The onScroll listener reads the same coupons list to pick the
 * header's date and offset.
 */
package cn.vallaren.shengqian.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.FetchedCouponModel;
import cn.vallaren.shengqian.model.mine.ScanHistoryModel;
import cn.vallaren.shengqian.ui.brand.NewHeartActivity;
import cn.vallaren.shengqian.ui.coupon.SimilarQuanActivity;
import cn.vallaren.shengqian.util.DateFormatUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.list.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史
 */
public class ScanHistoryActivity extends BaseListActivity {
    //头
    private LinearLayout headerLayout;
    /**
     * Date text inside headerLayout, set in onScroll from the coupon at the top of the list.
     */
    private TextView scanDateText;
    private XListView listView;
    private BaseActivity.ItemAdapter listAdapter;
    private ScanHistoryActivity activity = this;
    /**
     * Coupon index last shown in the pinned header. It starts at -1, so the first scroll with
     * coupons always sets the header text and resets its margin.
     */
    private int lastHeaderPosition = -1;
    private LinearLayout emptyLayout;
    /**
     * Page number sent with the next request. It starts at 1, loadMore raises it, and refresh sets
     * it back to 1.
     */
    private int page = 1;
    /**
     * Items requested per page. A reply with fewer items than this marks the last page.
     */
    private int pageSize = 20;
    /**
     * All loaded coupons in display order. The rows, the pinned header and the footer count all
     * read this list.
     */
    private List<FetchedCouponModel.FetchedCoupon> coupons = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_history;
    }

    @Override
    protected void initView() {
        listView = findView(R.id.scanHistoryList);
        findView(R.id.closed).setOnClickListener(activity);
        ((TextView) findView(R.id.title)).setText(getResources().getString(R.string.scan_history));
        emptyLayout = findView(R.id.defaultLinear);
        listAdapter = new BaseActivity.ItemAdapter();
        listView.setAdapter(listAdapter);
        // Load-more stays off until handleResult receives a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        headerLayout = findView(R.id.header);
        scanDateText = findView(R.id.scanDate);
        // 监听listView是否滑动,从而设置header的位置
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the first list row is at the top, the pinned header is hidden; it is shown
                // again once that row scrolls off. Checking the current visibility first keeps
                // setVisibility from being called on every scroll event.
                if (firstVisibleItem == 0 && headerLayout.getVisibility() == View.VISIBLE) {
                    headerLayout.setVisibility(View.GONE);
                } else if (firstVisibleItem != 0 && headerLayout.getVisibility() == View.GONE) {
                    headerLayout.setVisibility(View.VISIBLE);
                }
                // Coupons are indexed as firstVisibleItem - 1, so row 0 has no coupon, and nothing
                // more is done for it or for an empty list.
                if (coupons == null || coupons.isEmpty() || firstVisibleItem == 0) {
                    return;
                }
                String date = DateFormatUtils.formatTimestamp(coupons.get(firstVisibleItem - 1).getCreateTime(), "-yyyy-MM-dd-");
                // Returns when no coupon follows the top one. For example, with 5 coupons and
                // firstVisibleItem 5, the top index is 4 and 4 + 2 = 6 > 5.
                if ((firstVisibleItem - 1) + 1 + 1 > coupons.size()) {
                    return;
                }
                String nextDate = DateFormatUtils.formatTimestamp(coupons.get((firstVisibleItem - 1) + 1).getCreateTime(), "-yyyy-MM-dd-");
                int nextSection = 0;
                // Finds the first index whose day string equals nextDate, so nextSection is the
                // first row of that day. It is compared below with the row after the top one.
                for (int i = 0; i < coupons.size(); i++) {
                    if (DateFormatUtils.formatTimestamp(coupons.get(i).getCreateTime(), "-yyyy-MM-dd-").equals(nextDate)) {
                        nextSection = i;
                        break;
                    }
                }
                // When the top coupon changes, the header goes back to its normal position and
                // shows the new day. If the top is unchanged this is skipped, so a push offset set
                // below is not reset on every event.
                if ((firstVisibleItem - 1) != lastHeaderPosition) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) headerLayout
                            .getLayoutParams();
                    marginLayoutParams.topMargin = 0;
                    headerLayout.setLayoutParams(marginLayoutParams);
                    scanDateText.setText(date);
                }
                // Pushes the pinned header up only when the row below the top one starts a new
                // day. The header's top margin then follows the top child's bottom edge.
                if (nextSection == (firstVisibleItem - 1) + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int headerHeight = headerLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerLayout
                                .getLayoutParams();
                        // Example: a header height of 50 and a top child bottom of 30 give
                        // topMargin -20, sliding the header up by 20 pixels. Once bottom reaches
                        // 50 or more, the margin returns to 0.
                        if (bottom < headerHeight) {
                            float h = bottom - headerHeight;
                            layoutParams.topMargin = (int) h;
                            headerLayout.setLayoutParams(layoutParams);
                        } else {
                            if (layoutParams.topMargin != 0) {
                                layoutParams.topMargin = 0;
                                headerLayout.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }
                // Remembered so the next event can tell whether the top coupon changed.
                lastHeaderPosition = firstVisibleItem - 1;
            }
        });

    }

    @Override
    protected void loadData(int type) {
        // The type argument is not used. The request depends only on page and pageSize, and the
        // reply arrives in handleResult through the activity callback.
        MineLogic.reqScanList(page, pageSize, CallbackFactory.forActivity(activity), activity);
    }

    // 逻辑处理
    @Override
    public void handleResult(ResponseResult res) {
        // This clears the flag that loadMore sets, so the next load-more can start.
        loading = false;
        // A missing or empty body is handled as a failed request.
        if (res == null || StringUtils.isEmpty(res.getBody())) {
            // A failed load-more asks for the same page again next time.
            if (itemCount == 1) page--;
            updateEmptyView();
            finishLoading();
            return;
        }
        ScanHistoryModel model = JsonUtils.fromJson(res.getBody(), ScanHistoryModel.class);
        // A body that does not parse to content ends paging: refreshing is set, so loadMore
        // returns early and the footer shows its no-more text.
        if (model == null || model.getContent() == null) {
            refreshing = true;
            listView.setPullLoadEnable(false);
            updateEmptyView();
            finishLoading();
            return;
        }
        final List<FetchedCouponModel.FetchedCoupon> pageCoupons = model.getContent();
        // itemCount 2 comes from refresh and page 1 is a first page, so both replace the list;
        // itemCount 1 comes from loadMore and appends.
        if (itemCount == 2 || page == 1) {
            coupons.clear();
        }
        if (pageCoupons == null || pageCoupons.isEmpty()) {
            refreshing = true;
            listView.setPullLoadEnable(false);
        } else {
            coupons.addAll(pageCoupons);
            // A short page ends paging. With pageSize 20, a page of 12 sets refreshing and
            // disables pull-to-load, while a page of 20 enables it for the next page.
            if (pageCoupons.size() < pageSize) {
                refreshing = true;
                listView.setPullLoadEnable(false);
            } else {
                refreshing = false;
                listView.setPullLoadEnable(true);
            }
        }
        updateEmptyView();
        // 更新列表
        finishLoading();
    }

    /**
     * Shows the empty layout only when no coupons are loaded; the list itself stays visible in
     * both cases.
     */
    private void updateEmptyView() {
        if (coupons == null || coupons.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE); //没数据时显示view
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);  //有数据隐藏
            listView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void refresh() {
        // Starting again from page 1 with itemCount 2 makes handleResult clear coupons before
        // adding the reply.
        page = 1;
        itemCount = 2;
        loadData(0);
    }

    @Override
    public void loadMore() {
        // Here refreshing means no further page is expected and loading means a request is in
        // flight; either one stops a second request. page is raised before the request and lowered
        // again in handleResult if the reply body is empty.
        if (refreshing || loading) {
            return;
        }
        loading = true;
        page++;
        itemCount = 1;
        loadData(0);
    }


    /**
     * Called on every outcome of handleResult, so both pull indicators stop and the rows are
     * redrawn from coupons.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Fills one coupon row. A day label is shown on the first row and on each row whose day
     * differs from the row above, so each day group starts with one label. Example: days A, A, B
     * give labels at positions 0 and 2 only.
     */
    private View bindCouponItem(ViewHolder vh, View convertView, int position, ViewGroup parent) {
        final FetchedCouponModel.FetchedCoupon coupon = coupons.get(position);
        if (position == 0) {
            vh.scanDate.setVisibility(View.VISIBLE);
            String date = DateFormatUtils.formatTimestamp(coupon.getCreateTime(), "-yyyy-MM-dd-");
            vh.scanDate.setText(date);
            // Binding the first row also shows the pinned header; onScroll hides it again while
            // the first list row is at the top.
            headerLayout.setVisibility(View.VISIBLE);

        } else {

            String preDate = DateFormatUtils.formatTimestamp(coupons.get(position - 1).getCreateTime(), "-yyyy-MM-dd-");

            String thisDate = DateFormatUtils.formatTimestamp(coupon.getCreateTime(), "-yyyy-MM-dd-");
            if (preDate.equals(thisDate)) {
                vh.scanDate.setVisibility(View.GONE);
            } else {
                vh.scanDate.setVisibility(View.VISIBLE);
            }
            vh.scanDate.setText(thisDate);
        }
        ImageLoader.loadUrl(vh.goodsImg, coupon.getLogo(), activity, 2);

        // getIsexpire 2 selects the expired style: grey value text, the past-due mask, and an
        // action label chosen by type. Any other value gets the highlight style.
        if (coupon.getIsexpire() == 2) {
            vh.salesOver.setVisibility(View.VISIBLE);
            vh.salesOverText.setText(getString(R.string.past_due));
            if (coupon.getType() == 2) {
                vh.couponBg.setVisibility(View.VISIBLE);
                vh.couponDesc.setVisibility(View.GONE);
                vh.couponBg.setBackgroundResource(R.drawable.coupon_real_time_normal);
                vh.couponValue.setTextColor(getResources().getColor(R.color._666666));
                // Removes the literal 元券 text from the description, so couponValue shows the rest
                // of it.
                String couponValue = coupon.getDes().replace("元券", "");
                vh.couponValue.setText(couponValue);
                vh.couponValueUnit.setTextColor(getResources().getColor(R.color._666666));
            } else {
                vh.couponBg.setVisibility(View.VISIBLE);
                vh.couponDesc.setVisibility(View.GONE);
                vh.couponBg.setBackgroundResource(R.drawable.coupon_real_time_normal);
                vh.couponValue.setTextColor(getResources().getColor(R.color._666666));
                String couponValue = coupon.getDes().replace("元券", "");
                vh.couponValue.setText(couponValue);

                vh.couponValueUnit.setTextColor(getResources().getColor(R.color._666666));

            }
            // Types 1 and 4 get the look-similar label and every other type gets the more-brand
            // label, matching the expired branches of the click listener.
            if (coupon.getType() == 1 || coupon.getType() == 4) {
                vh.btnAction.setText(getString(R.string.look_similar));
            } else {
                vh.btnAction.setText(getString(R.string.more_brand));
            }

        } else {
            vh.salesOver.setVisibility(View.GONE);
            if (coupon.getType() == 2) {
                vh.couponBg.setVisibility(View.VISIBLE);
                vh.couponDesc.setVisibility(View.GONE);
                vh.couponBg.setBackgroundResource(R.drawable.coupon_scan_history_highlight);
                vh.couponValue.setTextColor(getResources().getColor(R.color._E01A3B));
                String couponValue = coupon.getDes().replace("元券", "");
                vh.couponValue.setText(couponValue);
                vh.couponValueUnit.setTextColor(getResources().getColor(R.color._E01A3B));

            } else {
                vh.couponBg.setVisibility(View.VISIBLE);
                vh.couponDesc.setVisibility(View.GONE);
                vh.couponBg.setBackgroundResource(R.drawable.coupon_scan_history_highlight);
                vh.couponValue.setTextColor(getResources().getColor(R.color._E01A3B));
                String couponValue = coupon.getDes().replace("元券", "");
                vh.couponValue.setText(couponValue);
                vh.couponValueUnit.setTextColor(getResources().getColor(R.color._E01A3B));
            }
            vh.btnAction.setText(getString(R.string.promptly_quan));
        }

        vh.title.setText(coupon.getTitle());

        vh.orderDesc.setVisibility(View.GONE);
        vh.orderPriceLinear.setVisibility(View.VISIBLE);
        // Only platform types 1 and 2 set the price label; other values leave the label text as it
        // is.
        if (coupon.getPlatformType() == 1) {
            vh.platformPrice.setText(getString(R.string.taobao_price));
        } else if (coupon.getPlatformType() == 2) {
            vh.platformPrice.setText(getString(R.string.tmall_price));
        }
        vh.salePrice.setText(coupon.getPrice());

        vh.validDate.setText(coupon.getExpireDay());

        // A new listener is set on each bind, so a click uses the coupon now shown in this row
        // even when the view is reused.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 浏览历史;1 淘宝/天猫:已失效(查看相似),2: 活动优惠券:已失效:(更多品牌)
                if (coupon.getIsexpire() == 2) {
                    if (coupon.getType() == 1 || coupon.getType() == 4) {
                        ViewHelper.recordClickLog("YQ88");
                        ViewHelper.launchActivityWithStr(activity, coupon.getRelatedId(), SimilarQuanActivity.class);

                    } else {
                        ViewHelper.recordClickLog("YQ90");
                        ViewHelper.launchActivity(activity, NewHeartActivity.class);


                    }

                } else {

                    // Unexpired coupons open a page chosen by type. Type 2 opens
                    // FLWebBomExtActivity with the value 3, and types 1, 3 and 4 open
                    // QuanTwoOneWebActivity with 1, 3 and 4. Other types do nothing.
                    if (coupon.getType() == 2) {
                        ViewHelper.recordClickLog("YQ87" + coupon.getRelatedContent());
                        ViewHelper.launchActivityWithStrId(activity, coupon.getRelatedId(),
                                3, FLWebBomExtActivity.class);

                    } else if (coupon.getType() == 1) {


                        ViewHelper.recordClickLog("YQ86" + coupon.getRelatedId());
                        // This sets the shared UserSession.webTitle before the web page is opened.
                        UserSession.webTitle = "淘宝/天猫";
                        ViewHelper.launchActivityWithStrId(ScanHistoryActivity.this, coupon.getRelatedId(), 1, QuanTwoOneWebActivity.class);
                    } else if (coupon.getType() == 3) {
                        ViewHelper.recordClickLog("YQ87" + coupon.getRelatedContent());
                        UserSession.webTitle = "淘宝/天猫";
                        ViewHelper.launchActivityWithStrId(activity, coupon.getRelatedId(),
                                3, QuanTwoOneWebActivity.class);
                    } else if (coupon.getType() == 4) {
                        ViewHelper.recordClickLog("YQ15");
                        UserSession.webTitle = "淘宝/天猫";
                        ViewHelper.launchActivityWithStrId(activity, coupon.getRelatedId(),
                                4, QuanTwoOneWebActivity.class);
                    }
                }
            }
        });

        return convertView;
    }

    @Override
    protected View getListItemView(int position, View itemView, ViewGroup parentView) {
        // Views are created only when no reused view is given, and their children are kept in a
        // ViewHolder tag. Type 0 is a coupon row and type 1 is the footer.
        int type = getDefaultViewType(position);
        ViewHolder vh;
        if (itemView == null) {
            vh = new ViewHolder();
            switch (type) {
                case 0:
                    itemView = layoutInflater.inflate(R.layout.item_scan_history, parentView, false);
                    vh.scanDate = itemView.findViewById(R.id.scanDate);
                    vh.divideLine = itemView.findViewById(R.id.divideLine);
                    vh.goodsImg = itemView.findViewById(R.id.goodsImg);
                    vh.salesOver = itemView.findViewById(R.id.salesOver);
                    vh.salesOverText = itemView.findViewById(R.id.salesOverText);
                    vh.title = itemView.findViewById(R.id.title);
                    vh.platformPrice = itemView.findViewById(R.id.platFormPrice);
                    vh.salePrice = itemView.findViewById(R.id.salePrice);
                    vh.couponValue = itemView.findViewById(R.id.couponValue);
                    vh.couponValueUnit = itemView.findViewById(R.id.couponValueUnit);
                    vh.validDate = itemView.findViewById(R.id.validDate);
                    vh.btnAction = itemView.findViewById(R.id.btnAction);
                    vh.couponBg = itemView.findViewById(R.id.couponBg);
                    vh.orderDesc = itemView.findViewById(R.id.orderDesc);
                    vh.orderPriceLinear = itemView.findViewById(R.id.orderPriceLinear);
                    vh.couponDesc = itemView.findViewById(R.id.couponDesc);

                    break;
                case 1:
                    itemView = layoutInflater.inflate(R.layout.list_bom_load, parentView, false);
                    vh.loadingImage = itemView.findViewById(R.id.loading);
                    vh.noTipText = itemView.findViewById(R.id.tx_notip);
                    break;
            }
            itemView.setTag(vh);
        } else {
            vh = (ViewHolder) itemView.getTag();
        }
        switch (type) {
            case 0:
                itemView = bindCouponItem(vh, itemView, position, parentView);
                break;
            case 1:
                // The footer shows the no-more text when refreshing is set, and a rotating loading
                // image otherwise.
                if (vh.noTipText != null) {
                    if (refreshing) {
                        vh.noTipText.setVisibility(View.VISIBLE);
                        vh.loadingImage.setVisibility(View.GONE);
                        vh.loadingImage.clearAnimation();
                    } else {
                        vh.noTipText.setVisibility(View.GONE);
                        vh.loadingImage.setVisibility(View.VISIBLE);
                        startRotateAnimation(vh.loadingImage);
                    }
                }
                break;
        }
        return itemView;
    }

    @Override
    protected int getItemViewTypeCount() {
        return 2;
    }

    @Override
    protected int getListCount() {
        // Stores the row count in pageIndex for getDefaultViewType: the coupons plus one footer
        // row, or 0 when there are none. Example: 20 coupons give 21 rows, with the footer at
        // position 20.
        pageIndex = (coupons != null && !coupons.isEmpty()) ? coupons.size() + 1 : 0;
        return pageIndex;
    }

    // 最后一项为加载更多的底部
    @Override
    protected int getDefaultViewType(int position) {
        // Relies on pageIndex as last set by getListCount, so only the last row is the footer.
        if (pageIndex - 1 == position) {
            return 1;
        }
        return 0;
    }

    /**
     * Child views of one row, found once when the row is inflated. Coupon rows fill the item
     * fields, and footer rows fill only loadingImage and noTipText.
     */
    private static class ViewHolder {
        private TextView scanDate;//日期标签
        private View divideLine;//分割线
        private ImageView goodsImg;//商品图标
        private FrameLayout salesOver;//失效遮罩
        private TextView salesOverText;//失效
        private TextView title;//商品名
        private TextView platformPrice;//平台价
        private TextView salePrice;
        private TextView couponValue;
        private TextView couponValueUnit;
        private TextView validDate;//时间
        private TextView btnAction;
        private TextView couponDesc;//劵
        private ImageView loadingImage;
        private TextView noTipText;
        private LinearLayout couponBg; //优惠券背景
        private LinearLayout orderPriceLinear;
        private TextView orderDesc;
    }
}
