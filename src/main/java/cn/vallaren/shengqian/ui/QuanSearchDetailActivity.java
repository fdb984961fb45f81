/*
 * Shows coupon-goods search results for a keyword, with a suggestion list under the search box and
 * up to four sort tabs. A search starts from the launching intent, the search button, the
 * keyboard's search action or searchKeyword. It first asks the server whether the keyword maps to
 * a landing page, and if that page is not opened, loadKeyGoods requests one page of goods for the
 * current tab's sort type. handleResult merges the reply into goodsLists and inserts placeholder
 * rows before any recommended goods. The first reply of each search builds either one list (no
 * goods) or a ViewPager of four lists whose header labels switch pages, while the coupon label
 * toggles between two sort directions. List views, adapters and page indexes are keyed by tab
 * index and goods by sort type, with currentTab and currentReqType tying the two together, and
 * replies that no longer match them or the keyword are dropped.
 */
package cn.vallaren.shengqian.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.SingleGoodsModel;
import cn.vallaren.shengqian.model.home.ExtendKeysModel;
import cn.vallaren.shengqian.model.home.SearchGoodsModel;
import cn.vallaren.shengqian.model.home.SearchKeyModel;
import cn.vallaren.shengqian.model.logic.HomeLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.KeyboardUtils;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.view.IconfontTextView;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.adapter.SearchKeyAdapter;
import cn.vallaren.shengqian.view.list.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields loading, refreshing, pageIndex and layoutInflater used here are inherited from
 * BaseListActivity, which also calls back into getListCount, getDefaultViewType and
 * getListItemView to draw rows.
 */
public class QuanSearchDetailActivity extends BaseListActivity {
    /**
     * searchText is the latest text in the edit box and is passed to the suggestion adapter;
     * keyword is the term the goods requests use and the one stale replies are compared against.
     */
    private String searchText, keyword;
    private EditText searchEdit;
    private View searchDeleteButton;
    private LinearLayout errorLayout;
    /**
     * Set when the edit box is clicked and cleared by searchKeyword; a suggestion reply brings the
     * suggestion list to the front only while it is true.
     */
    private boolean fromInput;
    private TaskCallback extendKeysCallback;
    private ListView relateSearchList;
    private SearchKeyAdapter relateAdapter;
    private LinearLayout contentContainer;
    private View topView;

    private List<SingleGoodsModel> goodsList;
    private GoodsViewHolder holder;

    private final int STATE_IDLE = 1, STATE_LOADING = 2;

    /**
     * Row view types 0 to 3, matching the count of 4 from getItemViewTypeCount; TYPE_LOADING and
     * TYPE_ERROR_TOP are also stored in itemTypes as placeholder markers, where they map to other
     * layouts.
     */
    private final int TYPE_ITEM = 0, TYPE_LOADING = 1, TYPE_ERROR_TOP = 2, TYPE_ERROR = 3;

    /**
     * Set by startSearch and searchKeyword so the next handleResult rebuilds the header and tabs;
     * finishLoad and a failed reply clear it.
     */
    private boolean newSearch;

    /**
     * Lets the anonymous listeners pass the activity itself where a Context or activity is needed.
     */
    private QuanSearchDetailActivity activity = this;

    /**
     * currentPage mirrors pageIndexes for the current tab and is re-read at each load and each
     * result; loadMode is set to 1 by loadMore, and handleResult starts a new list only when it is
     * 2 or the page is 1.
     */
    private int currentPage = 0, loadMode = 0;

    /**
     * Whether the placeholder rows before the recommended goods are already in the shown sort's
     * list; reset when a page-1 reply arrives, so the markers are added once per list.
     */
    private boolean hasRemList = false;
    // Placeholder rows' types by list index, one set per sort type.
    private SparseArray<SparseArray<Integer>> itemTypes = new SparseArray<SparseArray<Integer>>();

    private boolean shouldFinish = false;
    private HashMap<Integer, Integer> pageSizes = new HashMap<Integer, Integer>();
    /**
     * listViews, adapters, tabPages, pageIndexes, noMoreData and reqTypes are keyed by tab index 0
     * to 3, while goodsLists and itemTypes are keyed by sort type 1 to 5.
     */
    private Map<Integer, XListView> listViews = new HashMap<Integer, XListView>();
    private Map<Integer, ItemAdapter> adapters = new HashMap<Integer, ItemAdapter>();
    private Map<Integer, View> tabPages = new HashMap<Integer, View>();

    /**
     * 各列表当前页码
     */
    private Map<Integer, Integer> pageIndexes = new HashMap<Integer, Integer>();
    // The page index of the coupon tab's direction (sort 4 or 5) that is not shown.
    private int otherCouponPage = 1;
    /**
     * True once a reply for the tab brought fewer than 20 entries; loadMore does nothing while it
     * is set, and page selection and the coupon toggle clear it.
     */
    private Map<Integer, Boolean> noMoreData = new HashMap<Integer, Boolean>();
    /**
     * Sort type each tab requests: tabs 0 to 3 start with sorts 1, 2, 3 and 5, and tab 3 toggles
     * between 4 and 5.
     */
    private Map<Integer, Integer> reqTypes = new HashMap<Integer, Integer>();

    /**
     * Per sort, the rows in drawing order: goods, then placeholder markers, then recommended
     * goods; the adapter reads the list for currentReqType.
     */
    private Map<Integer, List<SingleGoodsModel>> goodsLists = new HashMap<Integer, List<SingleGoodsModel>>();
    /**
     * currentTab is the pager page shown and currentReqType is the sort its list shows; both are
     * checked when a goods reply arrives.
     */
    private int currentTab = 0, currentReqType = 1;

    @Override
    protected void initView() {
        goodsList = new ArrayList<SingleGoodsModel>();
        relateSearchList = findView(R.id.relateSearch);
        keyword = getIntent().getStringExtra(ViewHelper.KEY_STR);
        // The click log records the keyword exactly as passed in the intent, before trimming.
        ViewHelper.recordClickLog("YQ32" + keyword);
        searchEdit = findView(R.id.edit);
        searchDeleteButton = findView(R.id.search_delet);

        // Without a keyword the screen stops here: errorLayout, contentContainer, the suggestion
        // adapter, the per-sort lists and all listeners stay unset, and no search runs.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        keyword = keyword.trim();
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword.length());
        errorLayout = findView(R.id.neterror);
        contentContainer = findView(R.id.contentContainer);
        currentPage = 1;
        searchDeleteButton.setVisibility(View.VISIBLE);
        pageIndexes.put(currentTab, 1);
        reqTypes.put(currentTab, 1);
        // The search starts before the suggestion adapter, the listeners and the per-sort lists
        // further down are set up.
        startSearch();
        relateAdapter = new SearchKeyAdapter("", new ArrayList<String>(), this);

        relateSearchList.setAdapter(relateAdapter);

        // Shared by the text watcher and the edit-box click. An empty body, an unparsable body or
        // an empty result hides the suggestions and shows the results, and a non-empty result
        // always refreshes the adapter.
        extendKeysCallback = new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                if (result == null || TextUtils.isEmpty(result.getBody())) {
                    relateSearchList.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.VISIBLE);
                } else {
                    ExtendKeysModel model = JsonUtils.fromJson(result.getBody(), ExtendKeysModel.class);
                    if (model == null || model.getResult() == null || model.getResult().isEmpty()) {
                        relateSearchList.setVisibility(View.GONE);
                        contentContainer.setVisibility(View.VISIBLE);
                    } else {
                        if (fromInput) {
                            relateSearchList.setVisibility(View.VISIBLE);
                            contentContainer.setVisibility(View.GONE);
                        }
                        // Only the first string of each entry in the reply is shown; searchText is
                        // the box's latest text, which can be newer than the text this reply was
                        // asked for.
                        List<List<String>> keys = model.getResult();
                        List<String> keywords = new ArrayList<String>();
                        for (List<String> keyList : keys) {
                            keywords.add(keyList.get(0));
                        }
                        relateAdapter.updateData(searchText, keywords);
                        // The touch listener is set again on each reply; it hides the keyboard and
                        // returns false so the list still scrolls and takes clicks.
                        relateSearchList.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                KeyboardUtils.hideKeyboard(activity, searchEdit);

                                return false;
                            }
                        });
                    }
                }
            }
        };

        // Added after setText(keyword) above, so the initial text asks for no suggestions; later
        // edits do, including the text set by searchKeyword and the delete button's clearing.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = searchEdit.getText().toString();
                searchText = text;
                if (!TextUtils.isEmpty(text)) {
                    searchDeleteButton.setVisibility(View.VISIBLE);
                    // Every change to non-empty text sends a new suggestion request, and every
                    // reply goes to the same callback.
                    HomeLogic.reqExtendKeys(text, extendKeysCallback, null);
                } else {
                    searchDeleteButton.setVisibility(View.GONE);
                    relateSearchList.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is accepted too, which is the action id reported for an Enter key
                // press.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    // An empty box does nothing and returns false, leaving the editor's default
                    // handling in place.
                    if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                        keyword = searchEdit.getText().toString();
                        if (!TextUtils.isEmpty(keyword)) {
                            keyword = keyword.trim();
                        }
                        // startSearch runs the search: it first asks whether the keyword maps to
                        // a landing page and only then loads goods.
                        startSearch();
                        return true;
                    }
                }
                return false;

            }
        });
        // Clicks on the box go to this activity's onClick, which sets fromInput and asks for
        // suggestions.
        searchEdit.setOnClickListener(this);
        searchDeleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        topView = findView(R.id.topview);
        // topView appears once a row past position 4 is drawn; tapping it scrolls the current
        // tab's list back to the first row.
        topView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                XListView listView = listViews.get(currentTab);
                listView.smoothScrollToPosition(0);

            }
        });

        // Pre-create an empty list and placeholder set for each sort type 1..5 so that
        // goodsLists.get(currentReqType) returns a list for every type a tab can request.
        for (int i = 0; i < 5; i++) {
            // Sorts 1 to 5 cover every value reqTypes can hold, including the coupon tab's 4 and
            // 5.
            goodsLists.put(i + 1, new ArrayList<SingleGoodsModel>());
            itemTypes.put(i + 1, new SparseArray<Integer>());
        }
    }

    /**
     * Starts a search for the current keyword. newSearch tells handleResult to rebuild the sort
     * header and tabs for this new result set.
     */
    private void startSearch() {
        // The suggestions are hidden so the results area shows while the new search loads.
        relateSearchList.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        newSearch = true;
        // resetSearch must run before the request so the tab, sort and page it sets are what
        // loadKeyGoods reads when the reply comes back.
        resetSearch();
        TaskCallback callback = new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                onSearchKeyResult(result);
            }
        };
        // With an empty keyword nothing is requested, though the old results were already cleared.
        if (!TextUtils.isEmpty(keyword)) {
            HomeLogic.reqSearchKeyJump(keyword, callback, this);
        }
    }

    /**
     * Runs a search for the given text the way startSearch does, but also writes the text into the
     * box and uses it untrimmed. fromInput is cleared first, so the suggestion request that
     * setText triggers through the text watcher only updates the adapter and does not reopen the
     * list.
     */
    public void searchKeyword(String search) {
        if (TextUtils.isEmpty(search)) {
            return;
        }
        fromInput = false;
        relateSearchList.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        newSearch = true;
        resetSearch();
        searchEdit.setText(search);
        searchEdit.setSelection(search.length());
        keyword = search;
        TaskCallback callback = new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                onSearchKeyResult(result);
            }
        };
        if (!TextUtils.isEmpty(keyword)) {
            HomeLogic.reqSearchKeyJump(keyword, callback, this);
        }
    }

    /**
     * A new search starts on tab 0 with sort 1 and page 1, keeping no goods and no error of the
     * last one.
     */
    private void resetSearch() {
        errorLayout.setVisibility(View.GONE);
        currentTab = 0;
        currentReqType = 1;
        pageIndexes.put(currentTab, 1);
        reqTypes.put(currentTab, 1);
        otherCouponPage = 1;
        // Every sort's list is emptied in place, and the adapters from the previous search are
        // then told, so their rows disappear.
        for (List<SingleGoodsModel> list : goodsLists.values()) {
            list.clear();
        }
        for (ItemAdapter adapter : adapters.values()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * If the server maps the keyword to a landing page that the gate takes, that page is opened
     * instead of a goods list. Any other reply falls back to the normal goods search.
     */
    private void onSearchKeyResult(ResponseResult result) {
        if (result == null || StringUtils.isEmpty(result.getBody())) {
            loadKeyGoods(this);
            return;
        }
        SearchKeyModel model = JsonUtils.fromJson(result.getBody(), SearchKeyModel.class);
        if (model == null || model.getContent() == null || StringUtils.isEmpty(model.getContent().getLandingPage())) {
            loadKeyGoods(this);
            return;
        }
        SearchKeyModel.Content content = model.getContent();
        // A false return from handleLoginGate means the landing page was not opened, so goods are
        // loaded instead.
        if (!ViewHelper.handleLoginGate(this, 0, content.getLandingPage(), content.getPageName())) {
            loadKeyGoods(this);
        }
    }

    /**
     * Requests the page stored in pageIndexes for the current tab with that tab's sort type;
     * callers set the page first, as loadMore raises it and resets set it to 1. The context is
     * passed through to HomeLogic, and loadMore passes null.
     */
    private void loadKeyGoods(Context context) {
        currentPage = pageIndexes.get(currentTab);
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // reqTypes.get(currentTab) is unboxed here, so the current tab must already have a sort
        // entry.
        final int tab = currentTab, reqType = reqTypes.get(currentTab), page = currentPage;
        final String word = keyword;
        TaskCallback callback = new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                // A reply for a search, tab or coupon direction left meanwhile is dropped, and a
                // next page it brought is asked for again there. handleResult takes an empty or
                // failed reply too: it shows the error view and ends the load.
                if (!word.equals(keyword) || tab != currentTab || reqType != currentReqType) {
                    // loading is cleared even for a dropped reply, so the next loadMore is not
                    // blocked.
                    loading = false;
                    // Example: loadMore on tab 1 raised its page to 3, then the user moved to tab
                    // 2; the stale page-3 reply sets tab 1 back to page 2, so the next loadMore
                    // there asks for page 3 again.
                    if (page > 1 && word.equals(keyword)) {
                        if (reqType == reqTypes.get(tab)) {
                            pageIndexes.put(tab, page - 1);
                        } else {
                            otherCouponPage = page - 1;
                        }
                    }
                    return;
                }
                handleResult(result);
            }
        };
        Integer sort = reqTypes.get(currentTab);

        HomeLogic.reqKeyGoods(keyword, currentPage, sort, callback, context);
    }

    /**
     * Four row layouts: goods item, loading footer, and the two placeholder layouts.
     */
    @Override
    protected int getItemViewTypeCount() {
        return 4;
    }

    /**
     * One extra row follows the goods for the loading footer, and the count is stored in the
     * inherited pageIndex, which getDefaultViewType and loadMoreIfNeeded use to find that footer.
     * Example: 20 rows in the shown sort give 21, with the footer at position 20. An empty list
     * gives 0 and leaves pageIndex unchanged, so no footer is drawn.
     */
    @Override
    protected int getListCount() {
        List<SingleGoodsModel> currentGoodsList = goodsLists.get(currentReqType);
        if (currentGoodsList == null || currentGoodsList.size() == 0) {
            return 0;
        }
        pageIndex = currentGoodsList.size() + 1;
        return pageIndex;
    }

    @Override
    protected int getDefaultViewType(int position) {
        List<SingleGoodsModel> currentGoodsList = goodsLists.get(currentReqType);
        // The footer sits one past the end of the goods list, so it is tested before the list is
        // indexed.
        if (pageIndex - 1 == position) {
            return TYPE_LOADING;
        }
        SingleGoodsModel model = currentGoodsList.get(position);
        // itemTypes marks the placeholder rows added before recommended goods. A stored
        // TYPE_LOADING row is drawn with the error-top layout, and a stored TYPE_ERROR_TOP row
        // with the error layout. Positions are indexes into the goods list of the sort shown.
        Integer type = itemTypes.get(currentReqType).get(position);

        if (type != null && type == TYPE_LOADING) {
            return TYPE_ERROR_TOP;
        } else if (type != null && type == TYPE_ERROR_TOP) {
            return TYPE_ERROR;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Example: with pageIndex 21 (20 rows plus the footer), drawing position 10 gives 21 - 10 - 1
     * = 10 and asks for more, while positions 0 to 9 do not. loadMore ignores the call while
     * loading is set or the tab has no more data, so drawing many rows near the end does not send
     * a request for each.
     */
    private void loadMoreIfNeeded(int position) {
        if (pageIndex - position - 1 <= 10) {
            loadMore();
        }
    }

    @Override
    protected View getListItemView(int position, View convertView, ViewGroup parent) {
        // Every drawn row may start a page load, before its own view is built.
        loadMoreIfNeeded(position);
        int viewType = getDefaultViewType(position);
        // A new view gets a fresh holder filled only with the widgets of its type; a recycled view
        // brings back the holder stored in its tag.
        if (convertView == null) {
            holder = new GoodsViewHolder();
            switch (viewType) {
                case TYPE_ERROR_TOP:
                    convertView = layoutInflater.inflate(R.layout.searchdetail_errortop, parent, false);

                    break;
                case TYPE_ERROR:
                    convertView = layoutInflater.inflate(R.layout.searchdetail_error, parent, false);
                    break;
                case TYPE_LOADING:
                    convertView = layoutInflater.inflate(R.layout.list_bom_load, parent, false);
                    holder.loadingImage = convertView.findViewById(R.id.loading);
                    holder.tipText = convertView.findViewById(R.id.tx_notip);
                    break;
                case TYPE_ITEM:
                    convertView = layoutInflater.inflate(R.layout.item_coupon_search, parent, false);
                    holder.spaceView = convertView.findViewById(R.id.space);
                    holder.goodsImage = convertView.findViewById(R.id.goodsImg);
                    holder.levelIcon = convertView.findViewById(R.id.iconLevel);
                    holder.goodsTitle = convertView.findViewById(R.id.goodsTitle);
                    holder.platformIcon = convertView.findViewById(R.id.platForm);
                    holder.platformPrice = convertView.findViewById(R.id.platFormPrice);
                    holder.price = convertView.findViewById(R.id.price);
                    holder.salesNum = convertView.findViewById(R.id.salesNum);
                    holder.couponPrice = convertView.findViewById(R.id.couponPrice);
                    holder.couponValue = convertView.findViewById(R.id.couponValue);
                    holder.couponPriceLayout = convertView.findViewById(R.id.couponPriceLinear);
                    holder.couponDesc = convertView.findViewById(
                            R.id.couponDesc);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        // The scroll-to-top button follows the position of the row being drawn, so it shows once
        // rows past the fifth are drawn.
        if (position > 4) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }

        switch (viewType) {
            case TYPE_ERROR:
                return convertView;
            case TYPE_ERROR_TOP:
                return convertView;
            case TYPE_LOADING:
                // tipText is set only in loading footer holders. While refreshing, the footer
                // shows its tip text and stops the spinning image; otherwise the image spins.
                if (holder.tipText != null) {
                    if (refreshing) {
                        holder.tipText.setVisibility(View.VISIBLE);
                        holder.loadingImage.setVisibility(View.GONE);
                        holder.loadingImage.clearAnimation();
                    } else {
                        holder.tipText.setVisibility(View.GONE);
                        holder.loadingImage.setVisibility(View.VISIBLE);
                        startRotateAnimation(holder.loadingImage);
                    }
                }
                return convertView;
            default:
                return bindGoodsItem(holder, convertView, position);
        }
    }

    @SuppressLint("SetTextI18n")
    private View bindGoodsItem(GoodsViewHolder holder, View convertView, int position) {
        // goodsLists holds sorts 1 to 5 from initView, so this check passes for any sort a tab
        // requests.
        if (goodsLists.containsKey(currentReqType)) {
            final SingleGoodsModel goods = goodsLists.get(currentReqType).get(position);
            holder.spaceView.setVisibility(View.GONE);
            holder.levelIcon.setVisibility(View.GONE);
            holder.goodsTitle.setText(goods.getItemName());
            // Platform types 1 and 2 pick the price label; any other value leaves the label as the
            // recycled view had it.
            if (goods.getPlatformType() == 1) {
                holder.platformPrice.setText(getResources().getString(R.string.taobao_price));
            } else if (goods.getPlatformType() == 2) {
                holder.platformPrice.setText(getResources().getString(R.string.tmall_price));
            }
            holder.price.setText(goods.getItemPrice());
            final String sales = "销量:" + goods.getItemMonthSale();
            holder.salesNum.setText(sales);
            holder.couponValue.setText("" + goods.getCouponValueNum());

            // Match status 2 shows the coupon's text description in place of the coupon price
            // block.
            if (goods.getMatchStatus() == 2) {
                holder.couponDesc.setVisibility(View.VISIBLE);
                holder.couponPriceLayout.setVisibility(View.GONE);
                holder.couponDesc.setText(goods.getCouponValue());
            } else {
                holder.couponDesc.setVisibility(View.GONE);
                holder.couponPriceLayout.setVisibility(View.VISIBLE);
                holder.couponPrice.setText(goods.getCouponPrice());
            }

            // A goods id of 0 opens its coupon URL without a login check. Other goods need a login
            // first; goods type 2 with coupon type 0 opens the web page with UserSession.webTitle
            // set first, goods type 2 with another coupon type opens FLWebBomExtActivity, and
            // other goods types open the web page directly.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.recordClickLog("YQ31" + goods.getProductId());
                    if (goods.getId() == 0) {
                        ViewHelper.launchActivityWithStrId(activity, goods.getItemCouponUrl(), 1000,
                                QuanTwoOneWebActivity.class);
                    } else {
                        if (ViewHelper.redirectToLoginIfNeeded(activity)) {
                            return;
                        }
                        ViewHelper.recordGoodsLog(goods.getProductId());
                        if (goods.getGoodsType() == 2)
                        {
                            if (goods.getCouponType() == 0) {
                                UserSession.webTitle = "淘宝/天猫";
                                ViewHelper.launchActivityWithStr(activity, goods.getProductId(),
                                        QuanTwoOneWebActivity.class);
                            } else {
                                ViewHelper.launchActivityWithStrId(activity, goods.getProductId(), 3,
                                        FLWebBomExtActivity.class);
                            }
                        } else
                        {
                            ViewHelper.launchActivityWithStr(activity, goods.getProductId(), QuanTwoOneWebActivity.class);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    protected void onRestart() {
        if (shouldFinish) {
            activity.finish();
        }
        super.onRestart();
    }

    /**
     * Reloads the current tab's stored page without moving the page index; onPageSelected calls it
     * for a sort whose list is still empty.
     */
    @Override
    public void refresh() {
        loadKeyGoods(this);
    }

    @Override
    public void loadMore() {
        // noMoreData.get(currentTab) is unboxed, so the tab needs an entry; setupSortHeader
        // creates one for each tab it builds.
        if (noMoreData.get(currentTab) || loading) {
            return;
        }
        loading = true;
        // With loadMode 1 and a page above 1, handleResult appends to the stored list instead of
        // starting over.
        loadMode = 1;
        // This increment is overwritten by loadKeyGoods, which re-reads the raised value from
        // pageIndexes; a dropped stale reply lowers that value again.
        currentPage = currentPage + 1;
        Integer nextPage = pageIndexes.get(currentTab);
        nextPage = nextPage + 1;
        pageIndexes.put(currentTab, nextPage);
        loadKeyGoods(null);
    }

    @Override
    protected void loadData(int page) {

    }

    @Override
    public void onClick(View view) {
        // The search button behaves like the keyboard's search action, and a click in the box sets
        // fromInput before asking for suggestions. super.onClick runs for every click, after these
        // cases.
        switch (view.getId()) {
            case R.id.search_btn:
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    keyword = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        keyword = keyword.trim();
                    }
                    startSearch();
                }
                break;
            case R.id.edit:
                fromInput = true;
                String text = searchEdit.getText().toString();
                searchText = text;
                if (!TextUtils.isEmpty(text)) {
                    searchDeleteButton.setVisibility(View.VISIBLE);
                    HomeLogic.reqExtendKeys(text, extendKeysCallback, null);
                } else {
                    searchDeleteButton.setVisibility(View.GONE);
                    relateSearchList.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.VISIBLE);
                }
                break;
        }

        super.onClick(view);
    }

    /**
     * Takes each goods reply that passed the stale check. A page-1 reply (or loadMode 2) starts a
     * new list for the shown sort and clears its placeholders, while later pages append to the
     * stored list.
     */
    @Override
    public void handleResult(ResponseResult result) {
        loading = false;
        // currentPage is re-read so a page raised by loadMore is the one tested against 1 below.
        currentPage = pageIndexes.get(currentTab);
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            errorLayout.setVisibility(View.VISIBLE);
            // Before a search's first reply there is no list whose load could end.
            if (listViews.containsKey(currentTab)) {
                finishLoad();
            }
            // newSearch is cleared so a later successful reply does not rebuild the header.
            newSearch = false;
            return;
        }

        List<SingleGoodsModel> loadList = new ArrayList<SingleGoodsModel>();

        SearchGoodsModel goodsModel = JsonUtils.fromJson(result.getBody(), SearchGoodsModel.class);
        // A body that parses to no model or no content is taken as a failed reply.
        if (goodsModel == null || goodsModel.getContent() == null) {
            handleResult(null);
            return;
        }
        SearchGoodsModel.SearchGoodsContent content = goodsModel.getContent();
        List<SingleGoodsModel> goodsList = content.getList();

        List<SingleGoodsModel> goodsBigList;
        if (loadMode == 2 || currentPage == 1) {
            goodsBigList = loadList;
            itemTypes.get(currentReqType).clear();
            hasRemList = false;
            currentPage = 1;
        } else {
            goodsBigList = goodsLists.get(currentReqType);
        }
        List<SingleGoodsModel> itemList = new ArrayList<SingleGoodsModel>();
        // setupSortHeader has to run before listViews.get(currentTab) below, because it creates
        // the list views for the new search and resets currentTab to 0.
        if (newSearch) {
            // A reply with no goods builds a single list with no tabs, even when it carries
            // recommended goods.
            boolean hasEmptyList = goodsList == null || goodsList.isEmpty();
            setupSortHeader(hasEmptyList);
        }
        if (goodsList != null && goodsList.size() != 0) {

            goodsBigList.addAll(goodsList);
            itemList.addAll(goodsList);
        }
        // Example, page 1 with 3 goods and 5 recommended: goods at 0 to 2, a TYPE_ERROR_TOP marker
        // at 3 drawn with the error layout, recommended at 4 to 8. With no goods: a TYPE_LOADING
        // marker at 0 drawn with the error-top layout, a TYPE_ERROR_TOP marker at 1 drawn with the
        // error layout, recommended from 2.
        List<SingleGoodsModel> remList = content.getRem_list();
        if (remList != null && remList.size() != 0) {
            itemList.addAll(remList);
            if (!hasRemList) {
                // 在推荐商品前插入占位项，其类型记录在 itemTypes 中
                if (goodsList != null && goodsList.size() != 0) {
                    // Each marker is an empty SingleGoodsModel that only takes up its index; the
                    // key is the index it receives in goodsBigList.
                    hasRemList = true;
                    SingleGoodsModel model = new SingleGoodsModel();
                    itemTypes.get(currentReqType).put(goodsBigList.size(), TYPE_ERROR_TOP);
                    goodsBigList.add(model);
                } else {
                    hasRemList = true;
                    SingleGoodsModel model = new SingleGoodsModel();
                    itemTypes.get(currentReqType).put(goodsBigList.size(), TYPE_LOADING);
                    goodsBigList.add(model);
                    SingleGoodsModel separator = new SingleGoodsModel();
                    itemTypes.get(currentReqType).put(goodsBigList.size(), TYPE_ERROR_TOP);
                    goodsBigList.add(separator);
                }

            }
            goodsBigList.addAll(remList);
            itemList.addAll(remList);
        }

        // Fewer than 20 entries collected from this reply turn off pull-to-load and mark the tab
        // as done, so loadMore stops asking; 20 or more turn both back on.
        if (itemList.size() < 20) {
            listViews.get(currentTab).setPullLoadEnable(false);
            noMoreData.put(currentTab, true);
        } else {
            listViews.get(currentTab).setPullLoadEnable(true);
            noMoreData.put(currentTab, false);
        }
        // Stores the list back, which is needed when page 1 built a new one.
        goodsLists.put(currentReqType, goodsBigList);
        finishLoad();
    }

    /**
     * Replaces everything in contentContainer with a freshly inflated header and clears the
     * per-tab maps before filling them for the new search. With no goods it uses the header's
     * single list as tab 0 with sort 1 and pull-to-load and refresh off; otherwise it builds four
     * tab lists with pull-to-load on and wires the labels and the pager.
     */
    private void setupSortHeader(boolean hasEmptyList) {
        contentContainer.removeAllViews();
        View headerView = layoutInflater.inflate(R.layout.layout_home_category, null);

        LinearLayout categoryHeader = headerView.findViewById(R.id.home_category_header);
        final ViewPager orderPager = headerView.findViewById(R.id.orderViewPager);
        XListView xListView = headerView.findViewById(R.id.xlistview);

        final TextView defaultOrder = headerView.findViewById(R.id.default_order);
        final TextView saleOrder = headerView.findViewById(R.id.sale_order);
        final TextView hotOrder = headerView.findViewById(R.id.hot_order);
        LinearLayout couponOrderLayout = headerView.findViewById(R.id.coupon_price_order);
        final TextView couponPriceTitle = headerView.findViewById(R.id.couponPriceTitle);
        final ImageView arrowTop = headerView.findViewById(R.id.arrowTop);
        final ImageView arrowBottom = headerView.findViewById(R.id.arrowBottom);
        final LinearLayout headerLinear = headerView.findViewById(
                R.id.headerLinear);
        contentContainer.addView(headerView);
        orderPager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // Old tab state is dropped so stale lists and flags from the previous search are not
        // reused. adapters and tabPages are overwritten by key instead.
        pageIndexes.clear();
        reqTypes.clear();
        listViews.clear();
        noMoreData.clear();

        currentTab = 0;
        if (hasEmptyList) {
            headerLinear.setVisibility(View.GONE);
            orderPager.setVisibility(View.GONE);
            xListView.setVisibility(View.VISIBLE);
            ItemAdapter adapter = new ItemAdapter();
            xListView.setPullLoadEnable(false);
            xListView.setPullRefreshEnable(false);
            xListView.setXListViewListener(this);
            xListView.setAdapter(adapter);
            pageIndexes.put(currentTab, 1);
            reqTypes.put(currentTab, 1);
            listViews.put(currentTab, xListView);
            adapters.put(currentTab, adapter);
            noMoreData.put(currentTab, false);
        } else {
            headerLinear.setVisibility(View.VISIBLE);
            orderPager.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.GONE);
            // Both arrows start disabled; they are enabled only on the coupon tab, arrowBottom for
            // sort 4 and arrowTop for sort 5.
            arrowTop.setEnabled(false);
            arrowBottom.setEnabled(false);
            for (int i = 0; i < 4; i++) {
                View tabPage = layoutInflater.inflate(R.layout.lay4_xlist, null);
                XListView tabList = tabPage.findViewById(R.id.xlistview);
                ItemAdapter couponAdapter = new ItemAdapter();
                tabList.setPullLoadEnable(true);
                tabList.setPullRefreshEnable(false);
                tabList.setXListViewListener(this);
                tabList.setAdapter(couponAdapter);
                // 第 4 页的排序类型从 5 开始，4/5 在该页内切换
                int reqType = i == 3 ? i + 2 : i + 1;
                // Each tab starts on page 1 with its own list view, adapter and page view stored
                // under its index.
                pageIndexes.put(i, 1);
                noMoreData.put(i, false);
                listViews.put(i, tabList);
                adapters.put(i, couponAdapter);
                reqTypes.put(i, reqType);
                tabPages.put(i, tabPage);
            }
            ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(1);
            orderPager.setAdapter(pagerAdapter);
            orderPager.setCurrentItem(0);
            orderPager.setOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // currentTab still names the tab being left here, so the cancel event ends any
                    // touch or pull gesture in progress on that list.
                    try {
                        listViews.get(currentTab).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Selecting a page clears its no-more-data flag, so loadMore may try again
                    // there.
                    noMoreData.put(position, false);
                    currentPage = pageIndexes.get(position);

                    // currentTab and currentReqType must change before refresh, which
                    // loads for the current tab.
                    currentTab = position;
                    currentReqType = reqTypes.get(position);
                    List<SingleGoodsModel> newGoodsList = goodsLists.get(currentReqType);
                    // A sort with no rows yet loads the page stored for the tab, while a sort
                    // already loaded only redraws its rows.
                    if (newGoodsList == null || newGoodsList.isEmpty()) {
                        refresh();
                    }
                    ItemAdapter listAdapter = adapters.get(currentTab);
                    if (null != listAdapter && listAdapter.getCount() > 0) {
                        listAdapter.notifyDataSetChanged();

                    }
                    // Each page switch shows the new list from its first row.
                    listViews.get(currentTab).setSelection(0);
                    switch (position) {
                        case 0:
                            arrowTop.setEnabled(false);
                            arrowBottom.setEnabled(false);
                            defaultOrder.setTextColor(getResources().getColor(R.color.main_color));
                            saleOrder.setTextColor(getResources().getColor(R.color._666666));
                            hotOrder.setTextColor(getResources().getColor(R.color._666666));
                            couponPriceTitle.setTextColor(getResources().getColor(R.color._666666));
                            break;
                        case 1:
                            arrowTop.setEnabled(false);
                            arrowBottom.setEnabled(false);
                            defaultOrder.setTextColor(getResources().getColor(R.color._666666));
                            saleOrder.setTextColor(getResources().getColor(R.color.main_color));
                            hotOrder.setTextColor(getResources().getColor(R.color._666666));
                            couponPriceTitle.setTextColor(getResources().getColor(R.color._666666));
                            break;
                        case 2:
                            arrowTop.setEnabled(false);
                            arrowBottom.setEnabled(false);
                            defaultOrder.setTextColor(getResources().getColor(R.color._666666));
                            saleOrder.setTextColor(getResources().getColor(R.color._666666));
                            hotOrder.setTextColor(getResources().getColor(R.color.main_color));
                            couponPriceTitle.setTextColor(getResources().getColor(R.color._666666));
                            break;
                        case 3:
                            // The coupon tab keeps whichever direction it last had; the arrows
                            // show it, with 4 enabling arrowBottom and 5 enabling arrowTop.
                            Integer sort = reqTypes.get(currentTab);
                            if (sort == 4) {
                                arrowTop.setEnabled(false);
                                arrowBottom.setEnabled(true);
                            } else {
                                arrowTop.setEnabled(true);
                                arrowBottom.setEnabled(false);
                            }
                            reqTypes.put(currentTab, sort);
                            currentReqType = sort;
                            defaultOrder.setTextColor(getResources().getColor(R.color._666666));
                            saleOrder.setTextColor(getResources().getColor(R.color._666666));
                            hotOrder.setTextColor(getResources().getColor(R.color._666666));
                            couponPriceTitle.setTextColor(getResources().getColor(R.color.main_color));
                            break;
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            // Each label click moves the pager, and onPageSelected then switches the tab, sort and
            // page and loads if needed.
            defaultOrder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    arrowTop.setEnabled(false);
                    arrowBottom.setEnabled(false);
                    orderPager.setCurrentItem(0);
                    defaultOrder.setTextColor(getResources().getColor(R.color.main_color));
                    saleOrder.setTextColor(getResources().getColor(R.color._666666));
                    hotOrder.setTextColor(getResources().getColor(R.color._666666));
                    couponPriceTitle.setTextColor(getResources().getColor(R.color._666666));
                }
            });
            saleOrder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    arrowTop.setEnabled(false);
                    arrowBottom.setEnabled(false);
                    orderPager.setCurrentItem(1);
                    defaultOrder.setTextColor(getResources().getColor(R.color._666666));
                    saleOrder.setTextColor(getResources().getColor(R.color.main_color));
                    hotOrder.setTextColor(getResources().getColor(R.color._666666));
                    couponPriceTitle.setTextColor(getResources().getColor(R.color._666666));
                }
            });
            hotOrder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    arrowTop.setEnabled(false);
                    arrowBottom.setEnabled(false);
                    orderPager.setCurrentItem(2);
                    defaultOrder.setTextColor(getResources().getColor(R.color._666666));
                    saleOrder.setTextColor(getResources().getColor(R.color._666666));
                    hotOrder.setTextColor(getResources().getColor(R.color.main_color));
                    couponPriceTitle.setTextColor(getResources().getColor(R.color._666666));
                }
            });
            // A click while the coupon tab is already shown flips its sort between 4 and 5; from
            // another tab it only moves the pager, and onPageSelected keeps the tab's current
            // direction.
            couponOrderLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentTab == 3) {
                        Integer sort = reqTypes.get(currentTab);
                        if (sort == 4) {
                            sort = 5;
                            arrowTop.setEnabled(true);
                            arrowBottom.setEnabled(false);
                        } else if (sort == 5) {
                            sort = 4;
                            arrowTop.setEnabled(false);
                            arrowBottom.setEnabled(true);
                        }
                        reqTypes.put(currentTab, sort);
                        currentReqType = sort;
                        // Each direction keeps its own page: the one shown takes the page kept for
                        // it, and may load more again.
                        int page = pageIndexes.get(currentTab);
                        // Example: showing sort 5 on page 3 with otherCouponPage 1, a click shows
                        // sort 4 from page 1 and keeps page 3 for sort 5.
                        pageIndexes.put(currentTab, otherCouponPage);
                        otherCouponPage = page;
                        noMoreData.put(currentTab, false);
                        List<SingleGoodsModel> goodsList = goodsLists.get(currentReqType);
                        // The direction now shown is loaded only when its list is empty; otherwise
                        // its kept rows are redrawn.
                        if (goodsLists.get(currentReqType) == null || goodsList.isEmpty()) {
                            loadKeyGoods(activity);
                        } else {
                            ItemAdapter couponAdapter = adapters.get(currentTab);
                            couponAdapter.notifyDataSetChanged();
                        }
                    }
                    defaultOrder.setTextColor(getResources().getColor(R.color._666666));
                    saleOrder.setTextColor(getResources().getColor(R.color._666666));
                    hotOrder.setTextColor(getResources().getColor(R.color._666666));
                    couponPriceTitle.setTextColor(getResources().getColor(R.color.main_color));
                    orderPager.setCurrentItem(3);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quansearchdetail;
    }

    /**
     * Pager pages are the tab views built in setupSortHeader, looked up by position; groupId is
     * not consulted.
     */
    @Override
    protected Object instantiateGroupItem(int groupId, ViewGroup container, int position) {
        View v = tabPages.get(position);
        container.addView(v);
        return v;
    }

    @Override
    protected void destroyGroupItem(int groupId, ViewGroup container, int position, Object object) {
        // Removes the same stored view that instantiateGroupItem added for this position.
        container.removeView(tabPages.get(position));
    }

    @Override
    protected int getGroupPageCount(int groupId) {
        // Four pages, one for each tab list setupSortHeader builds.
        return 4;
    }

    /**
     * Ends the load-more state of the current tab's list and redraws its rows, so the tab's list
     * and adapter must exist; handleResult checks listViews before calling it on a failed first
     * reply. It also ends the newSearch phase.
     */
    private void finishLoad() {
        XListView listView = listViews.get(currentTab);
        listView.stopLoadMore();
        ItemAdapter listAdapter = adapters.get(currentTab);
        listAdapter.notifyDataSetChanged();
        newSearch = false;
    }

    @Override
    public void onPause() {
        // Sends a cancel touch event to the list shown, so a gesture in progress is not left open
        // while paused; a tab with no list yet is skipped.
        if (listViews != null) {
            XListView listView = listViews.get(currentTab);
            if (listView != null) {
                listView.dispatchTouchEvent(
                        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
            }
        }
        super.onPause();
    }

    /**
     * Loading footers fill only tipText and loadingImage; goods rows fill the other widgets and
     * leave those two null.
     */
    class GoodsViewHolder {
        View spaceView;
        private ImageView goodsImage;
        private ImageView levelIcon;
        private TextView goodsTitle;
        private IconfontTextView platformIcon;
        TextView price;
        private TextView platformPrice;
        private TextView salesNum;
        private TextView couponPrice;
        private TextView couponValue;
        private LinearLayout couponPriceLayout;
        private TextView couponDesc;
        TextView tipText;
        ImageView loadingImage;
    }

    @Override
    public void onBackPressed() {
        // While suggestions are showing, Back closes them and returns to the results instead of
        // leaving the screen.
        if (relateSearchList.getVisibility() == View.VISIBLE) {
            relateSearchList.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }
}
