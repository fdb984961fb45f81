/*
 * Shows the goods of one category as a paged list, with a grid of sub-categories, a sort bar,
 * pull-to-refresh and load-more. onCreateView binds the views, builds the adapters and sends the
 * first request. requestGoods asks HomeLogic.reqHomeGoods for the current categoryId, page and
 * sortType. onGoodsLoaded parses the reply, pairs goods into rows, places banners among them and
 * appends them to itemList. The handlers share page, sortType, loading and itemList: refresh and
 * sort changes reset page to 1, while load-more reuses the page left by the last successful reply.
 */
package cn.vallaren.shengqian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.listener.OnRefreshListener;
import cn.vallaren.shengqian.model.SingleGoodsModel;
import cn.vallaren.shengqian.model.home.BannerModel;
import cn.vallaren.shengqian.model.home.CouponDailyUpdateModel;
import cn.vallaren.shengqian.model.logic.HomeLogic;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.view.HeaderView;
import cn.vallaren.shengqian.view.RefreshHeader;
import cn.vallaren.shengqian.view.adapter.CategoryAdapter;
import cn.vallaren.shengqian.view.adapter.SubCategoryGridAdapter;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to CategoryAdapter as the OnRefreshListener, so onRefresh below is what the
 * adapter can reach.
 */
public class CategoryGoodsFragment extends Fragment implements OnRefreshListener {
    /**
     * newInstance writes these keys and onCreate reads them, so both must use the same constants;
     * the category id is stored under the first key.
     */
    private static final String ARG_CATEGORY_ID = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Sort codes sent as sortType with every request; UP and DOWN are the two directions of the
     * single coupon-price toggle.
     */
    private static final int ORDER_TYPE_DEFAULT = 1;
    private static final int ORDER_TYPE_SALE = 2;
    private static final int ORDER_TYPE_HOT = 3;
    private static final int ORDER_TYPE_UP = 4;
    private static final int ORDER_TYPE_DOWN = 5;

    private String categoryId;
    private String mParam2;

    private LinearLayout fabLayout;
    private LinearLayout subCategoryContainer;

    private LinearLayout noResultLayout;
    private TextView defaultOrderView;
    private TextView saleOrderView;
    private TextView hotOrderView;
    private TextView couponPriceTitleView;
    private LinearLayout couponPriceOrderLayout;
    private LinearLayout headerCategoryLayout;
    private FrameLayout contentFrame;
    private ImageView arrowTopView;
    private ImageView arrowBottomView;
    private RecyclerView subRecyclerView;
    private SubCategoryGridAdapter subCategoryAdapter;
    private PtrFrameLayout refreshLayout;
    private LRecyclerView recyclerView;
    private View stickView;
    private View footPrintView;
    private CategoryAdapter categoryAdapter;
    /**
     * Starts as the default order, matching the default sort view that initSubCategory marks as
     * activated.
     */
    private int sortType = ORDER_TYPE_DEFAULT;
    /**
     * Next page to request: set back to 1 by refresh and sort changes, and advanced only after a
     * reply that held goods.
     */
    private int page = 1;//分页
    /**
     * Set from the sub-category count by integer division by 4, so 7 sub-categories give 1 and 3
     * give 0. checkCanDoRefresh treats 0 as having no grid above the list.
     */
    private int subCategoryRows = 0;

    /**
     * Starts true so loadIfEmpty sends nothing until setUserVisibleHint reports the page as
     * visible.
     */
    private boolean hidden = true;
    /**
     * Set by requestGoods and cleared only in onGoodsLoaded, which runs only for a reply whose
     * page and sort still match.
     */
    private boolean loading = false;
    /**
     * Rows gathered over all loaded pages and handed whole to categoryAdapter.setData; it is
     * created in initSubCategory.
     */
    private List<CategoryAdapter.CategoryItem> itemList;

    public static CategoryGoodsFragment newInstance(String categoryId, String param2) {
        CategoryGoodsFragment fragment = new CategoryGoodsFragment();

        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_ID, categoryId);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is built without newInstance, categoryId stays
        // null and is still sent with the request.
        if (getArguments() != null) {
            categoryId = getArguments().getString(ARG_CATEGORY_ID);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_category, container, false);
        bindViews(view);

        // bindViews must come first because every init step uses its fields. initSubCategory must
        // run before requestGoods, since a reply writes to itemList and subCategoryAdapter, which
        // it creates.
        initRecycler();
        initRefresh();
        initSubCategory();
        bindSortListeners();

        requestGoods(getActivity());

        initScrollListener();
        bindFloatingClicks();
        return view;
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.ptrFrame);
        recyclerView = view.findViewById(R.id.recyclerView);
        subRecyclerView = view.findViewById(R.id.subRecycleView);

        defaultOrderView = view.findViewById(R.id.defaultOrder);
        saleOrderView = view.findViewById(R.id.saleOrder);
        hotOrderView = view.findViewById(R.id.hotOrder);
        couponPriceTitleView = view.findViewById(R.id.couponPriceTitle);
        couponPriceOrderLayout = view.findViewById(R.id.couponPriceOrder);

        fabLayout = view.findViewById(R.id.fabLinear);
        subCategoryContainer = view.findViewById(R.id.subCategoryContainer);
        noResultLayout = view.findViewById(R.id.noResult);
        headerCategoryLayout = view.findViewById(R.id.header_category);
        contentFrame = view.findViewById(R.id.contentFrame);

        arrowTopView = view.findViewById(R.id.arrowTop);
        arrowBottomView = view.findViewById(R.id.arrowBottom);

        stickView = view.findViewById(R.id.stick);
        footPrintView = view.findViewById(R.id.footPrint);
    }

    private void initRefresh() {
        // Kept hidden until the first reply reaches onGoodsLoaded, which makes it visible whatever
        // the result.
        refreshLayout.setVisibility(View.GONE);
        HeaderView header = new HeaderView(getActivity());
        refreshLayout.setHeaderView(header);
        // The header is also registered as a UI handler so it follows the pull progress, not just
        // sits in place.
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Only the logging uses the scroll and top values. With no sub-category rows, a
                // pull may start only when the list is at its top. Otherwise it may start only
                // when the content frame sits at or below the sub-category grid plus the category
                // header, so both are fully shown.
                int scrollY = content.getScrollY();
                LogUtils.log("scrollY = " + DensityUtils.pxToDp(getActivity(), scrollY)
                        + "  recyclerView.getTop() = " + DensityUtils.pxToDp(getActivity(), recyclerView.getTop()));
                int top = DensityUtils.pxToDp(getActivity(), recyclerView.getTop());
                int scroll = subCategoryRows * 78 + 45 + 5;
                if (subCategoryRows == 0)
                    return isListAtTop();
                return contentFrame.getTop() >= subCategoryContainer.getHeight() + headerCategoryLayout.getHeight();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Page 1 lets the request pass the loading guard and makes onGoodsLoaded replace
                // the list instead of appending to it.
                page = 1;
                requestGoods(null);
            }
        });
    }

    public boolean isListAtTop() {
        // The list sets a LinearLayoutManager in initRecycler, so this cast holds.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstItem = layoutManager.findViewByPosition(position);
        // The first visible child at or below the top edge means the list is not scrolled into its
        // first row; with no child laid out (no goods yet) the list is at its top too.
        return firstItem == null || firstItem.getTop() >= 0;
    }

    private void requestGoods(Context context) {
        // Load-more calls made while loading are dropped, not queued. A refresh or sort change
        // (page 1) is always sent, and the reply to a page or sort left since then is dropped.
        if (loading && page != 1)
            return;
        loading = true;
        // Page and sort are captured at send time and compared when the reply arrives. Example:
        // page 2 is in flight and the user picks sale order. sortType becomes 2 and page becomes
        // 1, so the page-2 reply fails the check and is dropped.
        final int requestPage = page, requestSort = sortType;
        TaskCallback taskCallback = new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                if (requestPage == page && requestSort == sortType)
                    onGoodsLoaded(result);
            }
        };
        // The activity is passed as context only on the first load and from loadIfEmpty; refresh,
        // sort, load-more and reload pass null.
        HomeLogic.reqHomeGoods(categoryId, page, sortType, taskCallback, context);
    }

    private void onGoodsLoaded(ResponseResult result) {
        loading = false;
        // Ends the pull-to-refresh animation for every reply that gets this far, including empty
        // and failed ones.
        refreshLayout.refreshComplete();
        refreshLayout.setVisibility(View.VISIBLE);

        if (result != null && !TextUtils.isEmpty(result.getBody())) {
            String json = result.getBody();
            CouponDailyUpdateModel model = JsonUtils.fromJson(json, CouponDailyUpdateModel.class);
            // Any code other than 200, a body that does not parse or a reply without content is
            // treated like an empty response: the empty view on page 1, "no more" on later pages.
            if (model != null && model.getCode() == 200 && model.getContent() != null) {
                CouponDailyUpdateModel.DailyUpdateContent content = model.getContent();
                if (page == 1) {
                    // Only page 1 clears the rows and rebuilds the sub-category grid; later pages
                    // keep both and append.
                    itemList.clear();
                    List<CouponDailyUpdateModel.SubCategory> subCategories = content.getSecondCategoryList();
                    if (subCategories == null || subCategories.isEmpty()) {
                        subCategoryRows = 0;
                        subCategoryContainer.setVisibility(View.GONE);
                    } else {
                        // Example: 9 sub-categories give 2 rows for the refresh check, although
                        // the 4-column grid shows 3.
                        subCategoryRows = subCategories.size() / 4;
                        subCategoryContainer.setVisibility(View.VISIBLE);
                        subCategoryAdapter.setData(subCategories);
                    }
                }

                List<CategoryAdapter.CategoryItem> items = new ArrayList<>();
                List<SingleGoodsModel> goodsList = content.getGoodsList();
                List<BannerModel> bannerList = content.getBannerList();
                if (goodsList == null || goodsList.isEmpty()) {
                    if (page == 1) {
                        noResultLayout.setVisibility(View.VISIBLE);
                        categoryAdapter.setData(itemList); // the list was cleared above
                    } else {
                        recyclerView.setNoMore(true);
                    }
                } else {
                    noResultLayout.setVisibility(View.GONE);
                    // Goods go two to a row as type 1 items. Example: 5 goods give rows [0,1],
                    // [2,3] and [4], the last holding a single good.
                    for (int i = 0; i < goodsList.size(); i += 2) {
                        List<SingleGoodsModel> list = new ArrayList();
                        SingleGoodsModel left = goodsList.get(i);
                        list.add(left);
                        if (i + 1 < goodsList.size()) {
                            list.add(goodsList.get(i + 1));
                        }
                        addItem(items, 1, list, null);
                    }

                    // Banners are type 2 items, and at most the first two are used. With more than
                    // 5 goods rows, the first banner goes in at index 5 and the second at the end.
                    // Example: 12 goods give 6 rows, so the banner lands before the last row. With
                    // 5 rows or fewer, both banners are appended.
                    if (bannerList != null && !bannerList.isEmpty()) {
                        if (bannerList.size() > 1) {
                            if (items.size() > 5) {
                                insertItem(items, 2, null, bannerList.get(0), 5);
                                addItem(items, 2, null, bannerList.get(1));
                            } else {
                                addItem(items, 2, null, bannerList.get(0));
                                addItem(items, 2, null, bannerList.get(1));
                            }
                        } else {
                            if (items.size() > 5) {
                                insertItem(items, 2, null, bannerList.get(0), 5);
                            } else {
                                addItem(items, 2, null, bannerList.get(0));
                            }
                        }
                    }

                    // On page 1 the list was cleared above, so this replaces the content; on later
                    // pages it extends it.
                    itemList.addAll(items);

                    // LRecyclerView is told how many items this page added, banners included,
                    // which ends its load-more state.
                    recyclerView.refreshComplete(items.size());
                    categoryAdapter.setData(itemList);
                    if (page == 1)
                        recyclerView.scrollToPosition(0);

                    // Advances only when goods arrived. An empty later page leaves page unchanged
                    // and marks the list as having no more items.
                    page++;
                }
            } else if (page == 1) {
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setNoMore(true);
            }
        } else if (page == 1) {
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setNoMore(true);
        }
    }

    private void addItem(List<CategoryAdapter.CategoryItem> data, int type, List<SingleGoodsModel> goods, BannerModel banner) {
        // Appends by inserting at the current size, the last valid position.
        insertItem(data, type, goods, banner, data.size());
    }

    private void insertItem(List<CategoryAdapter.CategoryItem> data, int type, List<SingleGoodsModel> goods, BannerModel
            banner, int position) {
        // The position must lie between 0 and the list size, or List.add throws. The banner calls
        // only use 5 after checking that the list holds more than 5 rows.
        CategoryAdapter.CategoryItem item = new CategoryAdapter.CategoryItem(type, goods, banner);
        data.add(position, item);
    }

    private void initSubCategory() {
        // Sets up state that onGoodsLoaded depends on: page 1 and an empty itemList. The grid's 4
        // columns are the same 4 used to count sub-category rows.
        page = 1;
        itemList = new ArrayList<>();
        subCategoryAdapter = new SubCategoryGridAdapter(getActivity(), new ArrayList<>());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        subRecyclerView.setLayoutManager(gridLayoutManager);
        subRecyclerView.setAdapter(subCategoryAdapter);

        // The initial marks match sortType starting as the default order: the default view is
        // active and both price arrows are off.
        arrowTopView.setEnabled(false);
        arrowBottomView.setEnabled(false);
        couponPriceTitleView.setActivated(false);
        defaultOrderView.setActivated(true);
    }

    private void bindFloatingClicks() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.stick:
                        recyclerView.scrollToPosition(0);
                        break;
                    case R.id.footPrint:
                        ((MainActivity) getActivity()).jumpTo(new JumpModel(), 8);
                        break;
                }
            }
        };
        stickView.setOnClickListener(clickListener);
        footPrintView.setOnClickListener(clickListener);
    }

    private void bindSortListeners() {
        View.OnClickListener sortListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First clears the mark of the sort in effect, then marks the tapped one. Tapping
                // the current default, sale or hot sort re-marks it and returns without a request.
                switch (sortType) {
                    case ORDER_TYPE_DEFAULT:
                        defaultOrderView.setActivated(false);
                        break;

                    case ORDER_TYPE_SALE:
                        saleOrderView.setActivated(false);
                        break;

                    case ORDER_TYPE_HOT:
                        hotOrderView.setActivated(false);
                        break;

                    case ORDER_TYPE_UP:
                    case ORDER_TYPE_DOWN:
                        couponPriceOrderLayout.setActivated(false);
                        arrowTopView.setEnabled(false);
                        arrowBottomView.setEnabled(false);
                        break;

                    default:
                        break;
                }

                switch (view.getId()) {
                    case R.id.defaultOrder:
                        defaultOrderView.setActivated(true);
                        if (sortType != ORDER_TYPE_DEFAULT) {
                            sortType = ORDER_TYPE_DEFAULT;
                        } else {
                            return;
                        }
                        break;

                    case R.id.saleOrder:
                        saleOrderView.setActivated(true);
                        if (sortType != ORDER_TYPE_SALE) {
                            sortType = ORDER_TYPE_SALE;
                        } else {
                            return;
                        }
                        break;

                    case R.id.hotOrder:
                        hotOrderView.setActivated(true);
                        if (sortType != ORDER_TYPE_HOT) {
                            sortType = ORDER_TYPE_HOT;
                        } else {
                            return;
                        }
                        break;

                    case R.id.couponPriceOrder:
                        // The price toggle always sends a request. From DOWN it goes to UP and
                        // lights the bottom arrow; from any other sort it goes to DOWN and lights
                        // the top arrow. So the first tap gives DOWN and the second gives UP.
                        if (sortType == ORDER_TYPE_DOWN) {
                            sortType = ORDER_TYPE_UP;
                            arrowTopView.setEnabled(false);
                            arrowBottomView.setEnabled(true);
                        } else {
                            sortType = ORDER_TYPE_DOWN;
                            arrowTopView.setEnabled(true);
                            arrowBottomView.setEnabled(false);
                        }
                        couponPriceOrderLayout.setActivated(true);
                        break;
                }
                // Page 1 makes the request pass the loading guard and replace the list; an older
                // reply in flight is then dropped by the page and sort check.
                page = 1;
                requestGoods(null);
            }
        };
        defaultOrderView.setOnClickListener(sortListener);
        saleOrderView.setOnClickListener(sortListener);
        hotOrderView.setOnClickListener(sortListener);
        couponPriceOrderLayout.setOnClickListener(sortListener);
    }

    private void initRecycler() {
        // The floating buttons stay hidden until the scroll listener sees the list scrolled past
        // its first rows.
        fabLayout.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshHeader(new RefreshHeader(getActivity()));
        categoryAdapter = new CategoryAdapter(getActivity(), new ArrayList<>(), this);
        LRecyclerViewAdapter lRecyclerAdapter = new LRecyclerViewAdapter(categoryAdapter);
        recyclerView.setAdapter(lRecyclerAdapter);
        // Pulling is left to the PtrFrameLayout around the list, so the list's own pull-to-refresh
        // is turned off and only load-more stays on.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests whatever page the last reply left in place; if a request is still
                // loading, the guard in requestGoods drops this call.
                requestGoods(null);
            }
        });
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                // The buttons show once the first visible position is 4 or more, and hide again
                // when it is 3 or less.
                if (position > 3) {
                    fabLayout.setVisibility(View.VISIBLE);
                } else {
                    fabLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        hidden = !isVisibleToUser;
        loadIfEmpty();
        if (subCategoryAdapter != null)
            subCategoryAdapter.notifyDataSetChanged();
    }

    private void loadIfEmpty() {
        // Sends a request only when the page is visible and the adapter holds no items, so
        // switching back to a filled page does not fetch again.
        if (categoryAdapter != null
                && categoryAdapter.getItemCount() == 0
                && !hidden) {
            requestGoods(getActivity());
        }
    }

    public void reload() {
        // Does not reset page: on page 1 it refetches the first page, and later it fetches the
        // next page like load-more does.
        requestGoods(null);
    }

    @Override
    public void onRefresh() {
        recyclerView.scrollToPosition(0);
    }
}
