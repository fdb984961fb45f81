/*
 * Shows a paged list of sale goods for a category, an item or a search keyword, the mode being the
 * ENTER_TYPE extra set by start. initView reads the intent, binds views, sets up the header, sort
 * tabs, related-keyword row and list, sends the first request and then attaches click and scroll
 * listeners. loadData picks the HomeLogic request for the mode, sending the shared pageNo,
 * pageSize and sortType. handleResult turns each reply into GoodsItem rows appended to goodsItems.
 * The loading flag and requestCount keep overlapping requests apart, and each sort change, keyword
 * change or pull-to-refresh resets paging to page 1 before loading.
 */
package cn.vallaren.shengqian.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.SingleGoodsModel;
import cn.vallaren.shengqian.model.adapter.RelativeKeyAdapter;
import cn.vallaren.shengqian.model.logic.HomeLogic;
import cn.vallaren.shengqian.model.special.SpecialSaleModel;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.ui.BaseActivity;
import cn.vallaren.shengqian.ui.SearchActivity;
import cn.vallaren.shengqian.ui.search.SearchSpecificActivity;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.view.RefreshHeader;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.adapter.GoodsAdapter;
import cn.vallaren.shengqian.view.adapter.GoodsAdapter.GoodsItem;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpecialSaleActivity extends BaseActivity {

    private View stickView;

    private TextView titleView;

    private ImageView searchIcon;

    private LinearLayout headerContentLayout;

    private LinearLayout headerCategoryLayout;

    private LinearLayout couponPriceOrderView;

    private LinearLayout couponPriceArrowView;

    private LinearLayout fabLayout;

    private TextView defaultOrderView;

    private TextView saleOrderView;

    private TextView hotOrderView;

    private TextView couponPriceTitleView;

    private ImageView arrowTopView;

    private ImageView arrowBottomView;

    private RecyclerView relativeKeyRecycler;

    private LRecyclerView goodsRecycler;

    private AppBarLayout appBarLayout;

    private RelativeKeyAdapter relativeKeyAdapter;

    private GoodsAdapter goodsAdapter;

    /**
     * Related keywords shown in the horizontal row; filled from a first-page reply only while
     * still empty, so later pages and keyword changes keep the first set.
     */
    private List<String> keywords;

    /**
     * Backing list of the goods adapter; cleared when page 1 arrives and appended to for later
     * pages.
     */
    private List<GoodsItem> goodsItems;

    /**
     * One of CATEGORY_ID, ITEM_ID or KEY_WORD; every switch on it does nothing for other values,
     * and a null value throws in the first switch on it.
     */
    private String enterType;

    private String keyword;

    /**
     * Set in ITEM_ID mode, and in KEY_WORD mode when the extra has three parts; getItemId exposes
     * it.
     */
    private String itemId;

    private String categoryId;

    private String title;

    /**
     * 1 default, 2 sales, 3 hot, 4 or 5 coupon price; only the keyword request sends it.
     */
    private int sortType = 1;

    /**
     * Next page to ask for: reset to 1 before a fresh load and raised by one after each reply that
     * adds rows or is a first page.
     */
    private int pageNo = 1;

    private int pageSize = 20;

    /**
     * Guards against overlapping requests; cleared in handleResult and before a refresh, sort or
     * keyword change, so a request that never calls back blocks next pages until one of those.
     */
    private boolean loading = false;

    /**
     * Counts the requests sent; a reply is handled only while no later request has been sent.
     */
    private int requestCount = 0;

    /**
     * Taken from the first-page reply; "0" makes a keyword tap open SearchSpecificActivity, and
     * any other value reloads this list with that keyword.
     */
    private String isChangeKeyword = "1";

    /**
     * The id is stored under the extra named by enterType and cast to String, so a non-String
     * idKey throws ClassCastException; an unknown enterType stores only ENTER_TYPE.
     */
    public static void start(Context context, Object idKey, String enterType) {
        Intent intent = new Intent(context, SpecialSaleActivity.class);
        switch (enterType) {
            case "CATEGORY_ID":
                intent.putExtra("CATEGORY_ID", (String) idKey);
                break;
            case "ITEM_ID":
                intent.putExtra("ITEM_ID", (String) idKey);
                break;
            case "KEY_WORD":
                intent.putExtra("KEY_WORD", (String) idKey);
                break;
            default:
                break;
        }
        intent.putExtra("ENTER_TYPE", enterType);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        parseIntent();

        bindViews();

        // Runs before the first load so the header already matches the mode; handleResult runs it
        // again on each first page.
        updateHeaderVisibility();

        initOrderTabs();

        bindOrderClicks();

        initRelativeKeys();

        initRecycler();

        // The initial load goes out before bindListeners, with refreshType 0 so HomeLogic gets
        // this activity.
        loadData(0);

        bindListeners();
    }

    private void parseIntent() {
        title = getString(R.string.special_default_title);
        Intent intent = getIntent();
        enterType = intent.getStringExtra("ENTER_TYPE");
        // extras are "|"-separated: id and optional title
        switch (enterType) {
            case "CATEGORY_ID":
                ViewHelper.recordClickLog("YQ122");
                // Example: "123|Shoes" gives categoryId 123 and title Shoes, while "123" gives
                // only the id and keeps the default title. The extra must be present, since split
                // is called on it directly.
                String[] categoryIdTitle = intent.getStringExtra("CATEGORY_ID").split("\\|");
                if (categoryIdTitle.length > 1) {
                    categoryId = categoryIdTitle[0];
                    title = categoryIdTitle[1];
                } else if (categoryIdTitle.length == 1) {
                    categoryId = categoryIdTitle[0];
                }
                break;
            case "ITEM_ID":
                ViewHelper.recordClickLog("YQ122");
                String[] itemIdTitle = intent.getStringExtra("ITEM_ID").split("\\|");
                if (itemIdTitle.length > 1) {
                    itemId = itemIdTitle[0];
                    title = itemIdTitle[1];
                } else if (itemIdTitle.length == 1) {
                    itemId = itemIdTitle[0];
                }
                break;
            case "KEY_WORD":
                // Three parts are keyword, item id and title, and two are keyword and title; four
                // or more match no branch, leaving keyword null. Example: "tea|88|Green tea" sets
                // all three.
                String[] keyWordAll = intent.getStringExtra("KEY_WORD").split("\\|");
                if (keyWordAll.length == 3) {
                    keyword = keyWordAll[0];
                    itemId = keyWordAll[1];
                    title = keyWordAll[2];
                } else if (keyWordAll.length == 2) {
                    keyword = keyWordAll[0];
                    title = keyWordAll[1];
                } else if (keyWordAll.length == 1) {
                    keyword = keyWordAll[0];
                }
                ViewHelper.recordClickLog("YQ121-" + keyword);
                break;
            default:
                break;
        }
    }

    private void bindViews() {
        stickView = findView(R.id.stick);
        titleView = findView(R.id.title);
        searchIcon = findView(R.id.searchIV);
        headerContentLayout = findView(R.id.contentHeader);
        headerCategoryLayout = findView(R.id.headerCategory);
        couponPriceOrderView = findView(R.id.couponPriceOrder);
        couponPriceArrowView = findView(R.id.couponPriceArrow);
        fabLayout = findView(R.id.fabLinear);
        defaultOrderView = findView(R.id.defaultOrder);
        saleOrderView = findView(R.id.saleOrder);
        hotOrderView = findView(R.id.hotOrder);
        couponPriceTitleView = findView(R.id.couponPriceTitle);
        arrowTopView = findView(R.id.arrowTop);
        arrowBottomView = findView(R.id.arrowBottom);
        relativeKeyRecycler = findView(R.id.relativeKey);
        goodsRecycler = findView(R.id.recyclerView);
        appBarLayout = findView(R.id.appBar);
    }

    private void updateHeaderVisibility() {
        switch (enterType) {
            case "KEY_WORD":
                headerContentLayout.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                break;
            case "CATEGORY_ID":
            case "ITEM_ID":
                searchIcon.setVisibility(View.GONE);
                headerContentLayout.setVisibility(View.GONE);
                // Category and item lists have no sort header, so the app bar is detached from
                // scrolling here.
                hideAppBarBehavior();
                break;
            default:
                break;
        }
        titleView.setText(title);
    }

    private void initRecycler() {
        goodsItems = new ArrayList<>();
        goodsAdapter = new GoodsAdapter(this, goodsItems);
        // Wrapped in LRecyclerViewAdapter, which LRecyclerView takes as its adapter to add its
        // refresh header and load-more footer.
        LRecyclerViewAdapter wrapAdapter = new LRecyclerViewAdapter(goodsAdapter);

        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        goodsRecycler.setRefreshHeader(new RefreshHeader(this));
        goodsRecycler.setAdapter(wrapAdapter);
        goodsRecycler.setPullRefreshEnabled(true);
        goodsRecycler.setLoadMoreEnabled(true);

        // Load-more requests the current pageNo, which handleResult has already moved past the
        // last page shown; it is dropped while loading is true.
        goodsRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(1);
            }
        });

        goodsRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1 and clears loading so it replaces any
                // running request; refreshType 1 passes null instead of the activity.
                pageNo = 1;
                loading = false;
                loadData(1);
            }
        });
    }

    private void initOrderTabs() {
        defaultOrderView.setActivated(true);
        saleOrderView.setActivated(false);
        hotOrderView.setActivated(false);
        couponPriceOrderView.setActivated(false);
        arrowTopView.setEnabled(false);
        arrowBottomView.setEnabled(false);
    }

    private void bindOrderClicks() {
        // sort types: 1 default, 2 sales, 3 hot, 4/5 coupon price (arrow direction)
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first switch clears the highlight of the tab for the current sortType, and
                // the second highlights the tapped one. Tapping the active default, sales or hot
                // tab re-highlights it and returns without reloading.
                switch (sortType) {
                    case 1:
                        defaultOrderView.setActivated(false);
                        break;
                    case 2:
                        saleOrderView.setActivated(false);
                        break;
                    case 3:
                        hotOrderView.setActivated(false);
                        break;
                    case 4:
                    case 5:
                        couponPriceOrderView.setActivated(false);
                        arrowTopView.setEnabled(false);
                        arrowBottomView.setEnabled(false);
                        break;
                    default:
                        break;
                }

                switch (view.getId()) {
                    case R.id.defaultOrder:
                        defaultOrderView.setActivated(true);
                        if (sortType == 1) {
                            return;
                        }
                        sortType = 1;
                        break;
                    case R.id.saleOrder:
                        saleOrderView.setActivated(true);
                        if (sortType == 2) {
                            return;
                        }
                        sortType = 2;
                        break;
                    case R.id.hotOrder:
                        hotOrderView.setActivated(true);
                        if (sortType == 3) {
                            return;
                        }
                        sortType = 3;
                        break;
                    case R.id.couponPriceOrder:
                        // Coupon price alternates on each tap, starting at 5 with the top arrow
                        // enabled, then 4 with the bottom arrow, and reloads every time. Example:
                        // coming from sales, three taps give 5, 4, 5.
                        if (sortType == 5) {
                            sortType = 4;
                            arrowTopView.setEnabled(false);
                            arrowBottomView.setEnabled(true);
                        } else {
                            sortType = 5;
                            arrowTopView.setEnabled(true);
                            arrowBottomView.setEnabled(false);
                        }
                        couponPriceOrderView.setActivated(true);
                        break;
                    default:
                        break;
                }
                // Any real sort change restarts from page 1 with refreshType 0.
                pageNo = 1;
                loading = false;
                loadData(0);
            }
        };

        defaultOrderView.setOnClickListener(clickListener);
        saleOrderView.setOnClickListener(clickListener);
        hotOrderView.setOnClickListener(clickListener);
        couponPriceOrderView.setOnClickListener(clickListener);
    }

    private void initRelativeKeys() {
        keywords = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        relativeKeyRecycler.setLayoutManager(layoutManager);

        // The adapter starts with the same empty list; handleResult later replaces keywords and
        // passes the new list through update.
        relativeKeyAdapter = new RelativeKeyAdapter(this, keywords);
        relativeKeyRecycler.setAdapter(relativeKeyAdapter);
    }

    @Override
    protected void loadData(int refreshType) {
        // Drops loads asked for while a request is running. A refresh, sort or keyword change
        // clears loading first, so its request replaces the running one, whose reply is ignored.
        if (loading) {
            return;
        }
        loading = true;

        // Each request gets a fresh number captured by its callback, and a reply is handled only
        // if no request was sent after it. Example: request 3 is running and a sort change sends
        // 4; reply 3 is then ignored, and only reply 4 clears loading.
        final int request = ++requestCount;
        TaskCallback callback = new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                if (request == requestCount) {
                    handleResult(result);
                }
            }
        };

        // refreshType 0 hands this activity to HomeLogic; any other value hands null.
        SpecialSaleActivity activity = refreshType == 0 ? this : null;
        switch (enterType) {
            case "CATEGORY_ID":
                HomeLogic.reqSpecialByCategoryId(categoryId, pageNo, pageSize, callback, activity);
                break;
            case "ITEM_ID":
                HomeLogic.reqSpecialByItemId(itemId, pageNo, pageSize, callback, activity);
                break;
            case "KEY_WORD":
                HomeLogic.reqSpecialKeyWord(keyword, itemId, pageNo, pageSize, sortType, callback, activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleResult(ResponseResult result) {
        // Cleared on every reply that gets here, including failures, so the next load-more can go
        // out.
        loading = false;

        if (result != null && !TextUtils.isEmpty(result.getBody())) {
            SpecialSaleModel specialSaleModel = JsonUtils.fromJson(result.getBody(), SpecialSaleModel.class);
            // Responses that do not parse, carry another code or a null content leave the list and
            // pageNo unchanged and only end the refresh indicator.
            if (specialSaleModel != null && specialSaleModel.getCode() == 200) {
                if (specialSaleModel.getContent() != null) {

                    List<GoodsItem> targetList = new ArrayList<>();

                    SpecialSaleModel.SpecialContent specialContent = specialSaleModel.getContent();
                    List<SingleGoodsModel> goodsList = specialContent.getGoods();
                    List<SingleGoodsModel> guessList = specialContent.getRemGoods();

                    // First page only: takes isChangeKeyword, re-applies the header, empties the
                    // list, fills keywords if none are held yet, and scrolls to the top.
                    if (pageNo == 1) {
                        isChangeKeyword = specialContent.getIsChangeKeyword();

                        updateHeaderVisibility();

                        goodsItems.clear();

                        List<String> keywordTemp = specialContent.getKeywords();
                        if (keywords == null || keywords.isEmpty()) {
                            if (keywordTemp == null || keywordTemp.isEmpty()) {
                                relativeKeyRecycler.setVisibility(View.GONE);
                            } else {
                                keywords = keywordTemp;
                                relativeKeyRecycler.setVisibility(View.VISIBLE);
                                relativeKeyAdapter.update(keywords);
                            }
                        }
                        goodsRecycler.scrollToPosition(0);
                    }

                    // Rows are built into targetList first and then appended in one go. Example: 5
                    // goods and 2 recommended give rows of 2, 2 and 1 goods, a title row and 2
                    // recommended rows, 6 in all.
                    if (goodsList != null && !goodsList.isEmpty()) {
                        targetList = insertItems(targetList, goodsList, 1);
                    }

                    if (guessList != null && !guessList.isEmpty()) {
                        targetList = insertItems(targetList, null, 2);
                        targetList = insertItems(targetList, guessList, 3);
                    }

                    // An empty later page marks the end without moving pageNo; an empty first page
                    // still leaves the list cleared and moves pageNo to 2.
                    if (targetList.isEmpty() && pageNo != 1) {
                        goodsRecycler.setNoMore(true);
                    } else {
                        goodsRecycler.setNoMore(false);
                        goodsItems.addAll(targetList);
                        // refreshComplete gets the number of rows added and ends the pull or
                        // load-more indicator.
                        goodsRecycler.refreshComplete(targetList.size());
                        goodsAdapter.setData(goodsItems);
                        pageNo++;
                    }
                } else {
                    goodsRecycler.refreshComplete(0);
                }
            } else {
                goodsRecycler.refreshComplete(0);
            }
        } else {
            goodsRecycler.refreshComplete(0);
        }
    }

    // item types: 1 goods row (up to two goods), 2 recommendation title, 3 recommended goods
    private List<GoodsItem> insertItems(List<GoodsItem> targetList, List<SingleGoodsModel> singleGoodsDataModels, int itemType) {
        switch (itemType) {
            case 1:
                // Goods are paired in order, and an odd count leaves the last row with one good;
                // the single-good branch gives the same result as the loop would.
                if (singleGoodsDataModels.size() == 1) {
                    List<SingleGoodsModel> oneList = new ArrayList<>();
                    oneList.add(singleGoodsDataModels.get(0));
                    targetList.add(new GoodsItem(1, oneList));
                } else if (singleGoodsDataModels.size() > 1) {
                    for (int i = 0; i < singleGoodsDataModels.size(); i += 2) {
                        List<SingleGoodsModel> twoList = new ArrayList<>();
                        twoList.add(singleGoodsDataModels.get(i));
                        if (i + 1 < singleGoodsDataModels.size()) {
                            twoList.add(singleGoodsDataModels.get(i + 1));
                        }
                        targetList.add(new GoodsItem(1, twoList));
                    }
                }
                break;
            case 2:
                // The title row is added only if goodsItems holds none yet. goodsItems is cleared
                // on page 1, so the title appears once per list, before the first recommended
                // goods; the list argument is not used here.
                boolean hasTitle = false;
                for (int i = 0; i < goodsItems.size(); i++) {
                    if (goodsItems.get(i).getType() == 2) {
                        hasTitle = true;
                        break;
                    }
                }
                if (!hasTitle) {
                    targetList.add(new GoodsItem(2, null));
                }
                break;
            case 3:
                // Each recommended good gets its own row.
                for (int i = 0; i < singleGoodsDataModels.size(); i++) {
                    List<SingleGoodsModel> recommendList = new ArrayList<>();
                    recommendList.add(singleGoodsDataModels.get(i));
                    targetList.add(new GoodsItem(3, recommendList));
                }
                break;
            default:
                break;
        }
        return targetList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_sale;
    }

    private void bindListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.stick:
                        goodsRecycler.scrollToPosition(0);
                        break;
                    case R.id.searchIV:
                        ViewHelper.recordClickLog("YQ101");
                        ViewHelper.launchActivity(SpecialSaleActivity.this, SearchActivity.class);
                        break;
                    default:
                        break;
                }
            }
        };

        searchIcon.setOnClickListener(clickListener);
        stickView.setOnClickListener(clickListener);

        goodsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layout.findFirstVisibleItemPosition();
                // The floating layout shows once the first visible position is past 3 and hides
                // again near the top.
                if (firstVisibleItem > 3) {
                    fabLayout.setVisibility(View.VISIBLE);
                } else {
                    fabLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onKeywordClick(String keyword) {
        ViewHelper.recordClickLog("YQ118-" + keyword);
        // When the list is reloaded in place, sortType is kept and loading restarts from page 1
        // with refreshType 0.
        if ("0".equals(isChangeKeyword)) {
            ViewHelper.launchActivityWithStr(SpecialSaleActivity.this, keyword, SearchSpecificActivity.class);
        } else {
            this.keyword = keyword;
            pageNo = 1;
            loading = false;
            loadData(0);
        }
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Requests the current pageNo without resetting it, so this loads the next page and is dropped
     * while a request is running.
     */
    public void reload() {
        loadData(1);
    }

    /**
     * Clears the app bar's CoordinatorLayout behavior so it no longer reacts to list scrolling,
     * and gives the list a 45 dp bottom margin.
     */
    private void hideAppBarBehavior() {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(null);
        CoordinatorLayout.LayoutParams recyclerParams = (CoordinatorLayout.LayoutParams) goodsRecycler.getLayoutParams();
        int margin = DensityUtils.dpToPx(this, 45);
        recyclerParams.setMargins(0, 0, 0, margin);
    }
}
