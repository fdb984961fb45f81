/*
 * Shows one brand's promotion page as a list: a header row with banner, logo, countdown and a
 * horizontal strip of coupons, then goods two per row, then a footer row that shows either a
 * loading spinner or a no-more hint. initView wires the list and share button, and loadData asks
 * BrandLogic for a page of 20 goods for the brand id from the intent. handleResult parses the
 * reply into BrandDetailModel, appends the goods, replaces coupons, share data and remaining time,
 * and refreshes the adapter. getListCount and getDefaultViewType turn the goods count into header,
 * goods and footer rows, which getListItemView and bindGoodsRow fill. loadMore moves to the next
 * page, and the inherited refreshing and loading flags, which handleResult sets, decide whether
 * another request may start.
 */
package cn.vallaren.shengqian.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.model.CommonGoodsModel;
import cn.vallaren.shengqian.model.ShareModel;
import cn.vallaren.shengqian.model.brand.BrandDetailModel;
import cn.vallaren.shengqian.model.brand.BrandItemModel;
import cn.vallaren.shengqian.model.coupon.BaseCouponModel;
import cn.vallaren.shengqian.model.logic.BrandLogic;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.model2.BaseMap;
import cn.vallaren.shengqian.model2.CountdownItem;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.share.ShareHelper;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.view.CountdownManager;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.list.XListView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌详情页面
 */
public class SurpriseDetailActivity extends BaseListActivity {
    /**
     * Self reference, so anonymous listeners and adapter code can pass the activity where a bare
     * this would mean the listener.
     */
    private SurpriseDetailActivity activity = this;
    /**
     * Starts at 1 and is only ever increased, by loadMore, just before each next-page request.
     */
    private int page = 1;                   // 页码
    /**
     * Grows by appending each page's goods; bindGoodsRow reads two entries per list row from it.
     */
    private List<CommonGoodsModel> goodsList;        // 商品列表
    private List<BaseCouponModel> couponList;       // 优惠券列表
    private BaseMap dataHelper;
    /**
     * Starts as an empty object, so tapping share before a reply arrives shares empty data;
     * handleResult replaces it only when the reply carries share data.
     */
    private ShareModel.ShareData shareData; // 分享数据
    /**
     * Row type ids 0, 1 and 2 for header, goods row and footer; getItemViewTypeCount returns 3 to
     * match, and loadMore uses typeBottom - 1, which is 1.
     */
    private final int typeTop = 0;
    private final int typeItem = typeTop + 1;
    private final int typeBottom = typeItem + 1;
    private ImageView backIcon;
    private ItemAdapter adapter;
    private ItemViewHolder viewHolder;
    private XListView listView;
    private View topView;
    private int imageHeight = 0;
    private int contentWidth = 0;
    /**
     * Set by handleResult from the reply's end and last times divided by 1000, and read once when
     * the countdown is first created.
     */
    private long remainTime = 0;
    private boolean requesting = false;
    private boolean loaded = false;
    /**
     * Stays null until a reply with code 200 and content arrives; the header row binding reads it
     * without a null check.
     */
    private BrandDetailModel brandDetail = null;
    private boolean hasMore = true;
    /**
     * Brand id taken from the intent; it is added to both click log keys and sent with every page
     * request.
     */
    private String brandId;
    /**
     * Created on the first header bind only, so later replies that change remainTime do not
     * restart it; removed from CountdownManager in onDestroy.
     */
    private CountdownItem countDown;

    @Override
    protected void initView() {
        // Read first because the click log below and every later request use it.
        brandId = getIntent().getStringExtra(ViewHelper.KEY_STR);
        String data = "YQ92" + brandId;
        ViewHelper.recordClickLog(data);
        backIcon = findView(R.id.back_icon);
        backIcon.setBackgroundResource(R.drawable.surprigrayicon001);
        dataHelper = new BaseMap();
        shareData = new ShareModel.ShareData();
        // Content width is the screen width less 12 dp; for example, on a 1080 px screen where 12
        // dp is 36 px, this gives 1044.
        contentWidth = screenWidth - ViewHelper.dpToPx(activity, 12);
        // Height at a 0.539 ratio of the width plus one pixel; with 1044 px width, 1044 * 0.539 =
        // 562.716, cast down to 562, then 563.
        imageHeight = (int) (contentWidth * 0.539) + 1;
        LinearLayout shareLayout = findView(R.id.share);
        couponList = new ArrayList<>();
        goodsList = new ArrayList<>();
        adapter = new ItemAdapter();
        listView = activity.findViewById(R.id.xlistview);
        // Only pull-to-load is enabled; with the activity as listener, reaching the bottom ends up
        // in loadMore here, and refresh is left empty.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setTitleViews(findView(R.id.top_title), findView(R.id.title_tx), shareLayout, backIcon);
        topView = findView(R.id.topview);
        // Floating back-to-top button; getListItemView shows it once a row past position 3 is
        // bound.
        topView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listView.smoothScrollToPosition(0);
            }
        });
        // Logs the share tap with its own prefix, then shares whatever shareData holds at that
        // moment.
        findView(R.id.share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String data = "YQ91" + brandId;
                ViewHelper.recordClickLog(data);
                ShareHelper.share(activity, shareData, 1);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.surprise;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The argument is ignored; each call requests the current page.
     */
    @Override
    protected void loadData(int which) {
        requestBrandDetail(null);
    }

    /**
     * Asks for the current page with a page size of 20, the same size handleResult uses to decide
     * whether more pages may exist; every shown call passes a null context.
     */
    private void requestBrandDetail(Context context) {
        BrandLogic.reqBrandDetail(page, 20, brandId, CallbackFactory.forActivity(this), context);
    }

    /**
     * When the body is missing, fails to parse, has a code other than 200 or has no content, this
     * only sets refreshing to true, which stops further loadMore calls and makes the footer show
     * its no-more text; in those cases refreshList is not called, so the list's load indicators
     * are not stopped here.
     */
    @Override
    public void handleResult(ResponseResult result) {
        // Clears the in-flight flag first, so loadMore can issue the next page even if
        // parsing below fails.
        loading = false;
        if (result != null && !TextUtils.isEmpty(result.getBody())) {
            BrandDetailModel reply = JsonUtils.fromJson(result.getBody(), BrandDetailModel.class);
            if (reply != null && reply.getCode() == 200 && reply.getContent() != null) {
                // Kept only when valid: the header row binds the brand from it.
                brandDetail = reply;
                List<CommonGoodsModel> newGoods = brandDetail.getContent().getGoodsList();
                // A non-empty page turns loading back on and clears the end flag before appending.
                if (!newGoods.isEmpty()) {
                    listView.setPullLoadEnable(true);
                    refreshing = false;
                    // Clears earlier goods only when itemCount is 2; loadMore sets it to 1, so
                    // pages reached through loadMore are appended.
                    if (itemCount == 2) {
                        goodsList.clear();
                    }
                    goodsList.addAll(newGoods);
                    // Checks the total collected so far, not the size of this page: page one with
                    // 20 goods gives 20 and paging continues; if page two brings 5 the total is 25
                    // and paging still continues, and it ends when a later page comes back empty.
                    if (goodsList.size() < 20) {
                        refreshing = true;
                        listView.setPullLoadEnable(false);
                    }
                } else {
                    // An empty page means nothing more to load: the end flag is set and
                    // pull-to-load is turned off.
                    refreshing = true;
                    listView.setPullLoadEnable(false);
                }
                // Replaced by each reply, possibly with null; the header binding checks for null
                // and empty before using it.
                couponList = brandDetail.getContent().getCouponList();
                // A reply without share data keeps the earlier share data.
                if (brandDetail.getContent().getShare() != null) {
                    shareData = brandDetail.getContent().getShare();
                }
                // Integer division by 1000 drops any remainder; a difference of 90061500 gives
                // 90061.
                remainTime = (brandDetail.getContent().getEndTime() -
                        brandDetail.getContent().getLastTime()) / 1000;
                setTitleText(brandDetail.getContent().getBrandTitle());
                refreshList();
            } else {
                refreshing = true;
            }
        } else {
            refreshing = true;
        }
    }

    /**
     * Ends both list indicators before rebinding so the footer and rows reflect the new data.
     */
    private void refreshList() {
        listView.stopRefresh();
        listView.stopLoadMore();
        adapter.notifyDataSetChanged();
    }

    /**
     * Row 0 is the header and the last row (pageIndex - 1) is the footer; every row between them
     * holds two goods. This relies on pageIndex having been set by getListCount.
     */
    @Override
    protected int getDefaultViewType(int position) {
        return position == 0 ? typeTop : position == pageIndex - 1 ? typeBottom : typeItem;
    }

    /**
     * Rows are one header, one row per two goods rounded up, and one footer; 5 goods give 5 / 2 =
     * 2, plus 1 for the odd item, plus 2, so 5 rows. With no goods it returns 0, so not even the
     * header shows, and pageIndex keeps its last value.
     */
    @Override
    protected int getListCount() {
        int count = 0;
        if (goodsList.size() == 0)
            count = 0;
        else {
            if (goodsList.size() % 2 == 0)
                pageIndex = goodsList.size() / 2 + 2;
            else
                pageIndex = goodsList.size() / 2 + 1 + 2;
            count = pageIndex;
        }
        return count;
    }

    @Override
    protected int getItemViewTypeCount() {
        // 头部、商品行、底部加载
        return 3;
    }

    /**
     * Inflates and caches a holder per row type on first use and reuses the tag afterwards,
     * relying on the list passing back a view of the same type; the viewHolder field is
     * overwritten on every call, so it only describes the row currently being bound.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected View getListItemView(int position, View convertView, ViewGroup parent) {
        int viewType = getDefaultViewType(position);
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            switch (viewType) {
                case typeTop:
                    // 头部
                    convertView = layoutInflater.inflate(R.layout.surprise_top, parent, false);
                    viewHolder.itemPic = convertView.findViewById(R.id.itempic);
                    viewHolder.logoPic = convertView.findViewById(R.id.logopic);
                    viewHolder.dayText = convertView.findViewById(R.id.tx_day);
                    viewHolder.hourText = convertView.findViewById(R.id.tx_hour);
                    viewHolder.minText = convertView.findViewById(R.id.tx_min);
                    viewHolder.secondText = convertView.findViewById(R.id.tx_second);
                    viewHolder.moveLayout = convertView.findViewById(R.id.movelayout);
                    viewHolder.dayStr = convertView.findViewById(R.id.daystr);
                    viewHolder.timeTip = convertView.findViewById(R.id.timetip);
                    viewHolder.itemPicBg = convertView.findViewById(R.id.itempicbg);
                    // 设置滚动视图调用
                    listView.setParallaxViews(viewHolder.itemPic, viewHolder.itemPicBg);
                    // 隐藏背景
                    viewHolder.itemPicBg.setVisibility(View.GONE);
                    viewHolder.couponContainer = convertView.findViewById(R.id.conponContainer);
                    viewHolder.couponScrollView = convertView.findViewById(R.id.couponScrollView);
                    break;
                case typeItem:
                    // 商品采用2列显示
                    convertView = layoutInflater.inflate(R.layout.surprise_item_smalls, parent, false);
                    viewHolder.itemPic = convertView.findViewById(R.id.itempic);
                    viewHolder.itemPic2 = convertView.findViewById(R.id.itempic2);
                    viewHolder.name = convertView.findViewById(R.id.name);
                    viewHolder.name2 = convertView.findViewById(R.id.name2);
                    viewHolder.iconTip = convertView.findViewById(R.id.icontip);
                    viewHolder.iconTip2 = convertView.findViewById(R.id.icontip2);
                    viewHolder.price = convertView.findViewById(R.id.price);
                    viewHolder.price2 = convertView.findViewById(R.id.price2);
                    viewHolder.quanPrice = convertView.findViewById(R.id.quanprice);
                    viewHolder.quanPrice2 = convertView.findViewById(R.id.quanprice2);
                    viewHolder.leftItemLayout = convertView.findViewById(R.id.view1);
                    viewHolder.rightItemLayout = convertView.findViewById(R.id.view2);
                    viewHolder.quanTip = convertView.findViewById(R.id.quantip);
                    viewHolder.quanTip2 = convertView.findViewById(R.id.quantip2);
                    viewHolder.bottomBg = convertView.findViewById(R.id.bombg);
                    // 拿优惠券信息
                    viewHolder.couponPriceLayout = convertView.findViewById(R.id.couponPriceLinear);
                    viewHolder.couponPriceLayout2 = convertView.findViewById(R.id.couponPriceLinear2);
                    viewHolder.couponDescLayout = convertView.findViewById(R.id.couponDescLinear);
                    viewHolder.couponDescLayout2 = convertView.findViewById(R.id.couponDescLinear2);
                    viewHolder.couponCondition = convertView.findViewById(R.id.couponCondition);
                    viewHolder.couponCondition2 = convertView.findViewById(R.id.couponCondition2);
                    viewHolder.couponValue = convertView.findViewById(R.id.couponValue);
                    viewHolder.couponValue2 = convertView.findViewById(R.id.couponValue2);
                    viewHolder.couponDescDraw = convertView.findViewById(R.id.couponDescDraw);
                    viewHolder.couponDescDraw2 = convertView.findViewById(R.id.couponDescDraw2);
                    break;
                case typeBottom:
                    // 底部
                    convertView = layoutInflater.inflate(R.layout.list_bom_load, parent, false);
                    viewHolder.loadingView = convertView.findViewById(R.id.loading);
                    viewHolder.notipText = convertView.findViewById(R.id.tx_notip);
                    break;
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        // 显示隐藏顶部按钮
        if (position > 3)
            topView.setVisibility(View.VISIBLE);
        else
            topView.setVisibility(View.GONE);
        switch (viewType) {
            case typeTop:
                // brandDetail is set before any row exists, because getListCount returns 0 until
                // goods arrive.
                final BrandItemModel content = brandDetail.getContent();
                viewHolder.itemPic.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.loadUrl(viewHolder.itemPic, content.getPicDetailBanner(), activity, 5);
                Glide.with(activity).load(content.getPicLogo()).into(viewHolder.logoPic);
                // 倒计时
                if (countDown == null) {
                    countDown = new CountdownItem();
                    countDown.setRemainingTime(remainTime);
                    countDown.setTimeViews(viewHolder.dayText, viewHolder.hourText, viewHolder.minText, viewHolder.secondText);
                    countDown.setDayUnitView(viewHolder.dayStr);
                    CountdownManager.getInstance().addItem(countDown);
                }
                // 将优惠券展示在这里
                if (couponList != null && !couponList.isEmpty()) {
                    // Emptied before refilling, so each rebind of the header does not duplicate
                    // coupon views.
                    viewHolder.couponContainer.removeAllViews();
                    viewHolder.couponScrollView.setVisibility(View.VISIBLE);
                    for (final BaseCouponModel coupon : couponList) {
                        View couponView = LayoutInflater.from(activity).inflate(R.layout.item_coupon_brand_detail, parent, false);
                        TextView couponDesc = couponView.findViewById(R.id.couponDesc);
                        TextView couponValue = couponView.findViewById(R.id.couponValue);
                        LinearLayout couponLinear = couponView.findViewById(R.id.couponLinear);
                        LinearLayout couponValueShow = couponView.findViewById(R.id.couponValueShow);
                        String couponCondition = coupon.getCouponCondition();
                        // 优惠券背景
                        if (couponCondition != null) {
                            LinearLayout.LayoutParams params;
                            // Chip size follows the length of the condition text: 2 characters
                            // give a 100 dp chip with a 70 dp value area, 3 give 120 and 85, 4
                            // give 135 and 88, and any other length falls back to the 2-character
                            // size.
                            switch (couponCondition.length()) {
                                case 2:
                                    params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 100), DensityUtils.dpToPx(activity, 28));
                                    couponLinear.setBackgroundResource(R.drawable.coupon_brand_detail_2);
                                    couponValueShow.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 70), LinearLayout.LayoutParams.MATCH_PARENT));
                                    break;
                                case 3:
                                    couponLinear.setBackgroundResource(R.drawable.coupon_brand_detail_3);
                                    params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 120), DensityUtils.dpToPx(activity, 28));
                                    couponValueShow.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 85), LinearLayout.LayoutParams.MATCH_PARENT));
                                    break;
                                case 4:
                                    params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 135), DensityUtils.dpToPx(activity, 28));
                                    couponLinear.setBackgroundResource(R.drawable.coupon_brand_detail_4);
                                    couponValueShow.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 88), LinearLayout.LayoutParams.MATCH_PARENT));
                                    break;
                                default:
                                    params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 100), DensityUtils.dpToPx(activity, 28));
                                    couponLinear.setBackgroundResource(R.drawable.coupon_brand_detail_2);
                                    couponValueShow.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 70), LinearLayout.LayoutParams.MATCH_PARENT));
                                    break;
                            }
                            couponLinear.setLayoutParams(params);
                        }
                        // 优惠券描述
                        couponDesc.setText(String.format(getResources().getString(R.string.coupon_desc), coupon.getCouponCondition()));
                        // Joining with an empty string hands setText the value as text, whatever
                        // type it is.
                        couponValue.setText("" + coupon.getCouponValue());
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearParams.setMargins(DensityUtils.dpToPx(activity, 10), 0, 0, 0);
                        couponView.setLayoutParams(linearParams);
                        viewHolder.couponContainer.addView(couponView);
                        // 优惠券跳转
                        couponView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                JumpModel jumpModel = new JumpModel();
                                jumpModel.setCouponId(coupon.getCouponId());
                                jumpModel.setItemCouponUrl(coupon.getItemCouponUrl());
                                jumpTo(jumpModel, 10);
                            }
                        });
                    }
                } else {
                    // With no coupons the whole scroll strip is hidden, not just emptied.
                    viewHolder.couponScrollView.setVisibility(View.GONE);
                }
                break;
            case typeItem:
                convertView = bindGoodsRow(viewHolder, convertView, position);
                break;
            case typeBottom:
                // Only footer holders have notipText, so the null check skips holders of other row
                // types. When refreshing is true the no-more text replaces the spinner and its
                // animation is cleared; otherwise the spinner shows and rotates.
                if (viewHolder.notipText != null) {
                    if (refreshing) {
                        viewHolder.notipText.setVisibility(View.VISIBLE);
                        viewHolder.loadingView.setVisibility(View.GONE);
                        viewHolder.loadingView.clearAnimation();
                    } else {
                        viewHolder.notipText.setVisibility(View.GONE);
                        viewHolder.loadingView.setVisibility(View.VISIBLE);
                        startRotateAnimation(viewHolder.loadingView);
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * Row position p shows goods (p - 1) * 2 and the one after it: row 1 shows goods 0 and 1, and
     * row 3 shows goods 4 and 5. Row 0 is the header, which is why one is subtracted.
     */
    @SuppressLint("SetTextI18n")
    private View bindGoodsRow(ItemViewHolder holder, View convertView, final int position) {
        // 左侧商品
        final CommonGoodsModel goods = goodsList.get((position - 1) * 2);
        ImageLoader.loadUrl(holder.itemPic, goods.getPic(), this, 0);
        // 展示带券的
        if (goods.getMatchStatus() == 1 && !TextUtils.isEmpty(goods.getCouponPrice())) {
            holder.couponPriceLayout.setVisibility(View.VISIBLE);
            holder.couponDescLayout.setVisibility(View.GONE);
            holder.couponDescDraw.setVisibility(View.VISIBLE);
            holder.quanPrice.setText(goods.getCouponPrice());
            holder.quanTip.setText("" + goods.getCouponValue());
        } else {
            holder.couponPriceLayout.setVisibility(View.GONE);
            holder.couponDescLayout.setVisibility(View.VISIBLE);
            holder.couponDescDraw.setVisibility(View.GONE);
            int leftIndex, rightIndex;
            String couponCondition, couponValueStr;
            // Splits text such as 满99减10 into the part between the two characters (99) and the
            // part after 减 (10). When 减 is missing its index is -1, which no 满 index is below, so
            // the else branch hides the layout.
            if (goods.getCouponValueShow().contains("满") && goods.getCouponValueShow().indexOf("满") < goods.getCouponValueShow().indexOf("减")) {
                leftIndex = goods.getCouponValueShow().indexOf("满");
                rightIndex = goods.getCouponValueShow().indexOf("减");
                couponCondition = goods.getCouponValueShow().substring(leftIndex + 1, rightIndex);
                couponValueStr = goods.getCouponValueShow().substring(rightIndex, goods.getCouponValueShow().length());
                // The tail always begins with 减 in this branch, so dropping the first character
                // leaves only the value.
                if (!StringUtils.isEmpty(couponValueStr))
                    couponValueStr = couponValueStr.substring(1, couponValueStr.length());
                else
                    couponValueStr = "";
                holder.couponCondition.setText(couponCondition);
                holder.couponValue.setText(couponValueStr);
            } else {
                // 不是满减格式
                holder.couponDescLayout.setVisibility(View.GONE);
            }
        }
        holder.price.setText("¥" + goods.getSalePrice());
        holder.name.setText(goods.getTitle());
        // Platform type 1 gets one platform icon; every other value gets the other.
        if (goods.getPlatformType() == 1) {
            holder.iconTip.setBackgroundResource(R.drawable.tbicon12);
        } else {
            holder.iconTip.setBackgroundResource(R.drawable.tmallicon12);
        }
        // Opens the left goods item through jumpTo with code 6, passing its product id and coupon
        // type.
        holder.leftItemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                JumpModel jump = new JumpModel();
                jump.setProductId(goods.getProductId());
                jump.setCouponType(Integer.valueOf(goods.getCouponType()));
                jumpTo(jump, 6);
            }

        });
        // The right slot exists only when the list holds the next index; with 5 goods, row 3 has
        // goods 4 but no goods 5.
        if (goodsList.size() > (position - 1) * 2 + 1) {
            holder.rightItemLayout.setVisibility(View.VISIBLE);
            final CommonGoodsModel model = goodsList.get((position - 1) * 2 + 1);
            ImageLoader.loadUrl(holder.itemPic2, model.getPic(), this, 2);
            if (model.getMatchStatus() == 1 && !TextUtils.isEmpty(model.getCouponPrice())) {
                holder.couponPriceLayout2.setVisibility(View.VISIBLE);
                holder.couponDescLayout2.setVisibility(View.GONE);
                holder.couponDescDraw2.setVisibility(View.VISIBLE);
                holder.quanPrice2.setText(model.getCouponPrice());
                holder.quanTip2.setText("" + model.getCouponValue());
            } else {
                holder.couponPriceLayout2.setVisibility(View.GONE);
                holder.couponDescLayout2.setVisibility(View.VISIBLE);
                holder.couponDescDraw2.setVisibility(View.GONE);
                int leftIndex, rightIndex;
                String couponCondition, couponValueStr;
                if (model.getCouponValueShow().contains("满") && model.getCouponValueShow().indexOf("满") < model.getCouponValueShow().indexOf("减")) {
                    leftIndex = model.getCouponValueShow().indexOf("满");
                    rightIndex = model.getCouponValueShow().indexOf("减");
                    couponCondition = model.getCouponValueShow().substring(leftIndex + 1, rightIndex);
                    couponValueStr = model.getCouponValueShow().substring(rightIndex, model.getCouponValueShow().length());
                    if (!StringUtils.isEmpty(couponValueStr))
                        couponValueStr = couponValueStr.substring(1, couponValueStr.length());
                    else
                        couponValueStr = "";
                    holder.couponCondition2.setText(couponCondition);
                    holder.couponValue2.setText(couponValueStr);
                } else {
                    // 不是满减格式
                    holder.couponDescLayout2.setVisibility(View.GONE);
                }
            }
            holder.price2.setText("¥" + model.getSalePrice());
            holder.name2.setText(model.getTitle());
            if (model.getPlatformType() == 1) {
                holder.iconTip2.setBackgroundResource(R.drawable.tbicon12);
            } else {
                holder.iconTip2.setBackgroundResource(R.drawable.tmallicon12);
            }
            holder.rightItemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    JumpModel jump = new JumpModel();
                    jump.setProductId(model.getProductId());
                    jump.setCouponType(Integer.valueOf(model.getCouponType()));
                    jumpTo(jump, 6);
                }

            });
        } else {
            // Made INVISIBLE rather than GONE, so the empty slot still takes its space and the
            // left item keeps its width.
            holder.rightItemLayout.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Left empty; only loadMore is used here.
     */
    @Override
    public void refresh() {
    }

    /**
     * Runs only when neither the end flag nor an earlier request is pending; loading stays true
     * until handleResult clears it. For example, page 1 becomes 2 and that page is requested.
     */
    @Override
    public void loadMore() {
        if (!refreshing && !loading) {
            loading = true;
            itemCount = typeBottom - 1;
            page++;
            requestBrandDetail(null);
        }
    }

    /**
     * One holder class serves all three row types; each row type fills only the fields its layout
     * has, and the rest stay null.
     */
    public class ItemViewHolder {
        private View bottomBg;
        private ImageView itemPic;
        private ImageView itemPic2;
        private TextView name;
        private TextView name2;
        private TextView price;
        private TextView price2;
        private TextView quanPrice;
        private TextView quanPrice2;
        private CircleImageView logoPic;
        private LinearLayout moveLayout;
        private View iconTip;
        private View iconTip2;
        private TextView quanTip;
        private TextView quanTip2;
        private TextView dayText;
        private TextView hourText;
        private TextView minText;
        private TextView secondText;
        private TextView dayStr;
        private TextView timeTip;
        ImageView itemPicBg;
        ImageView loadingView;
        private LinearLayout leftItemLayout;
        private LinearLayout rightItemLayout;
        private TextView notipText;
        private LinearLayout couponContainer;
        private LinearLayout couponPriceLayout;
        private LinearLayout couponPriceLayout2;
        private LinearLayout couponDescLayout;
        private LinearLayout couponDescLayout2;
        private TextView couponCondition;
        private TextView couponCondition2;
        private TextView couponValue;
        private TextView couponValue2;
        private LinearLayout couponDescDraw;
        private LinearLayout couponDescDraw2;
        private HorizontalScrollView couponScrollView;

    }

    /**
     * Drops the goods, helper and share references and takes the countdown out of CountdownManager
     * before the base class finishes teardown.
     */
    @Override
    protected void onDestroy() {
        if (goodsList != null) {
            goodsList.clear();
            goodsList = null;
        }
        if (dataHelper != null) {
            dataHelper = null;
        }
        if (shareData != null) {
            shareData = null;
        }
        // 倒计时停止
        CountdownManager.getInstance().removeItem(countDown);
        super.onDestroy();
    }

}
