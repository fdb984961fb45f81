/*
 * Shows a paged list of limited-time sale goods, with pull-to-refresh and load-more, on top of the
 * list handling in BaseListFragment. onRefresh and onLoadMore set pageIndex and pageCount and call
 * onLoadPage, which asks HomeLogic for one page. handleResult parses the reply into goods, decides
 * whether more pages may follow, and redraws the list. The adapter counts one row per goods item
 * plus a footer row. getFunView inflates or reuses a ViewHolder and hands goods rows to bindItem.
 * bindItem draws either an on-sale row with a sold-percentage bar or, when saleType is 1, an
 * upcoming row with a remind button that toggles through HomeLogic.
 */
package cn.vallaren.shengqian.ui.sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.fragment.BaseFragment;
import cn.vallaren.shengqian.fragment.BaseListFragment;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.home.LimitSaleGoods;
import cn.vallaren.shengqian.model.home.LimitSaleGoodsContent;
import cn.vallaren.shengqian.model.home.LimitSaleModel;
import cn.vallaren.shengqian.model.logic.HomeLogic;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.ui.BaseActivity;
import cn.vallaren.shengqian.ui.ToastUtil;
import cn.vallaren.shengqian.view.list.XListView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AgoGoSalesFragment extends BaseListFragment {
    /**
     * Row view types for the adapter, also used as switch cases in getFunView. Android list
     * adapters expect types from 0 up to the count minus one, so these must stay below the 2
     * returned by getFunViewTypeCount.
     */
    private final int goodsViewType = 0;
    private final int loadingViewType = 1;

    private LinearLayout listHeader;

    private XListView goodsList;
    private BaseFragment.PageAdapter adapter;
    /**
     * Items shown, in reply order. Load-more pages are appended, while a refresh or a first page
     * clears the list before adding.
     */
    private List<LimitSaleGoods> goods;
    /**
     * Sent with each list request. When it is 1, bindItem draws rows as upcoming sales with a
     * remind button; any other value draws the on-sale layout.
     */
    private int saleType = -1;

    /**
     * Page number of the current request, starting at 1. onRefresh resets it, onLoadMore raises
     * it, and stopFailedPage lowers it again after a failed load-more. pageSize is also the size
     * handleResult treats as a full page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    public AgoGoSalesFragment(Context context) {
        super(context);
    }

    public AgoGoSalesFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_previous_sale;
    }

    @Override
    protected void initViews() {
        super.initViews();
        goods = new ArrayList<>();
        goodsList = findView(R.id.goodsListPrevious);
        listHeader = findView(R.id.listHeaderPrevious);
        // Load-more stays off until handleResult receives a full page.
        goodsList.setPullLoadEnable(false);
        goodsList.setPullRefreshEnable(true);
        goodsList.setXListViewListener(this);
        adapter = new BaseFragment.PageAdapter();
        goodsList.setAdapter(adapter);
        initCountdownViews();
    }

    private TextView firstHour, secondHour, firstMin, secondMin, firstSec, secondSec;
    private LinearLayout hourUnit, minUnit;

    private void initCountdownViews() {
        firstHour = findView(R.id.firstHourPrevious);
        secondHour = findView(R.id.secondHourPrevious);
        firstMin = findView(R.id.firstMinPrevious);
        secondMin = findView(R.id.secondMinPrevious);
        firstSec = findView(R.id.firstSecPrevious);
        secondSec = findView(R.id.secondSecPrevious);
        hourUnit = findView(R.id.hourUnitPrevious);
        minUnit = findView(R.id.minUnitPrevious);
    }

    @Override
    protected void onLoadPage(int startIndex) {
        // The request is built from pageIndex, pageSize and saleType, so the startIndex argument
        // has no effect. The reply comes back to handleResult through the fragment callback.
        HomeLogic.reqLimitList(pageIndex, pageSize, saleType, CallbackFactory.forFragment(this), activity);
    }

    @Override
    public void handleResult(ResponseResult result) {
        // Cleared first, so any reply, good or bad, lets onLoadMore run again.
        refreshing = false;
        if (result != null && !StringUtils.isEmpty(result.getBody())) {
            // A body that does not parse gives null and is handled as a failed page.
            LimitSaleModel sales = JsonUtils.fromJson(result.getBody(), LimitSaleModel.class);
            if (sales == null) {
                listHeader.setVisibility(View.GONE);
                stopFailedPage();
            } else {
                // A refresh (pageCount 2) or a first page replaces the list instead of appending
                // to it; a load-more keeps the earlier pages.
                if (pageCount == 2 && goods != null || pageIndex == 1 && goods != null)
                    goods.clear();
                LimitSaleGoodsContent content = sales.getContent();
                if (content != null) {
                    listHeader.setVisibility(View.VISIBLE);
                    ((SalesActivity) activity).showTimeSpans(content.getTitle());
                    // loadingMore set to true marks the end of the list: onLoadMore then does
                    // nothing and the footer shows its tip text. With pageSize 20, a page of 13
                    // items ends the list, but exactly 20 keeps load-more on, so a final page of
                    // exactly 20 items leads to one more request that comes back empty.
                    if (content.getSecKillGoodsList().isEmpty()) {
                        loadingMore = true;
                        goodsList.setPullLoadEnable(false);
                    } else {
                        goods.addAll(content.getSecKillGoodsList());
                        if (content.getSecKillGoodsList().size() < pageSize) {
                            loadingMore = true;
                            goodsList.setPullLoadEnable(false);
                        } else {
                            loadingMore = false;
                            goodsList.setPullLoadEnable(true);
                        }
                    }
                }
                // Runs even when content is null, so the indicators stop and the adapter redraws
                // after the clear above.
                refreshListView();
            }
        } else
            stopFailedPage();
    }

    /**
     * A reply that failed, was empty or did not parse: a load-more gives its page back, so the
     * next one asks for it again, and the refresh and load-more indicators stop.
     */
    private void stopFailedPage() {
        if (pageCount == 1)
            pageIndex--;
        refreshListView();
    }

    /**
     * Ends both pull indicators and redraws the rows from goods. Every path through handleResult
     * ends here.
     */
    private void refreshListView() {
        goodsList.stopRefresh();
        goodsList.stopLoadMore();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // pageCount 2 marks the reply as a refresh, so handleResult clears the old items.
        pageIndex = 1;
        pageCount = 2;
        onLoadPage(0);
    }

    @Override
    public void onLoadMore() {
        // Skipped while a load-more is in flight or after the last page, so pageIndex advances at
        // most once per request.
        if (!loadingMore && !refreshing) {
            refreshing = true;
            pageIndex++;
            // pageCount 1 marks a load-more, which stopFailedPage undoes on failure. For example,
            // on page 2 a failed load-more asks for page 3, then pageIndex drops back to 2.
            pageCount = 1;
            onLoadPage(0);
        }
    }

    /**
     * Makes the fragment visible, and requests a page only when goods is null.
     */
    public void showFragment() {
        setVisibility(VISIBLE);
        if (goods == null) {
            onLoadPage(0);
        }
    }

    @SuppressLint({"SetTextI18n", "StringFormatInvalid"})
    private View bindItem(final ViewHolder viewHolder, View view, final int position, ViewGroup viewGroup) {
        if (goods != null && !goods.isEmpty()) {
            // A null first item leaves the row as it was passed in.
            if (goods.get(0) == null)
                return view;
            final LimitSaleGoods item = goods.get(position);
            Glide.with(activity).load(item.getItemMainImg()).apply(ImageLoader.getOptions(2)).into(viewHolder.goodsImg);
            // A percent of 100 counts as sold out: prices turn grey, the coupon views are
            // disabled, and a tap shows a toast instead of opening the goods.
            final boolean salesOver = item.getPercent() == 100;
            viewHolder.salesOverLayout.setVisibility(salesOver ? View.VISIBLE : View.GONE);
            viewHolder.couponPriceText.setTextColor(activity.getResources().getColor(salesOver ? R.color._666666 : R.color._E01A3B));
            viewHolder.priceUnitText.setTextColor(activity.getResources().getColor(salesOver ? R.color._666666 : R.color._E01A3B));
            viewHolder.couponBgLayout.setEnabled(!salesOver);
            viewHolder.couponUnitText.setEnabled(!salesOver);
            viewHolder.titleText.setText(item.getItemName());
            viewHolder.salePriceText.setText("" + item.getItemPrice());
            viewHolder.couponPriceText.setText("" + item.getCouponPrice());
            if (saleType == 1) {
                viewHolder.onSalesLayout.setVisibility(View.GONE);
                viewHolder.nextSalesLayout.setVisibility(View.VISIBLE);
                // Upcoming rows never show the sold-out overlay, even at 100 percent.
                viewHolder.salesOverLayout.setVisibility(View.GONE);
                viewHolder.repertoryText.setText(String.format(getResources().getString(R.string.repertory), "" + item.getRemain()));
                if (item.isRemind()) {
                    viewHolder.remindMeText.setBackgroundResource(R.drawable.bg_cancel_remain_me);
                    viewHolder.remindMeText.setText(getResources().getString(R.string.cancel_remain_me));
                } else {
                    viewHolder.remindMeText.setText(getResources().getString(R.string.remain_me));
                    viewHolder.remindMeText.setBackgroundResource(R.drawable.bg_remain_me);
                }
                viewHolder.remindMeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends 0 to cancel an existing reminder and 1 to set one. Only a reply
                        // with code 200 flips the item's flag and restyles the button; any other
                        // reply leaves both unchanged.
                        HomeLogic.reqLimitSaleNotice(item.getId(), item.isRemind() ? 0 : 1, new TaskCallback() {
                            @Override
                            public void taskFinished(ResponseResult result) {
                                BaseModel baseModel = JsonUtils.fromJson(result.getBody(), BaseModel.class);
                                if (baseModel != null && baseModel.getCode() == 200) {
                                    if (!item.isRemind()) {
                                        item.setRemind(true);
                                        viewHolder.remindMeText.setBackgroundResource(R.drawable.bg_cancel_remain_me);
                                        viewHolder.remindMeText.setText(getResources().getString(R.string.cancel_remain_me));
                                        viewHolder.remindMeText.setTextColor(getResources().getColor(R.color._8e8e8e));
                                    } else {
                                        item.setRemind(false);
                                        viewHolder.remindMeText.setText(getResources().getString(R.string.remain_me));
                                        viewHolder.remindMeText.setBackgroundResource(R.drawable.bg_remain_me);
                                        viewHolder.remindMeText.setTextColor(getResources().getColor(R.color._E01A3B));
                                    }
                                }
                            }
                        }, activity);
                    }
                });
            } else {
                viewHolder.onSalesLayout.setVisibility(View.VISIBLE);
                viewHolder.nextSalesLayout.setVisibility(View.GONE);
                // The bar has three states: full at 100 percent, empty at 0, and a partial bar in
                // between.
                boolean isZeroRate = item.getPercent() == 0;
                if (salesOver) {
                    viewHolder.bgView.setBackgroundResource(R.drawable.bg_rate_full);
                    viewHolder.rateTipText.setText(String.format(getResources().getString(R.string.rate), item.getPercent()) + "%");
                    viewHolder.rateTipText.setTextColor(getResources().getColor(R.color.white));
                    viewHolder.saleStatusText.setText(getResources().getString(R.string.sales_over));
                    viewHolder.selectedView.setVisibility(View.GONE);
                } else if (isZeroRate) {
                    viewHolder.bgView.setBackgroundResource(R.drawable.bg_rate_empty);
                    viewHolder.rateTipText.setText(String.format(getResources().getString(R.string.rate), item.getPercent()) + "%");
                    viewHolder.rateTipText.setTextColor(getResources().getColor(R.color._E01A3B));
                    viewHolder.saleStatusText.setText(String.format(getResources().getString(R.string.sale_status), "0"));
                    viewHolder.selectedView.setVisibility(View.GONE);
                } else {
                    viewHolder.bgView.setBackgroundResource(R.drawable.bg_rate_unselected);
                    // Progress bar width scales with the sold percentage of an 80dp track
                    int rate = (int) ((DensityUtils.dpToPx(activity, 80.0F) * item.getPercent()) *0.01);
                    // If dpToPx gives 160 px for 80dp, a percent of 45 gives (int)(160 * 45 *
                    // 0.01) = 72 px of bar width, while the height wraps its content.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rate, ViewGroup.LayoutParams.WRAP_CONTENT);
                    viewHolder.selectedView.setLayoutParams(lp);
                    viewHolder.selectedView.setBackgroundResource(R.drawable.bg_rate_selected);
                    viewHolder.rateTipText.setText(String.format(getResources().getString(R.string.rate), item.getPercent()) + "%");
                    viewHolder.rateTipText.setTextColor(getResources().getColor(R.color.white));
                    // The sold count is total minus remain; for example, total 50 and remain 30
                    // shows 20.
                    viewHolder.saleStatusText.setText(String.format(getResources().getString(R.string.sale_status), "" + (item.getTotal() - item.getRemain())));
                    viewHolder.selectedView.setVisibility(View.VISIBLE);
                }
            }
            // A coupon text with 满 before 减 is split at those characters. The part between
            // them becomes the condition, and the part after 减 becomes the amount. For example,
            // "满100减20" gives condition "100" and num "20". Any other text is shown as a plain
            // coupon price.
            if (item.getCouponPrice().contains("满") && item.getCouponPrice().indexOf("满") < item.getCouponPrice().indexOf("减")) {
                int full = item.getCouponPrice().indexOf("满"), back = item.getCouponPrice().indexOf("减");
                String condition = item.getCouponPrice().substring(full + 1, back), curr = item.getCouponPrice().substring(back, item.getCouponPrice().length());
                String num = "";
                // curr starts at 减, so num drops its first character. With nothing after 减, num
                // stays empty.
                if (!StringUtils.isEmpty(curr)) {
                    num = curr.substring(1, curr.length());
                }
                holder.couponConditionText.setText(condition);
                holder.couponNumText.setText(num);
                holder.couponDescLayout.setVisibility(View.VISIBLE);
                holder.couponPriceLayout.setVisibility(View.GONE);
            } else {
                viewHolder.couponPriceText.setText("" + item.getCouponPrice());
                holder.couponDescLayout.setVisibility(View.GONE);
                holder.couponPriceLayout.setVisibility(View.VISIBLE);
            }

            viewHolder.couponValueText.setText("" + item.getCouponValueNum());

            // The listener is set again on every bind, so a recycled row acts on the item now
            // bound to it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (salesOver) {
                        ToastUtil.showToast(activity, getResources().getString(R.string.tip_sale_over));
                    } else {
                        // The jump carries the sale type, product id, shop id and sale-goods id.
                        // jumpTo receives it with the code 9 and requires the host to be a
                        // BaseActivity.
                        JumpModel jumpModel = new JumpModel();
                        jumpModel.setSaleCouponType(item.getType());
                        jumpModel.setProductId(item.getProductId());
                        jumpModel.setShopId(item.getShopId());
                        jumpModel.setSaleGoodsId(item.getId());
                        ((BaseActivity) activity).jumpTo(jumpModel, 9);
                    }
                }
            });
        }
        return view;
    }

    // The last row is the load-more footer
    @Override
    protected int getFunItemViewType(int position) {
        // Example: with 20 goods, getFunCount sets currentPage to 21, so position 20 is the
        // footer.
        if (currentPage - 1 == position)
            return loadingViewType;
        return goodsViewType;
    }

    @Override
    protected int getFunCount() {
        // Adds one extra row for the footer. An empty list shows no rows at all, not even the
        // footer.
        if (goods != null && !goods.isEmpty())
            currentPage = goods.size() + 1;
        else
            currentPage = 0;
        return currentPage;
    }

    @Override
    protected int getFunViewTypeCount() {
        return 2;
    }

    /**
     * Holder of the row being built or bound. getFunView sets it on every call before using it.
     */
    private ViewHolder holder;

    @Override
    protected View getFunView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int type = getFunItemViewType(position);
        // A new row gets a holder stored as its tag. A recycled row's tag gives back the holder
        // made when that row was inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case goodsViewType:
                    view = LayoutInflater.from(activity).inflate(R.layout.item_limit_goods_sale, parent, false);
                    holder.goodsImg = view.findViewById(R.id.goodsImg);
                    holder.salesOverLayout = view.findViewById(R.id.salesOver);
                    holder.titleText = view.findViewById(R.id.title);
                    holder.salePriceText = view.findViewById(R.id.salePrice);
                    holder.couponPriceText = view.findViewById(R.id.couponPrice);
                    holder.bgView = view.findViewById(R.id.bg);
                    holder.selectedView = view.findViewById(R.id.selected);
                    holder.rateTipText = view.findViewById(R.id.rateTip);
                    holder.saleStatusText = view.findViewById(R.id.saleStatus);
                    holder.couponValueText = view.findViewById(R.id.couponValue);
                    holder.platFormText = view.findViewById(R.id.platForm);
                    holder.onSalesLayout = view.findViewById(R.id.onSales);
                    holder.nextSalesLayout = view.findViewById(R.id.nextSales);
                    holder.repertoryText = view.findViewById(R.id.repertory);
                    holder.remindMeText = view.findViewById(R.id.remainMe);
                    holder.couponDescLayout = view.findViewById(R.id.couponDescLinear);
                    holder.couponPriceLayout = view.findViewById(R.id.couponPriceLinear);
                    holder.couponConditionText = view.findViewById(R.id.couponCondition);
                    holder.couponNumText = view.findViewById(R.id.couponNum);
                    holder.priceUnitText = view.findViewById(R.id.priceUnit);
                    holder.couponBgLayout = view.findViewById(R.id.couponBgLinear);
                    holder.couponUnitText = view.findViewById(R.id.couponUnit);
                    break;
                case loadingViewType:
                    view = inflater.inflate(R.layout.list_bom_load, parent, false);
                    // Footer holders set only loadingImg and noTipText and leave the goods fields
                    // null.
                    holder.loadingImg = view.findViewById(R.id.loading);
                    holder.noTipText = view.findViewById(R.id.tx_notip);
                    break;
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        switch (type) {
            case goodsViewType:
                view = bindItem(holder, view, position, parent);
                break;
            case loadingViewType:
                // Checks that the holder belongs to a footer before touching its views.
                if (holder.noTipText != null) {
                    // While more pages may follow, the footer spins its image. At the end of the
                    // list it stops the animation and shows the tip text instead.
                    if (!loadingMore) {
                        holder.noTipText.setVisibility(View.GONE);
                        holder.loadingImg.setVisibility(View.VISIBLE);
                        startRotateAnimation(holder.loadingImg);
                    } else {
                        holder.noTipText.setVisibility(View.VISIBLE);
                        holder.loadingImg.setVisibility(View.GONE);
                        holder.loadingImg.clearAnimation();
                    }
                }
                break;
        }
        return view;
    }

    /**
     * Caches a row's subviews, found once in getFunView, so binding does not search the layout
     * again. Goods rows fill every field except the last two, and the footer fills only those two.
     */
    public static class ViewHolder {
        private ImageView goodsImg;
        private FrameLayout salesOverLayout;
        private TextView titleText;
        private TextView salePriceText;
        private TextView couponPriceText;
        private View bgView;
        private View selectedView;
        private TextView rateTipText;
        private TextView saleStatusText;
        private TextView couponValueText;
        private TextView platFormText;
        private LinearLayout onSalesLayout;
        private LinearLayout nextSalesLayout;
        private TextView repertoryText;
        private TextView remindMeText;
        private LinearLayout couponPriceLayout;
        private LinearLayout couponDescLayout;
        private LinearLayout couponBgLayout;
        private TextView couponConditionText;
        private TextView couponNumText;
        private TextView priceUnitText;
        private TextView couponUnitText;
        private ImageView loadingImg;
        private TextView noTipText;
    }
}
