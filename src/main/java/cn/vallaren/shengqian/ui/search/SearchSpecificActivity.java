/*
 * Shows goods search results for one keyword, with five sort orders that are each paged and cached
 * separately, a typed-suggestion list that takes the place of the results while it is visible, and
 * a row of related keywords. A search first sends a key-jump request; unless its reply leads to a
 * landing page that the login gate takes, requestGoods fetches pages, and handleResult turns each
 * reply into a mixed list of empty-state, title, keyword-group and goods items. All paging state
 * lives in SparseArrays keyed by sort type. resetPaging replaces those arrays for every new
 * search, and goods callbacks compare the array they captured with the current one to drop stale
 * replies. initView runs the setup steps in a fixed order.
 */
package cn.vallaren.shengqian.ui.search;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.SingleGoodsModel;
import cn.vallaren.shengqian.model.adapter.RelativeKeyAdapter;
import cn.vallaren.shengqian.model.adapter.SearchDetailAdapter;
import cn.vallaren.shengqian.model.home.ExtendKeysModel;
import cn.vallaren.shengqian.model.home.SearchGoodsModel;
import cn.vallaren.shengqian.model.home.SearchKeyModel;
import cn.vallaren.shengqian.model.logic.HomeLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.ui.BaseListActivity;
import cn.vallaren.shengqian.ui.ToastUtil;
import cn.vallaren.shengqian.ui.history.SearchHistory;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.KeyboardUtils;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.view.RefreshHeader;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.adapter.SearchKeyAdapter;
import cn.vallaren.shengqian.widget.CustomLinearManager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SparseArrays are keyed by sort type 1 to 5: 1 default, 2 sales, 3 hot, and 4 and 5 the two
 * states of the coupon-price tab. sortType always holds one of these keys.
 */
public class SearchSpecificActivity extends BaseListActivity {

    // 排序标题栏
    private TextView defaultOrderView, saleOrderView, hotOrderView;
    // 优惠券金额排序
    private TextView couponPriceTitleView;
    // 关键词搜索结果列表
    private LRecyclerView goodsRecycler;
    // 相关关键词列表
    private RecyclerView relativeKeyRecycler;
    // 关键词联想列表
    private ListView relateSearchList;
    // 当前搜索关键词
    private String keyword;

    // 不同排序下的翻页索引
    private SparseArray<Integer> pageNumbers;
    // 不同排序下的数据缓存
    private SparseArray<List<SearchDetailAdapter.SearchDetailDataSet>> pageGoods;
    // 当前排序类型
    private int sortType = 1;
    // 搜索结果适配器
    private SearchDetailAdapter searchDetailAdapter;
    // 相关关键词适配器
    private SearchKeyAdapter relateSearchAdapter;
    // 相关关键词横向适配器
    private RelativeKeyAdapter relativeKeyAdapter;

    // 上拉加载更多
    private OnLoadMoreListener loadMoreListener;

    /**
     * When true, the hot-sort tab is hidden, submitted keywords are not added to search history,
     * and the flag is passed on to every HomeLogic request.
     */
    private boolean isFromOuter;

    // 是否已经可以用于联想搜索，标记为true时打开联想列表
    private boolean relateReady = false;

    private ImageView arrowTopView;
    private ImageView arrowBottomView;
    private LinearLayout couponPriceOrderLayout;
    private LinearLayout couponPriceArrowLayout;

    private EditText searchEdit;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout containerLayout;
    private View clearButton;

    // 不同排序下是否已到末尾
    private SparseArray<Boolean> noMoreFlags;
    /**
     * When false, the next first-page result keeps the current related keywords. Pull-to-refresh
     * and onKeywordClick set it to false, and each result that handleResult applies sets it back
     * to true.
     */
    private boolean refreshKeywords = true;
    private LinearLayout headerCategoryLayout;
    private LinearLayout floatHeaderLayout;
    private LinearLayout searchHeaderLayout;
    private TextView searchButton;
    /**
     * Keywords from the last first-page result. insertRelativeKeys draws the keyword groups shown
     * between goods from this list.
     */
    private List<String> relativeKeywords = new ArrayList<>();
    // 不同排序下是否正在加载
    private SparseArray<Boolean> loadingFlags;

    /**
     * Order matters here. bindViews must run first because every later step uses the views.
     * loadIntentData sets keyword before reportPageView logs it. resetPaging and initResultList
     * must come before submitSearch so the paging maps and the adapter exist when replies arrive.
     * bindSearchInput runs after the intent text is filled in, so that setText does not reach the
     * TextWatcher and does not request suggestions.
     */
    @Override
    protected void initView() {
        super.initView();
        bindViews();
        loadIntentData();
        reportPageView();
        resetPaging();
        initTabState();
        initSortTabs();
        initResultList();
        initRelateAdapter();
        initRelativeKeys();
        submitSearch();
        bindSearchInput();
        bindClickListeners();
    }

    // 上报搜索页访问
    private void reportPageView() {
        // The log tag is the fixed prefix joined with the keyword taken from the intent.
        ViewHelper.recordClickLog("YQ32" + keyword);
    }

    // 绑定顶部按钮与点击收起键盘
    private void bindClickListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNumbers.put(sortType, 1);
                submitSearch();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(SearchSpecificActivity.this, searchEdit);
            }
        });
        // Returning false leaves the touch unconsumed, so the container's click listener and
        // normal touch handling still run after the keyboard is hidden.
        View.OnTouchListener hideKeyboard = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(SearchSpecificActivity.this, searchEdit);
                return false;
            }
        };
        containerLayout.setOnTouchListener(hideKeyboard);
        coordinatorLayout.setOnTouchListener(hideKeyboard);
    }

    // 读取跳转携带的关键词与来源
    private void loadIntentData() {
        keyword = getIntent().getStringExtra(ViewHelper.KEY_STR);
        searchEdit.setText(keyword);
        // Places the cursor after the last character of the keyword.
        searchEdit.setSelection(keyword.length());
        isFromOuter = getIntent().getBooleanExtra(ViewHelper.KEY_BOOL, false);
        if (isFromOuter) {
            hotOrderView.setVisibility(View.GONE);
        }
    }

    private void bindSearchInput() {
        // 联想词请求回调
        TaskCallback relateKeys = new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                // Only a non-empty body that parses to a non-empty result list changes anything.
                // Any other reply leaves the suggestion list as it is.
                if (result != null && !TextUtils.isEmpty(result.getBody())) {
                    ExtendKeysModel extendKeys = JsonUtils.fromJson(result.getBody(), ExtendKeysModel.class);
                    if (extendKeys == null || extendKeys.getResult() == null || extendKeys.getResult().isEmpty()) {
                        return;
                    }

                    // While relateReady is false, the first usable reply only marks the box ready
                    // and keeps the results showing. Later replies show the suggestion list.
                    if (!relateReady) {
                        relateReady = true;
                        toggleRelateList(false);
                    } else {
                        toggleRelateList(true);
                        List<List<String>> tempList = extendKeys.getResult();
                        List<String> extendList = new ArrayList<>();
                        // Each result entry is a list of strings. Its first element is taken as
                        // the suggestion, so every inner list must hold at least one element.
                        for(List<String> list : tempList){
                            extendList.add(list.get(0));
                        }
                        relateSearchAdapter.updateData(keyword, extendList);
                        // The touch listener is set again on every reply. Each call replaces the
                        // previous listener, so there is still only one.
                        relateSearchList.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                KeyboardUtils.hideKeyboard(SearchSpecificActivity.this, searchEdit);
                                return false;
                            }
                        });
                    }
                }
            }
        };

        //输入框文字变化事件
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the cursor position. For example, a 50-character text puts the cursor at
                // 40, while a 12-character text puts it at 12.
                int maxPos = 40;
                String editText = searchEdit.getText().toString();
                // keyword follows the typed text at once. Any goods request made before the next
                // submit uses the text now in the box.
                keyword = editText;
                // Empty text, or a box not yet marked ready, hides the cursor, the clear button
                // and the suggestion list.
                if (TextUtils.isEmpty(editText) || !relateReady) {
                    searchEdit.setCursorVisible(false);
                    clearButton.setVisibility(View.GONE);
                    //隐藏联想列表
                    toggleRelateList(false);
                } else {
                    //搜索框不为空时显示删除按钮
                    clearButton.setVisibility(View.VISIBLE);
                    searchEdit.setCursorVisible(true);
                    searchEdit.setSelection(editText.length() <= maxPos ? editText.length() : maxPos);
                }
                // Suggestions are requested for any non-empty text, even before the box is ready.
                // The callback then decides whether the list is shown.
                if (!TextUtils.isEmpty(editText)) {
                    HomeLogic.reqExtendKeys(editText, relateKeys, null);
                }
            }
        });
        //点击输入框后允许联想
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box is what allows later suggestion replies to show the list.
                // Returning false keeps normal focus and cursor handling.
                relateReady = true;
                String editText = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(editText)) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    toggleRelateList(false);
                }
                return false;
            }
        });
        //搜索键盘确定按钮事件
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard's search action comes without a KeyEvent; a hardware key
                // submits on its key-down.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                   submitSearch();
                }
                // Returning false lets the editor's default action handling run after the search
                // is submitted.
                return false;
            }
        });
    }

    private void initRelateAdapter() {
        // 初始化相关搜索关键词列表
        relateSearchAdapter = new SearchKeyAdapter(keyword, new ArrayList<String>(), this);
        relateSearchList.setAdapter(relateSearchAdapter);
    }

    // 初始化相关关键词横向列表
    private void initRelativeKeys() {
        relativeKeyRecycler.setLayoutManager(new CustomLinearManager(this, LinearLayoutManager.HORIZONTAL, false));
        relativeKeyAdapter = new RelativeKeyAdapter(this, new ArrayList<String>());
        relativeKeyRecycler.setAdapter(relativeKeyAdapter);
    }

    /**
     * Covers sort types 1 to 5, each starting at page 1, not finished, not loading, with an empty
     * cache. New SparseArray instances are created instead of clearing the old ones, because a
     * pending goods callback detects a reset by comparing its captured loadingFlags with the
     * current one.
     */
    private void resetPaging() {
        pageGoods = new SparseArray<>();
        pageNumbers = new SparseArray<>();
        noMoreFlags = new SparseArray<>();
        loadingFlags = new SparseArray<>();
        for (int i = 1; i < 6; i++) {
            pageNumbers.put(i, 1);
            noMoreFlags.put(i, false);
            loadingFlags.put(i, false);
            pageGoods.put(i, new ArrayList<SearchDetailAdapter.SearchDetailDataSet>());
        }
    }

    /**
     * @Method initTabState
     * @Description 初始化标签状态
     */
    private void initTabState() {
        // Matches the initial sortType of 1: only the default tab is active and both coupon arrows
        // are disabled.
        defaultOrderView.setActivated(true);
        saleOrderView.setActivated(false);
        hotOrderView.setActivated(false);
        couponPriceOrderLayout.setActivated(false);
        arrowTopView.setEnabled(false);
        arrowBottomView.setEnabled(false);
    }

    /**
     * @Method initSortTabs
     * @Description 初始化标签
     */
    private void initSortTabs() {
        // The listener first deactivates the tab of the current sort, then activates the tapped
        // one. Tapping the active default, sales or hot tab re-activates it and returns without
        // loading. The coupon tab instead toggles: from any other sort it gives 5 with the top
        // arrow enabled, and tapping it again gives 4 with the bottom arrow enabled, then 5 again.
        View.OnClickListener orderListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                        couponPriceOrderLayout.setActivated(false);
                        arrowTopView.setEnabled(false);
                        arrowBottomView.setEnabled(false);
                        break;
                }

                switch (v.getId()) {
                    case R.id.default_order:
                        defaultOrderView.setActivated(true);
                        if (sortType != 1) {
                            sortType = 1;
                        } else {
                            return;
                        }
                        break;
                    case R.id.sale_order:
                        saleOrderView.setActivated(true);
                        if (sortType != 2) {
                            sortType = 2;
                        } else {
                            return;
                        }
                        break;
                    case R.id.hot_order:
                        hotOrderView.setActivated(true);
                        if (sortType != 3) {
                            sortType = 3;
                        } else {
                            return;
                        }
                        break;
                    case R.id.coupon_price_order:
                        if (sortType == 5) {
                            sortType = 4;
                            arrowTopView.setEnabled(false);
                            arrowBottomView.setEnabled(true);
                        } else {
                            sortType = 5;
                            arrowTopView.setEnabled(true);
                            arrowBottomView.setEnabled(false);
                        }
                        couponPriceOrderLayout.setActivated(true);
                        break;
                }

                // Each sort keeps its cached items and page number until the next resetPaging.
                // Switching back to a sort with cached items shows them from the top without a
                // request, and later load-more continues from its stored page. An empty cache
                // triggers a request for that sort.
                List<SearchDetailAdapter.SearchDetailDataSet> pageList = pageGoods.get(sortType);
                if (pageList == null || pageList.isEmpty()) {
                    requestGoods(SearchSpecificActivity.this);
                } else {
                    searchDetailAdapter.update(pageList);
                    goodsRecycler.scrollToPosition(0);
                }
            }
        };

        defaultOrderView.setOnClickListener(orderListener);
        saleOrderView.setOnClickListener(orderListener);
        hotOrderView.setOnClickListener(orderListener);
        couponPriceOrderLayout.setOnClickListener(orderListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_detail;
    }

    private void bindViews() {
        searchEdit = findView(R.id.edit);
        clearButton = findView(R.id.search_delet);
        collapsingToolbar = findView(R.id.searchLayout);
        appBarLayout = findView(R.id.appBar);
        coordinatorLayout = findView(R.id.activity_search_detail);
        containerLayout = findView(R.id.container);
        headerCategoryLayout = findView(R.id.header_category);
        couponPriceOrderLayout = findView(R.id.coupon_price_order);
        couponPriceArrowLayout = findView(R.id.couponPriceArrow);
        floatHeaderLayout = findView(R.id.floatHeader);
        searchHeaderLayout = findView(R.id.searchHeader);
        searchButton = findView(R.id.search);
        defaultOrderView = findView(R.id.default_order);
        saleOrderView = findView(R.id.sale_order);
        hotOrderView = findView(R.id.hot_order);
        couponPriceTitleView = findView(R.id.couponPriceTitle);
        arrowTopView = findView(R.id.arrowTop);
        arrowBottomView = findView(R.id.arrowBottom);
        goodsRecycler = findView(R.id.recyclerView);
        relativeKeyRecycler = findView(R.id.relativeKey);
        relateSearchList = findView(R.id.relateSearch);
    }

    private void initResultList() {
        goodsRecycler.setBackgroundResource(R.color._f2f2f2);

        //采用lineaLayoutManager
        CustomLinearManager layoutManager = new CustomLinearManager(this);
        goodsRecycler.setLayoutManager(layoutManager);

        //设置下拉刷新头部
        goodsRecycler.setRefreshHeader(new RefreshHeader(this));

        // The LRecyclerViewAdapter wraps searchDetailAdapter so the LRecyclerView can manage its
        // refresh header and load-more footer around the items.
        searchDetailAdapter = new SearchDetailAdapter(this, new ArrayList<SearchDetailAdapter.SearchDetailDataSet>());
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(searchDetailAdapter);
        goodsRecycler.setAdapter(lRecyclerViewAdapter);

        goodsRecycler.setPullRefreshEnabled(true);
        goodsRecycler.setLoadMoreEnabled(true);

        //上拉加载
        loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more passes a null context, while searches and sort switches pass the
                // activity.
                requestGoods(null);
            }
        };
        goodsRecycler.setOnLoadMoreListener(loadMoreListener);

        //下拉刷新，从第一页重新请求
        goodsRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts only the current sort at page 1. refreshKeywords is set
                // to false so the related-keyword row is kept. The noMore and loading guards in
                // requestGoods still apply.
                pageNumbers.put(sortType, 1);
                refreshKeywords = false;
                requestGoods(null);
            }
        });
    }

    private void submitSearch() {
        KeyboardUtils.hideKeyboard(this, searchEdit);
        // The text is trimmed, so a box holding only spaces is treated as empty: it is cleared and
        // a prompt is shown.
        String keyWord = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(keyWord)) {
            if (!isFromOuter) {
                SearchHistory.addHistory(keyWord);
            }
            // A typed search goes through search(false), which hides the suggestion list and
            // resets paging for all sorts.
            search(false);
        }else {
            searchEdit.setText("");
            ToastUtil.showToast(this,getResources().getString(R.string.please_enter_search_key));
        }
    }

    /**
     * The parameter shadows the field of the same name and is copied into it. false hides the
     * suggestion list and shows the results.
     */
    private void search(boolean relateReady) {
        this.relateReady = relateReady;
        String editText = searchEdit.getText().toString().trim();
        toggleRelateList(relateReady);
        // All sort caches are dropped here, so a new keyword never shows goods cached for the
        // previous one. Replies still pending for the old maps are discarded by the check in
        // requestGoods.
        resetPaging();
        if (!TextUtils.isEmpty(editText)) {
            keyword = editText;
            String searchKeyWord = editText.trim();
            TaskCallback searchKeyCallBack = new TaskCallback() {
                @Override
                public void taskFinished(ResponseResult response) {
                    handleKeyJumpResult(response);
                }
            };
            if (!TextUtils.isEmpty(searchKeyWord)) {
                // No goods are requested here. handleKeyJumpResult starts the first goods request
                // once the key-jump reply arrives.
                HomeLogic.reqSearchKeyJump(searchKeyWord, searchKeyCallBack, this, isFromOuter);
            }
        }
    }

    public void searchKeywordFromTag(String keyWord) {
        // A tag tap fills the search box and sets relateReady to false, but it does not add the
        // keyword to search history.
        searchKeyword(keyWord, true);
    }

    public void searchKeyword(String keyWord, boolean locationAndLog) {
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        // relateReady is set to false before setText, so the TextWatcher that setText fires hides
        // the suggestion list instead of showing it.
        relateReady = false;
        if (locationAndLog) {
            searchEdit.setText(keyWord);
            searchEdit.setSelection(keyWord.length());
            // Clearing the app bar's behavior stops it from reacting to scrolling. handleResult
            // restores the behavior when a first page brings related keywords.
            resetAppBarBehavior();
        }
        toggleRelateList(false);
        resetPaging();
        keyword = keyWord;
        TaskCallback searchKeyCallBack = new TaskCallback() {
            @Override
            public void taskFinished(final ResponseResult resp) {
                handleKeyJumpResult(resp);
            }
        };
        if (!TextUtils.isEmpty(keyWord)) {
            HomeLogic.reqSearchKeyJump(keyWord, searchKeyCallBack, this, isFromOuter);
        }
    }

    public void onKeywordClick(String keyWord) {
        //关键词已被替换时不回填输入框，也不刷新相关关键词
        if (UserSession.changeKeyword == 1){
            // changeKeyword is set by handleResult from the last applied result. refreshKeywords
            // goes back to true only after the next result is applied, so this choice lasts for
            // one search.
            refreshKeywords = false;
        }
        // With refreshKeywords false, the box is not filled, the app bar is left as it is, and the
        // related-keyword row is kept for the result.
        searchKeyword(keyWord, refreshKeywords);
    }

    private void handleKeyJumpResult(ResponseResult resp) {
        if (resp == null || StringUtils.isEmpty(resp.getBody())) {
            // A missing or empty key-jump reply falls straight through to listing goods.
            requestGoods(this);
        } else {
            SearchKeyModel keyModel = JsonUtils.fromJson(resp.getBody(), SearchKeyModel.class);
            // A keyword with a landing page opens that page instead of listing goods when the gate
            // takes it; otherwise, as for a missing or unparsable reply, the goods are requested.
            if (keyModel != null && keyModel.getContent() != null && !StringUtils.isEmpty(keyModel.getContent().getLandingPage())) {
                SearchKeyModel.Content landing = keyModel.getContent();
                if (!ViewHelper.handleLoginGate(this, 0, landing
                        .getLandingPage(), landing.getPageName())) {
                    requestGoods(this);
                }
            } else {
                requestGoods(this);
            }
        }
    }

    // 加载数据
    public void loadNextPage() {
        // Starts the request for the next page of the current sort, then puts the list into its
        // loading state.
        requestGoods(null);
        goodsRecycler.setLoadingData(true);
    }

    /**
     * context is passed unchanged to HomeLogic.reqKeyGoods. Only load-more passes null.
     */
    private void requestGoods(final Context context) {
        //明确结果则不再重复请求同一排序
        if(TextUtils.isEmpty(keyword) || noMoreFlags!=null && noMoreFlags.get(sortType) || loadingFlags != null && loadingFlags.get(sortType)){
            // There are three guards: no keyword, the current sort already reached its end, or a
            // request for that sort already pending. The flag maps are filled for keys 1 to 5 by
            // resetPaging, so unboxing their values succeeds for every sortType the tabs set.
            return;
        }

        if (loadingFlags != null) {
            // Marks this sort as loading so that repeated load-more events do not send the same
            // page twice.
            loadingFlags.put(sortType, true);
        }


        // The sort and the map instance are captured now, so the callback can tell whether the
        // user changed sort or started a new search before the reply arrived.
        final int sort = sortType;
        final SparseArray<Boolean> flags = loadingFlags;
        TaskCallback singleGoodsCallBack = new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult response) {
                // A failed or empty reply ends the load, so that the sort can ask again.
                if (response == null || TextUtils.isEmpty(response.getBody())) {
                    flags.put(sort, false);
                    return;
                }
                // A reply for a sort or a search left meanwhile (resetPaging made new maps) is
                // dropped; that sort asks again when chosen.
                if (sort != sortType || flags != loadingFlags) {
                    flags.put(sort, false);
                    return;
                }
                // handleResult reads sortType, which equals the captured sort at this point, so
                // the reply goes into the right cache.
                handleResult(response);
            }
        };
        // The page number to request is the one stored for this sort. It starts at 1 and goes up
        // by one after each applied result.
        int currPage = pageNumbers.get(sortType);
        HomeLogic.reqKeyGoods(keyword, currPage, sortType, singleGoodsCallBack, context, isFromOuter);
    }

    /**
     * The two lists are shown one at a time. true shows the suggestions and hides the results, and
     * false does the opposite.
     */
    private void toggleRelateList(boolean showRelate) {
        if (showRelate) {
            relateSearchList.setVisibility(View.VISIBLE);
            goodsRecycler.setVisibility(View.GONE);
        } else {
            relateSearchList.setVisibility(View.GONE);
            goodsRecycler.setVisibility(View.VISIBLE);
        }
    }

    private void resetAppBarBehavior() {
        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(null);
    }
    private void restoreAppBarBehavior() {
        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(new AppBarLayout.Behavior());
    }

    @Override
    public void handleResult(ResponseResult response) {
        // The loading flag is cleared before any return, so every reply frees the current sort for
        // its next request.
        if (loadingFlags != null) {
            loadingFlags.put(sortType, false);
        }
        if (response == null || TextUtils.isEmpty(response.getBody())) {
            noMoreFlags.put(sortType,true);
            // On the first page, the no-more footer is not shown even though the sort is marked
            // finished.
            if(pageNumbers.get(sortType) != 1){
                goodsRecycler.setNoMore(true);
            }
            return;
        }

        int currPage = pageNumbers.get(sortType);
        SearchGoodsModel model = JsonUtils.fromJson(response.getBody(), SearchGoodsModel.class);
        // A body that parses to no model or no content changes nothing shown.
        if (model == null || model.getContent() == null) {
            return;
        }
        SearchGoodsModel.SearchGoodsContent content = model.getContent();
        List<SingleGoodsModel> goodsList = content.getList();

        // Combines the goods and the recommended list only to check for emptiness and to report a
        // count to refreshComplete. The items shown are built separately below.
        List<SingleGoodsModel> goodsTotalList  = new ArrayList<>();
        List<SingleGoodsModel> remList=content.getRem_list();
        //隐藏遮挡
        goodsRecycler.setBackgroundResource(R.color.alibc_transparent);
        if (goodsList != null && goodsList.size() != 0) {
            goodsTotalList.addAll(goodsList);
        }

        if(remList != null && !remList.isEmpty()){
            goodsTotalList.addAll(remList);
        }

        // An empty page after the first ends the sort. An empty first page falls through to the
        // else branch and shows the empty state with recommendations.
        if(goodsTotalList.isEmpty() && currPage != 1){
            //第一页不发布无数据状态
            noMoreFlags.put(sortType,true);
            goodsRecycler.setNoMore(true);
        }else{
            if (model.getContent() != null) {
                UserSession.changeKeyword = model.getContent().getIsChangeKeyword();
            }

            // A first page replaces the whole cache for the sort. This is how pull-to-refresh
            // discards what was shown before.
            if (currPage == 1 && pageGoods != null) {
                pageGoods.get(sortType).clear();
            }
            if (currPage == 1 && refreshKeywords) {
                //更新相关关键字
                if (content.getKeywords() != null && !content.getKeywords().isEmpty()) {
                    relativeKeyRecycler.setVisibility(View.VISIBLE);
                    relativeKeywords = content.getKeywords();
                    relativeKeyAdapter.update(content.getKeywords());
                    relativeKeyRecycler.scrollToPosition(0);
                    restoreAppBarBehavior();
                } else {
                    relativeKeywords.clear();
                    relativeKeyAdapter.update(relativeKeywords);
                    relativeKeyRecycler.setVisibility(View.GONE);
                }
            }

            List<SearchDetailAdapter.SearchDetailDataSet> pageList = pageGoods.get(sortType);
            //第一页没有商品时插入空状态与推荐，否则按照规则插入数据
            if((goodsList == null || goodsList.isEmpty()) && currPage == 1){
                insertItems(pageList,null,0);
                insertItems(pageList,null,1);
                if(remList != null && !remList.isEmpty()){
                    insertItems(pageList,remList,3);
                }
                resetAppBarBehavior();
            }else{
                // Otherwise, goods are appended as type 3. With recommendations, a title is added,
                // but insertItemsAt adds it only once, and the recommended goods follow. Without
                // recommendations, keyword groups are placed among the goods.
                if(goodsList != null && !goodsList.isEmpty()) {
                    insertItems(pageList, goodsList, 3);
                }
                if(remList != null && !remList.isEmpty()){
                    insertItems(pageList,null,1);
                    insertItems(pageList,remList,3);
                }else{
                    //插入日推关键词
                    insertPlaceholders(pageList);
                }
            }

            if(currPage == 1){
                goodsRecycler.scrollToPosition(0);
            }

            // Passes the number of goods and recommendations in this reply to the list, which ends
            // the refresh or load-more state.
            goodsRecycler.refreshComplete(goodsTotalList.size());
            //刷新适配器
            searchDetailAdapter.update(pageList);
            // For example, after page 1 is applied, the next request for this sort asks for page
            // 2. refreshKeywords is set back to true so that a later first page updates the
            // related-keyword row again.
            pageNumbers.put(sortType, ++currPage);
            refreshKeywords = true;
        }
    }


    //在商品之间插入相关关键词，每20个商品后插入一组
    private void insertPlaceholders(List<SearchDetailAdapter.SearchDetailDataSet> pageList) {
        // An empty list gets no groups.
        if(pageList == null || pageList.isEmpty()){
            return;
        }

        //找到推荐标题的位置，并统计已插入的关键词组数量
        int startIndex = 0;
        int groupCount = 0;
        // The scan stops at the first type-1 title. If there is no title, startIndex ends at the
        // list size, so the whole list counts.
        for(;startIndex < pageList.size();startIndex++){
            SearchDetailAdapter.SearchDetailDataSet temp = pageList.get(startIndex);
            int viewType = temp.getViewType();
            if(viewType == 1){
                break;
            }
            if(viewType == 2 ){
                groupCount++;
            }
        }

        // The list before the recommendation title is laid out in blocks of 21: twenty goods
        // followed by one keyword group (view type 2). Each existing group accounts for 21 slots,
        // and every further full run of 20 goods earns a new group. For example, with 45 items
        // before the title and no groups yet, newGroupCount is 45/20 = 2.
        int newGroupCount = (startIndex - groupCount * 21)/20;
        // New groups go at positions 21*i-1, continuing after the existing groupCount groups. In
        // the example they land at 20 and 41: goods 0-19, group, goods 21-40, group. Inserting in
        // increasing order keeps the earlier offsets valid.
        for(int i = groupCount + 1;i < groupCount + newGroupCount + 1;i ++){
            // Continuing the example on the next page: 20 more goods give 62 items before the
            // title with 2 groups, so newGroupCount is (62-42)/20 = 1 and the new group goes at
            // 21*3-1 = 62, the end of the list. Integer division leaves a partial run of goods
            // waiting for a later page.
            insertRelativeKeys(pageList,21 * i - 1);
        }
    }

    //在指定位置插入日推
    private void insertRelativeKeys(List<SearchDetailAdapter.SearchDetailDataSet> pageList, int position) {
        // Works on a copy, so the shuffle below does not reorder relativeKeywords itself.
        List<String> keys = new ArrayList<>();
        // With no related keywords, no group is inserted.
        if(pageList == null || pageList.isEmpty() || relativeKeywords == null || relativeKeywords.isEmpty()){
            return;
        }
        keys.addAll(relativeKeywords);
        if(!keys.isEmpty()){
            // A group holds at most six keywords. With fewer than six all are used; otherwise a
            // random six are picked for each group.
            if(keys.size() < 6){
                insertItemsAt(pageList,null,2,keys,position);
            }else {
                //乱序
                Collections.shuffle(keys);
                insertItemsAt(pageList,null,2,keys.subList(0,6),position);
            }

        }
    }

    private void insertItems(List<SearchDetailAdapter.SearchDetailDataSet> pageList,List<SingleGoodsModel> goodsList,int viewType){
        insertItemsWithKeys(pageList, goodsList, viewType,null);
    }

    /**
     * Appends to the end of pageList. A null list is ignored.
     */
    private void insertItemsWithKeys(List<SearchDetailAdapter.SearchDetailDataSet> pageList,List<SingleGoodsModel> goodsList,int viewType,List<String> keys){
        if(pageList != null){
            //默认插入到最后一个位置
            insertItemsAt(pageList, goodsList, viewType, keys, pageList.size());
        }
    }

    /**
     * Type 1 is the recommendation title and is added only when the list has none. For other
     * types, each goods item becomes its own entry at consecutive positions starting at
     * insertPosition, which keeps their order. No goods produces a single entry that carries only
     * keys, as for the empty state or a keyword group.
     */
    private void insertItemsAt(List<SearchDetailAdapter.SearchDetailDataSet> pageList,List<SingleGoodsModel> goodsList,int viewType,List<String> keys,int insertPosition){
        if(pageList != null){
            if(viewType == 1){

                boolean existTitle = false;
                //如果已经存在标题则不重复添加
                for(int i = 0; i < pageList.size();i++){
                    if(pageList.get(i).getViewType() == 1){
                        existTitle = true;
                        break;
                    }
                }
                if(!existTitle){
                    SearchDetailAdapter.SearchDetailDataSet titleItem = new SearchDetailAdapter.SearchDetailDataSet(viewType, null, keys);
                    pageList.add(insertPosition, titleItem);
                }
            }else{
                if(goodsList != null && !goodsList.isEmpty()){
                    for(int i = 0;i < goodsList.size();i++){
                        SingleGoodsModel single = goodsList.get(i);
                        SearchDetailAdapter.SearchDetailDataSet item = new SearchDetailAdapter.SearchDetailDataSet(viewType, single, keys);
                        //增加每个元素的插入位置
                        pageList.add(insertPosition + i, item);
                    }
                }else{
                    SearchDetailAdapter.SearchDetailDataSet item = new SearchDetailAdapter.SearchDetailDataSet(viewType, null, keys);
                    pageList.add(insertPosition, item);
                }
            }
        }
    }
    @Override
    public void onResume() {
        // Moving focus to the header stops the search box from taking focus and raising the
        // keyboard when the screen comes back.
        searchHeaderLayout.requestFocus();
        KeyboardUtils.hideKeyboard(this, searchEdit);
        super.onResume();
    }

    @Override
    public void onPause() {
        KeyboardUtils.hideKeyboard(this, searchEdit);
        // The results list is shown again when the screen is left, so it is what appears on
        // return.
        toggleRelateList(false);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open suggestion list. The next one finishes the
        // screen.
        if (relateSearchList.getVisibility() == View.VISIBLE){
            toggleRelateList(false);
        }else {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;
        // On a touch down, if the focused view is an EditText and the touch lies outside it, the
        // soft keyboard is hidden before normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            // For other actions, the event goes to the window and falls back to onTouchEvent, the
            // same path the base Activity takes for events other than a down.
            ret = getWindow().superDispatchTouchEvent(ev)|| onTouchEvent(ev);
        }
        return ret;
    }

    /**
     * Returns false for a null view or one that is not an EditText. Window coordinates are
     * compared with strict bounds, so a touch exactly on an edge counts as outside. For example,
     * with left 100 and width 300, only an x between 101 and 399 is inside.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean ret = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = { 0, 0 };
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                ret = false;
            } else {
                ret = true;
            }
        }
        return ret;
    }

}
