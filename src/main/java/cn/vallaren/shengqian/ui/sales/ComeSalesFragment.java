/*
 * Shows a paged list of flash-sale goods, above it a countdown to the sale start, and lets the
 * user set or cancel a start reminder for each item. onRefresh and onLoadMore set the page fields
 * and call onLoadPage; handleResult parses the reply, replaces or extends goodsList and restarts
 * the countdown. The getFun* overrides turn goodsList into goods rows plus one trailing footer
 * row, with bindGoodsItem filling each goods row. A reminder tap stores the item and its row, asks
 * SalesActivity for calendar permission, and requestRemind later sends the toggle and adds or
 * removes the matching calendar event.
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
import cn.vallaren.shengqian.model2.CountdownItem;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.fragment.BaseFragment;
import cn.vallaren.shengqian.fragment.BaseListFragment;
import cn.vallaren.shengqian.util.CalendarHelper;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.home.LimitSaleGoods;
import cn.vallaren.shengqian.model.home.LimitSaleGoodsContent;
import cn.vallaren.shengqian.model.home.LimitSaleModel;
import cn.vallaren.shengqian.model.logic.HomeLogic;
import cn.vallaren.shengqian.ui.ToastUtil;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.CountdownManager;
import cn.vallaren.shengqian.view.list.XListView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A view, not a platform Fragment: it is built from a Context and AttributeSet and overrides
 * onDetachedFromWindow, with list paging and view lookup coming from BaseListFragment.
 */
public class ComeSalesFragment extends BaseListFragment {

    @Override
    protected void initViews() {
        super.initViews();

        goodsList = new ArrayList<LimitSaleGoods>();

        containerLayout = findView(R.id.fragmentContainerNext);
        listHeaderLayout = findView(R.id.listHeaderNext);
        goodsListView = findView(R.id.goodsListNext);
        // Pull-to-load stays off until handleResult sees a full page, so no load-more can start
        // before the first page has arrived.
        goodsListView.setPullLoadEnable(false);
        goodsListView.setPullRefreshEnable(true);
        goodsListView.setXListViewListener(this);
        adapter = new BaseFragment.PageAdapter();
        goodsListView.setAdapter(adapter);

        // The digit views must be bound before any reply reaches startCountDown, which hands them
        // to the new CountdownItem.
        initTimeViews();
    }

    /**
     * 初始化倒计时
     */
    private void initTimeViews() {
        firstHourText = findView(R.id.firstHourNext);
        secondHourText = findView(R.id.secondHourNext);
        firstMinText = findView(R.id.firstMinNext);
        secondMinText = findView(R.id.secondMinNext);
        firstSecText = findView(R.id.firstSecNext);
        secondSecText = findView(R.id.secondSecNext);
        hourUnitLayout = findView(R.id.hourUnitNext);
        minUnitLayout = findView(R.id.minUnitNext);
    }

    /**
     * 开始倒计时
     * @param time
     */
    private void startCountDown(long time) {
        // A new countdown item replaces the previous one on every page result, so the one in the
        // manager is always countDownTimer.
        CountdownManager.getInstance().removeItem(countDownTimer);
        // The remaining time is in seconds: the 600 checks below mean ten minutes, and
        // requestRemind multiplies the same server value by 1000 to get milliseconds.
        countDownTimer = new CountdownItem(
                firstHourText, secondHourText, hourUnitLayout,
                firstMinText, secondMinText, minUnitLayout,
                firstSecText, secondSecText);
        countDownTimer.setRemainingTime(time);
        countDownTimer.setIndex(1);
        countDownTimer.setListener(new CountdownItem.TimeListener() {
            @Override
            public void onTimeChanged(long leftTime) {
                // From ten minutes out, each tick redraws the list so upcoming rows switch to the
                // ready-to-sale button; bindGoodsItem reads the timer's remaining time itself, not
                // this flag.
                nearStart = leftTime <= 600;

                // 提醒按钮状态改变
                if (nearStart) {
                    adapter.notifyDataSetChanged();
                }

                // 移除倒计时
                if (leftTime <= 0) {
                    // The item leaves the manager first so it stops calling back; the reload then
                    // brings a new remaining time, and startCountDown replaces this item with a
                    // fresh one.
                    CountdownManager.getInstance().removeItem(countDownTimer);
                    ((SalesActivity) activity).refreshPreviousTab();
                    onRefresh();
                }
            }
        });
        CountdownManager.getInstance().addItem(countDownTimer);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The screen is gone: its countdown leaves the manager, so it no longer ticks or reloads.
        CountdownManager.getInstance().removeItem(countDownTimer);
        super.onDetachedFromWindow();
    }

    /**
     * actionType is ignored; which page is fetched depends only on pageNum, as set by onRefresh or
     * onLoadMore, together with pageSize and saleState.
     */
    @Override
    protected void onLoadPage(int actionType) {
        HomeLogic.reqLimitList(pageNum, pageSize, saleState, CallbackFactory.forFragment(this), activity);
    }

    @Override
    public void handleResult(ResponseResult result) {
        // refreshing is cleared first so that load-more is unblocked even when the body is missing
        // or unreadable. Those early returns stop the list's refresh indicators.
        refreshing = false;

        if (null == result) {
            stopFailedPage();
            return;
        }

        if (StringUtils.isEmpty(result.getBody())) {
            stopFailedPage();
            return;
        }

        LimitSaleModel model = JsonUtils.fromJson(result.getBody(), LimitSaleModel.class);
        // If the body does not parse, the header is hidden and the list keeps its old items.
        if (null == model) {
            listHeaderLayout.setVisibility(View.GONE);
            stopFailedPage();
            return;
        }

        // pageCount is 2 after onRefresh and 1 after onLoadMore. A refresh, or any reply while
        // pageNum is 1, clears the old rows so the page replaces them; a load-more reply with
        // pageNum 2 or more is appended.
        if ((pageCount == 2 && goodsList != null) || (pageNum == 1 && goodsList != null)) {
            goodsList.clear();
        }

        LimitSaleGoodsContent content = model.getContent();

        // Kept for requestRemind, which reads its title and times; it becomes null when the reply
        // has no content.
        this.saleContent = content;

        // Without content, the list ends up cleared by the step above (for a refresh), the header
        // keeps its previous visibility and the countdown is not restarted.
        if (content != null) {
            listHeaderLayout.setVisibility(View.VISIBLE);
            ((SalesActivity) activity).showTimeSpans(content.getTitle());
            startCountDown(content.getLastTime());

            // loadingMore true means there are no more pages: pull-to-load turns off and the
            // footer row shows the no-more tip instead of the spinner.
            if (content.getSecKillGoodsList().isEmpty()) {
                loadingMore = true;
                goodsListView.setPullLoadEnable(false);
            } else {
                goodsList.addAll(content.getSecKillGoodsList());
                // With pageSize 20, a reply of 20 items assumes another page may follow, while 12
                // items marks this page as the last.
                if (content.getSecKillGoodsList().size() < pageSize) {
                    loadingMore = true;
                    goodsListView.setPullLoadEnable(false);
                } else {
                    loadingMore = false;
                    goodsListView.setPullLoadEnable(true);
                }
            }
        }

        // This runs on every successful parse, so both list indicators stop whether the request
        // came from a refresh or from a load-more.
        finishRefresh();
    }

    /**
     * A reply that failed, was empty or did not parse: a load-more gives its page back, so the
     * next one asks for it again, and the refresh and load-more indicators stop.
     */
    private void stopFailedPage() {
        // For example, a failed load-more of page 3 sets pageNum back to 2, and the next
        // onLoadMore increments it to 3 again; a failed refresh keeps pageNum at 1.
        if (pageCount == 1)
            pageNum--;
        finishRefresh();
    }

    /**
     * Both indicators are stopped because the caller does not track which one is running; the
     * redraw lets the footer reflect the new loadingMore value.
     */
    private void finishRefresh() {
        goodsListView.stopRefresh();
        goodsListView.stopLoadMore();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_next_sale;
    }

    @Override
    public void onRefresh() {
        // pageCount 2 is what tells handleResult to clear the old rows; refreshing is not set
        // here, so a refresh is not blocked by a load-more that is still in flight.
        pageNum = 1;
        pageCount = 2;
        onLoadPage(0);
    }

    @Override
    public void onLoadMore() {
        // refreshing guards against a second load-more until handleResult clears it, and
        // loadingMore stops further pages once the last one has been seen.
        if (!loadingMore && !refreshing) {
            refreshing = true;
            pageNum++;
            pageCount = 1;
            onLoadPage(0);
        }
    }

    /**
     * goodsList is created in initViews, so the load here only happens before that has run;
     * otherwise the view just becomes visible with the rows it already holds.
     */
    public void showFragment() {
        setVisibility(View.VISIBLE);
        if (null == goodsList) {
            onLoadPage(0);
        }
    }

    @SuppressLint({"SetTextI18n", "StringFormatInvalid"})
    private View bindGoodsItem(ViewHolder viewHolder, View convertView, int position, ViewGroup parent) {
        // Returns the row unbound when there is no data, or when the first entry is null.
        if (null == goodsList || goodsList.isEmpty() || goodsList.get(0) == null) {
            return convertView;
        }

        final LimitSaleGoods goods = goodsList.get(position);

        Glide.with(activity)
                .load(goods.getItemMainImg())
                .apply(ImageLoader.getOptions(2))
                .into(viewHolder.goodsImg);

        // 是否抢完
        boolean soldOut = goods.getPercent() == 100;

        // 抢完
        viewHolder.salesOverLayout.setVisibility(soldOut ? View.VISIBLE : View.GONE);

        // 卷
        viewHolder.couponBgLayout.setEnabled(!soldOut);
        viewHolder.couponUnitText.setEnabled(!soldOut);

        // 标题
        viewHolder.titleText.setText(goods.getItemName());

        // 价格
        viewHolder.salePriceText.setText("" + goods.getItemPrice());
        viewHolder.couponPriceText.setText("" + goods.getCouponPrice());

        // saleState starts at 1, which takes this upcoming-sale branch: the stock line and the
        // reminder button replace the progress bar, and the sold-out overlay is hidden again.
        if (saleState == 1) {// 未开始
            viewHolder.onSalesLayout.setVisibility(View.GONE);
            viewHolder.nextSalesLayout.setVisibility(View.VISIBLE);
            viewHolder.salesOverLayout.setVisibility(View.GONE);

            String repertory = String.format(getResources().getString(R.string.repertory), goods.getRemain() + "");
            viewHolder.repertoryText.setText(repertory);

            viewHolder.couponPriceText.setTextColor(activity.getResources().getColor(R.color._E01A3B));
            viewHolder.priceUnitText.setTextColor(activity.getResources().getColor(R.color._E01A3B));

            // Within the last ten minutes, both the button and the whole row only show a toast;
            // earlier, both start the reminder flow. Each path sets both listeners, so a recycled
            // row never keeps the other branch's handler.
            if (countDownTimer.getRemainingTime() <= 600) {// 即将开始
                viewHolder.remindMeButton.setText(getResources().getString(R.string.ready_to_sale));
                viewHolder.remindMeButton.setBackgroundResource(R.drawable.bg_remain_me);
                View.OnClickListener readySaleListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showToast(activity, getResources().getString(R.string.tip_ready_to_sale));
                    }
                };
                viewHolder.remindMeButton.setOnClickListener(readySaleListener);
                convertView.setOnClickListener(readySaleListener);
            } else {// 提前抢
                if (goods.isRemind()) {// 取消抢购
                    viewHolder.remindMeButton.setBackgroundResource(R.drawable.bg_cancel_remain_me);
                    viewHolder.remindMeButton.setText(getResources().getString(R.string.cancel_remain_me));
                    viewHolder.remindMeButton.setTextColor(getResources().getColor(R.color._8e8e8e));
                } else {
                    viewHolder.remindMeButton.setText(getResources().getString(R.string.remain_me));
                    viewHolder.remindMeButton.setBackgroundResource(R.drawable.bg_remain_me);
                    viewHolder.remindMeButton.setTextColor(getResources().getColor(R.color._E01A3B));
                }

                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item and its row are saved for requestRemind, which runs once the
                        // calendar permission request has finished and must know which item to
                        // toggle and which row to restyle.
                        selectedGoods = goods;
                        selectedHolder = viewHolder;
                        ((SalesActivity) activity).setPendingCalendarRequest(true);
                        ((SalesActivity) activity).reqCalendarPermission();
                    }
                };
                viewHolder.remindMeButton.setOnClickListener(clickListener);
                convertView.setOnClickListener(clickListener);
            }
        } else {// 开始
            // In the started state the row shows a progress bar: an empty one at 0 percent, a full
            // one at 100 percent, and a partial fill otherwise.
            viewHolder.onSalesLayout.setVisibility(View.VISIBLE);
            viewHolder.nextSalesLayout.setVisibility(View.GONE);

            // 销售百分比
            boolean notStart = goods.getPercent() == 0;
            if (soldOut) {// 卖完了
                viewHolder.bgView.setBackgroundResource(R.drawable.bg_rate_full);
                viewHolder.rateTipText.setText(String.format(getResources().getString(R.string.rate), goods.getPercent()) + "%");
                viewHolder.rateTipText.setTextColor(getResources().getColor(R.color.white));
                viewHolder.saleStatusText.setText(getResources().getString(R.string.sales_over));
                viewHolder.selectedView.setVisibility(View.GONE);
            } else {
                if (notStart) {// 还没开始
                    viewHolder.bgView.setBackgroundResource(R.drawable.bg_rate_empty);
                    viewHolder.rateTipText.setText(String.format(getResources().getString(R.string.rate), goods.getPercent()) + "%");
                    viewHolder.rateTipText.setTextColor(getResources().getColor(R.color._E01A3B));
                    viewHolder.saleStatusText.setText(String.format(getResources().getString(R.string.sale_status), "0"));
                } else {
                    viewHolder.bgView.setBackgroundResource(R.drawable.bg_rate_unselected);
                    // The fill is a share of an 80 dp track: at a density of 3 the track is 240
                    // px, so 45 percent gives (int)(240 × 45 × 0.01) = 108 px.
                    int newWidth = (int) (DensityUtils.dpToPx(activity, 80.0F) * goods.getPercent() * 0.01);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                    viewHolder.selectedView.setLayoutParams(layoutParams);
                    viewHolder.selectedView.setBackgroundResource(R.drawable.bg_rate_selected);
                    viewHolder.rateTipText.setText(String.format(getResources().getString(R.string.rate), goods.getPercent()) + "%");
                    // The sold count is total minus remain, for example 200 − 150 = 50.
                    viewHolder.saleStatusText.setText(String.format(getResources().getString(R.string.sale_status), (goods.getTotal() - goods.getRemain()) + ""));
                    viewHolder.selectedView.setVisibility(View.VISIBLE);
                }
            }
        }

        // A coupon text with 满 before 减 is split into a threshold and an amount. For 满99减10,
        // fullIndex is 0 and minusIndex is 3, so the condition is 99 and the amount becomes 减10,
        // then 10 after dropping its first character. If there is 满 but no 减, indexOf gives −1 and
        // the test fails.
        if (goods.getCouponPrice().contains("满") && goods.getCouponPrice().indexOf("满") < goods.getCouponPrice().indexOf("减")) {
            int fullIndex = goods.getCouponPrice().indexOf("满");
            int minusIndex = goods.getCouponPrice().indexOf("减");
            String conditionStr = goods.getCouponPrice().substring(fullIndex + 1, minusIndex);
            String numStr = goods.getCouponPrice().substring(minusIndex, goods.getCouponPrice().length());
            if (!StringUtils.isEmpty(numStr)) {
                numStr = numStr.substring(1, numStr.length());
            } else {
                numStr = "";
            }
            holder.couponConditionText.setText(conditionStr);
            holder.couponNumText.setText(numStr);
            holder.couponDescLayout.setVisibility(View.VISIBLE);
            holder.couponPriceLayout.setVisibility(View.GONE);
        } else {
            // Any other coupon text is shown unchanged in the plain price layout.
            viewHolder.couponPriceText.setText("" + goods.getCouponPrice());
            holder.couponDescLayout.setVisibility(View.GONE);
            holder.couponPriceLayout.setVisibility(View.VISIBLE);
        }

        viewHolder.couponValueText.setText("" + goods.getCouponValueNum());

        return convertView;
    }

    /**
     * Toggles the reminder for selectedGoods. It sends 0 when a reminder is already set and 1
     * otherwise; on code 200 it flips the item's flag, restyles the saved row, and adds or removes
     * a calendar event with the same title.
     */
    public void requestRemind() {
        // 记录提醒日志
        ViewHelper.recordClickLog("YQ77" + selectedGoods.getProductId());

        // 请求提醒
        HomeLogic.reqLimitSaleNotice(
                selectedGoods.getId(),
                selectedGoods.isRemind() ? 0 : 1,
                new TaskCallback() {
                    @Override
                    public void taskFinished(ResponseResult result) {
                        BaseModel model = JsonUtils.fromJson(result.getBody(), BaseModel.class);

                        // 提醒时长
                        long remindDuration = 1000 * 60 * 60 * 10;
                        if (!"10:00".equals(saleContent.getTitle().split(",")[2])) {
                            int hours = 14;
                            remindDuration = 1000 * 60 * 60 * hours;
                        }

                        if (null == model) {
                            return;
                        }

                        if (model.getCode() == 200) {
                            if (!selectedGoods.isRemind()) {
                                selectedGoods.setRemind(true);
                                selectedHolder.remindMeButton.setBackgroundResource(R.drawable.bg_cancel_remain_me);
                                selectedHolder.remindMeButton.setText(getResources().getString(R.string.cancel_remain_me));
                                selectedHolder.remindMeButton.setTextColor(getResources().getColor(R.color._8e8e8e));
                                ToastUtil.showToast(activity, getResources().getString(R.string.remain_success));
                                // The start is the server's current time in milliseconds plus the
                                // remaining seconds times 1000. For example, 3600 s left gives a
                                // start 3,600,000 ms after currTime.
                                long startTime = saleContent.getCurrTime() + saleContent.getLastTime() * 1000L;
                                long endTime = startTime + remindDuration;
                                String title = "好货秒杀： " + selectedGoods.getItemName();
                                CalendarHelper.addEvent(
                                        activity,
                                        title, "exampleapp://app.example/openwith",
                                        startTime, endTime);
                            } else {
                                selectedGoods.setRemind(false);
                                selectedHolder.remindMeButton.setText(getResources().getString(R.string.remain_me));
                                selectedHolder.remindMeButton.setBackgroundResource(R.drawable.bg_remain_me);
                                selectedHolder.remindMeButton.setTextColor(getResources().getColor(R.color._E01A3B));
                                ToastUtil.showToast(activity, getResources().getString(R.string.remain_cancel_success));
                                // The delete matches by title, so this text must stay identical to
                                // the one used when the event was added.
                                String title = "好货秒杀： " + selectedGoods.getItemName();
                                CalendarHelper.deleteEventsByTitle(activity, title);
                            }
                        }
                    }
                },
                activity);
    }

    @Override
    protected int getFunItemViewType(int position) {
        // The last position is the footer. With 20 goods, getFunCount returns 21, so position 20
        // is the loading row; currentPage must already have been set by getFunCount.
        return currentPage - 1 == position ? loadingViewType : goodsViewType;
    }

    @Override
    protected int getFunCount() {
        // An empty or missing list gives zero rows, so not even the footer is shown; otherwise the
        // count is the goods plus one footer row.
        if (goodsList == null || goodsList.isEmpty()) {
            currentPage = 0;
        } else {
            currentPage = goodsList.size() + 1;
        }
        return currentPage;
    }

    @Override
    protected int getFunViewTypeCount() {
        // The two types are the goods row (0) and the loading footer (1).
        return 2;
    }

    @Override
    protected View getFunView(int position, View convertView, ViewGroup parent) {
        int viewType = getFunItemViewType(position);
        // A new view gets its own holder stored as the tag; a recycled view gets its holder back
        // from the tag. Either way the holder field ends up pointing at this row's holder.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (viewType) {
                case goodsViewType:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_limit_goods_sale, parent, false);
                    holder.goodsImg = convertView.findViewById(R.id.goodsImg);
                    holder.salesOverLayout = convertView.findViewById(R.id.salesOver);
                    holder.titleText = convertView.findViewById(R.id.title);
                    holder.salePriceText = convertView.findViewById(R.id.salePrice);
                    holder.couponPriceText = convertView.findViewById(R.id.couponPrice);
                    holder.bgView = convertView.findViewById(R.id.bg);
                    holder.selectedView = convertView.findViewById(R.id.selected);
                    holder.rateTipText = convertView.findViewById(R.id.rateTip);
                    holder.saleStatusText = convertView.findViewById(R.id.saleStatus);
                    holder.couponValueText = convertView.findViewById(R.id.couponValue);
                    holder.platFormText = convertView.findViewById(R.id.platForm);
                    holder.onSalesLayout = convertView.findViewById(R.id.onSales);
                    holder.nextSalesLayout = convertView.findViewById(R.id.nextSales);
                    holder.repertoryText = convertView.findViewById(R.id.repertory);
                    holder.remindMeButton = convertView.findViewById(R.id.remainMe);
                    holder.couponDescLayout = convertView.findViewById(R.id.couponDescLinear);
                    holder.couponPriceLayout = convertView.findViewById(R.id.couponPriceLinear);
                    holder.couponConditionText = convertView.findViewById(R.id.couponCondition);
                    holder.couponNumText = convertView.findViewById(R.id.couponNum);
                    holder.priceUnitText = convertView.findViewById(R.id.priceUnit);
                    holder.couponBgLayout = convertView.findViewById(R.id.couponBgLinear);
                    holder.couponUnitText = convertView.findViewById(R.id.couponUnit);
                    break;
                case loadingViewType:
                    // The footer holder fills in only the loading fields, and the goods holder
                    // never sets them, so each holder matches one view type.
                    convertView = inflater.inflate(R.layout.list_bom_load, parent, false);
                    holder.loadingImage = convertView.findViewById(R.id.loading);
                    holder.noTipText = convertView.findViewById(R.id.tx_notip);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (viewType) {
            case goodsViewType:
                convertView = bindGoodsItem(holder, convertView, position, parent);
                break;
            case loadingViewType:
                // The footer shows the no-more tip once loadingMore is true; otherwise it shows
                // the spinning image.
                if (holder.noTipText != null) {
                    if (loadingMore) {
                        holder.noTipText.setVisibility(View.VISIBLE);
                        holder.loadingImage.setVisibility(View.GONE);
                        holder.loadingImage.clearAnimation();
                    } else {
                        holder.noTipText.setVisibility(View.GONE);
                        holder.loadingImage.setVisibility(View.VISIBLE);
                        startRotateAnimation(holder.loadingImage);
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * Caches the views of one row, either the goods fields or the footer fields, so binding a
     * recycled view needs no lookups.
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
        private TextView remindMeButton;

        private LinearLayout couponPriceLayout;
        private LinearLayout couponDescLayout;
        private LinearLayout couponBgLayout;

        private TextView couponConditionText;
        private TextView couponNumText;
        private TextView priceUnitText;
        private TextView couponUnitText;

        private ImageView loadingImage;
        private TextView noTipText;
    }

    public ComeSalesFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComeSalesFragment(Context context) {
        super(context);
    }

    /**
     * saleContent holds the latest parsed content and is null until a reply with content arrives.
     */
    private LimitSaleGoodsContent saleContent;
    private LinearLayout listHeaderLayout;
    private LinearLayout containerLayout;

    private XListView goodsListView;
    /**
     * Null until initViews; after that it holds every page loaded since the last refresh, in
     * server order.
     */
    private List<LimitSaleGoods> goodsList;
    private BaseFragment.PageAdapter adapter;

    private TextView firstHourText;
    private TextView secondHourText;
    private LinearLayout hourUnitLayout;

    private TextView firstMinText;
    private TextView secondMinText;
    private LinearLayout minUnitLayout;
    private TextView firstSecText;
    private TextView secondSecText;

    private CountdownItem countDownTimer;

    private final int goodsViewType = 0;
    private final int loadingViewType = 1;
    /**
     * Picks the request's sale state and, in bindGoodsItem, the upcoming branch when it is 1.
     */
    private int saleState = 1;

    private int pageNum = 1;
    /**
     * A reply with fewer than this many items is treated as the last page.
     */
    private int pageSize = 20;

    private boolean nearStart = false;

    /**
     * Set by a reminder tap and read by requestRemind, along with selectedHolder.
     */
    private LimitSaleGoods selectedGoods;

    private ViewHolder selectedHolder;
    /**
     * The holder of whichever row getFunView bound most recently.
     */
    private ViewHolder holder;
}
