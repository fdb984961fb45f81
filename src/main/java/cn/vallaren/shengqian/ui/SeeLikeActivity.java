/*
 * Lists goods similar to one product, whose id comes in through the launching Intent, as coupon
 * rows in an XListView, one page at a time. loadData requests the current page, and handleResult
 * adds the new models to goods. A page with fewer than 20 items sets the base class's refreshing
 * flag, which loadMore reads as "no more pages". Once the list holds 10 or more goods,
 * getListCount adds one footer row at the end. That row shows a spinner while more pages may come
 * and a tip text once refreshing is set. refresh and loadMore change page and the base flags
 * before they call loadData again.
 */
package cn.vallaren.shengqian.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.BaseMap;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.SingleGoodsModel;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.SimilarGoodsModel;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.list.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeeLikeActivity extends BaseListActivity {


    private SeeLikeActivity activity = this;
    private List<SingleGoodsModel> goods;
    private BaseMap pageInfo;
    private ItemAdapter adapter;
    private XListView listView;
    /**
     * View type of a goods row. It is 0, so getItemViewTypeCount's value of 2 covers both types.
     */
    private final int goodsType = 0x00;
    private final int loadingType = 0x01;
    /**
     * Page number sent with the request. It starts at 1, and page 1 replaces the list instead of
     * extending it.
     */
    private int page = 1;
    private HashMap<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
    private String productId;
    private ViewHolder holder;

    @Override
    protected void initView() {
        ViewHelper.recordClickLog("YQ59");
        // The product whose similar goods are listed. It is read once and sent with every page
        // request.
        productId = getIntent().getStringExtra(ViewHelper.KEY_STR);
        goods = new ArrayList<SingleGoodsModel>();

        adapter = new ItemAdapter();
        listView = findViewById(R.id.xlistview);
        // Both pull gestures are turned off. Loading is driven through refresh and loadMore,
        // registered below through setXListViewListener.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);

        setTitleText("相似优惠券");

    }

    @Override
    protected void loadData(int i) {
        MineLogic.reqSimilarCoupons(productId, page, CallbackFactory.forActivity(this), activity);
    }

    @Override
    public void handleResult(ResponseResult responseResult) {
        // Cleared first, so loadMore can send the next request even when this response is not
        // usable.
        loading = false;
        if (responseResult != null && !TextUtils.isEmpty(responseResult.getBody())) {
            SimilarGoodsModel similarGoodsModel = JsonUtils.fromJson(responseResult.getBody(), SimilarGoodsModel.class);
            if (similarGoodsModel.getCode() == 200) {
                // Page 1 clears the old goods only after a code of 200, so a failed first load
                // keeps whatever was shown before.
                pageInfo = responseResult.getMap("r");
                List<SingleGoodsModel> models = similarGoodsModel.getContent();
                if (page == 1) {
                    goods.clear();
                }
                if (models != null && models.size() != 0) {
                    goods.addAll(models);
                    // A short page, such as 12 items on page 2, or an empty one marks the end.
                    // loadMore then stops asking, and the footer shows its tip text.
                    if (models.size() < 20) {
                        refreshing = true;
                    }
                } else {
                    refreshing = true;
                }
                refreshList();
            }
        }
    }

    private void refreshList() {
        listView.stopRefresh();
        listView.stopLoadMore();
        adapter.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView priceText;
        TextView noTipText;
        ImageView loadingImage;
        private ImageView goodsImage;
        private TextView titleText;
        private TextView platformPriceText;
        private TextView salesText;
        private TextView couponPriceText;
        private TextView couponValueText;
        private View bottomDivider;
    }

    @Override
    protected int getItemViewTypeCount() {
        return 2;
    }

    @Override
    protected int getListCount() {

        int count = 0;
        if (goods != null && goods.size() != 0) {
            // For example, 5 goods give 5 rows and no footer, while 25 goods give pageIndex 26, so
            // position 25 becomes the loading row. An empty list gives 0 rows and leaves pageIndex
            // unchanged.
            if (goods.size() < 10) {
                pageIndex = goods.size();
            } else {
                pageIndex = goods.size() + 1;
            }
            count = pageIndex;
        }

        return count;
    }

    @Override
    protected int getDefaultViewType(int position) {
        // This relies on pageIndex as getListCount last set it, so it only matches the footer
        // after the adapter has asked for the count.
        if (pageIndex > 9 && pageIndex - 1 == position) {
            return loadingType;
        }
        return goodsType;
    }

    @Override
    protected View getListItemView(final int position, View view, ViewGroup parent) {
        int viewType = getDefaultViewType(position);
        // A new row gets a holder filled for its own view type. A recycled row brings back the
        // holder stored in its tag.
        if (view == null) {
            holder = new ViewHolder();

            switch (viewType) {
                case goodsType:
                    view = layoutInflater.inflate(R.layout.item_seek_like, parent, false);
                    holder.goodsImage = view.findViewById(R.id.goodsImg);
                    holder.titleText = view.findViewById(R.id.goodsTitle);
                    holder.platformPriceText = view.findViewById(R.id.platFormPrice);
                    holder.priceText = view.findViewById(R.id.price);
                    holder.salesText = view.findViewById(R.id.salesNum);
                    holder.couponPriceText = view.findViewById(R.id.couponPrice);
                    holder.couponValueText = view.findViewById(R.id.couponValue);
                    holder.bottomDivider = view.findViewById(R.id.bottomDivide);
                    break;
                case loadingType:
                    view = layoutInflater.inflate(R.layout.list_bom_load, parent, false);
                    holder.loadingImage = view.findViewById(R.id.loading);
                    holder.noTipText = view.findViewById(R.id.tx_notip);
                    break;
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        switch (viewType) {
            case goodsType:
                view = bindGoodsView(holder, view, position);
                break;
            case loadingType:
                // A holder without the footer's views is not bound as a footer.
                if (holder.noTipText == null) {
                    break;
                }
                // When refreshing is set, no more pages will come, so the spinner is hidden and
                // its animation is stopped in favour of the tip text. Otherwise the spinner turns.
                if (refreshing) {
                    holder.noTipText.setVisibility(View.VISIBLE);
                    holder.loadingImage.setVisibility(View.GONE);
                    holder.loadingImage.clearAnimation();
                } else {
                    holder.noTipText.setVisibility(View.GONE);
                    holder.loadingImage.setVisibility(View.VISIBLE);
                    startRotateAnimation(holder.loadingImage);
                }
                break;

        }

        return view;
    }

    private View bindGoodsView(ViewHolder holder, View view, final int position) {
        final SingleGoodsModel item = goods.get(position);
        holder.bottomDivider.setVisibility(View.GONE);
        ImageLoader.loadUrl(holder.goodsImage, item.getItemMainImg(), activity, 2);
        holder.titleText.setText(item.getItemName());

        // Platform type 1 gets the taobao_price label and type 2 the tmall_price label. Any other
        // type does not set the label in this method.
        if (item.getPlatformType() == 1) {
            holder.platformPriceText.setText(getString(R.string.taobao_price));
        } else if (item.getPlatformType() == 2){
            holder.platformPriceText.setText(getString(R.string.tmall_price));
        }
        holder.priceText.setText(item.getItemPrice());
        holder.salesText.setText("销量:" + item.getItemMonthSale());
        holder.couponPriceText.setText(item.getCouponPrice());
        holder.couponValueText.setText("" + item.getCouponValueNum());

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // If the user is sent to log in, nothing is logged and no page opens.
                if (ViewHelper.redirectToLoginIfNeeded(activity)) {
                    return;
                }
                ViewHelper.recordClickLog("YQ89" + item.getProductId());
                ViewHelper.recordGoodsLog(item.getProductId());

                // Coupon type 0 opens QuanTwoOneWebActivity and sets UserSession.webTitle before it
                // launches. Every other type opens FLWebBomExtActivity.
                if (item.getCouponType() == 0) {
                    UserSession.webTitle = "淘宝/天猫";
                    ViewHelper.launchActivityWithStr(activity, item.getProductId(), QuanTwoOneWebActivity.class);
                } else {
                    ViewHelper.launchActivityWithStr(activity, item.getProductId(), FLWebBomExtActivity.class);
                }
                ViewHelper.recordClickLog("YQ20" + item.getProductId());

            }
        });
        return view;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.myquan;
    }


    @Override
    protected void onRestart() {
        // The list is redrawn when the user comes back to this screen, before the base class's
        // onRestart runs.
        adapter.notifyDataSetChanged();
        super.onRestart();
    }


    @Override
    public void refresh() {
        // Starts again from page 1 and clears refreshing, so handleResult replaces the list and
        // loadMore is allowed again.
        page = 1;
        itemCount = 2;
        refreshing = false;
        loadData(0);
    }

    @Override
    public void loadMore() {
        // Skipped while a request is in flight or after the last page. Without this guard, page
        // would go up twice for one response.
        if (refreshing || loading) {
            return;
        }
        loading = true;
        itemCount = 1;
        page = page + 1;
        loadData(0);
    }

}
