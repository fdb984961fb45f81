/*
 * Shows the home screen: a horizontal strip of category tabs above a ViewPager with one page per
 * category, filled from a single home-goods request. The response handler builds the tabs, then
 * the pager pages, and three inputs stay in step through the shared selectedIndex: tab taps, picks
 * in the classify popup and pager swipes. The visible first tab is a fixed "推荐" view held outside
 * the scrolling strip. Index 0 inside the strip is an invisible placeholder of matching width.
 * EventBus events can trigger a reload, either at once or deferred until the fragment is resumed
 * or shown.
 */
package cn.vallaren.shengqian.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.listener.OnItemClickListener;
import cn.vallaren.shengqian.listener.OnRefreshListener;
import cn.vallaren.shengqian.model.home.CouponDailyUpdateModel;
import cn.vallaren.shengqian.model.logic.HomeLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.model.EventActions;
import cn.vallaren.shengqian.model.holder.IntHolder;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.ui.SearchActivity;
import cn.vallaren.shengqian.ui.SearchTypeActivity;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.view.ClassifyPopup;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//首页
public class HomeFragment extends Fragment implements OnRefreshListener {

    private LinearLayout categoryContainer;  //主便签 容器
    private HorizontalScrollView categoryScroller;  //操作主便签，更新视图

    /**
     * One page per category, in the same order as categories and tabHolders, so a single index
     * addresses all three.
     */
    private List<Fragment> pageFragments;
    /**
     * Holders for the strip's tab views in category order; entry 0 belongs to the hidden
     * placeholder.
     */
    private List<CategoryHolder> tabHolders;
    //每个分类标签右边缘的累计偏移
    private List<Integer> tabOffsets;

    /**
     * Replaced by each successful response; the popup and the scroll math read from it.
     */
    private List<CouponDailyUpdateModel.Category> categories;

    private LinearLayout contentContainer;

    /**
     * Holds the fixed "推荐" tab, which stays in place while the strip scrolls.
     */
    private LinearLayout firstCategoryLayout;

    private LinearLayout netErrorLayout;    //无网络页面

    private TextView refreshButton; //重新加载页面

    private FragmentManager childFragmentManager;

    private LinearLayout searchTypeLayout;  //搜索页面

    /**
     * Index of the selected tab and page; tab taps, popup picks and pager swipes all write it, and
     * each tap handler reads it as the tab to unstyle.
     */
    private int selectedIndex;
    /**
     * Width allowed per character; a tab's width is its name length times this value.
     */
    private int charWidth;
    private int itemPadding;
    private int tabHeight;
    /**
     * Passed only to the first page built after creation, then cleared, so later rebuilds pass
     * false.
     */
    private boolean showFirstTab = true;
    /**
     * Set by a CHANGE_SEX event and consumed by refreshIfNeeded, which defers the reload until the
     * fragment is resumed or shown.
     */
    private boolean needRefresh = false;

    private RelativeLayout categoryLayout;  //分类页面
    private FragmentTabAdapter pagerAdapter;
    private ClassifyPopup categoryPopup;
    private TextView firstCategoryName;
    private View firstCategoryIndicator;
    private RelativeLayout searchTopLayout;
    private ViewPager viewPager;
    private ImageView classifyIcon;


    public HomeFragment() {}

    /**
     * onCreate reads back only the boolean; param2 is stored in the arguments and nothing shown
     * here reads it.
     */
    public static HomeFragment newInstance(boolean showFirstTab, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_FIRST_TAB, showFirstTab);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       if (getArguments() != null) {
            showFirstTab = getArguments().getBoolean(ARG_SHOW_FIRST_TAB);
        }

        // Registered here and unregistered in onDestroy, so events can arrive before onCreateView
        // or after the view is gone; dealEvents checks for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: bindViews fills the view fields that every later step reads, and initData
        // must create the lists and sizes before loadGoods, whose response handler writes into
        // them.
        View view = inflater.inflate(R.layout.fragment_home_fragment_new, container, false);
        bindViews(view);
        initBackground();
        initData();
        loadGoods();
        setupPageListener();
        bindClickListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers fragments switched with show/hide, where onResume does not run again, so a
        // pending reload still happens when the screen returns.
        if (!hidden) {
            refreshIfNeeded();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void bindViews(View view) {
        searchTopLayout = view.findViewById(R.id.search_top);
        contentContainer = view.findViewById(R.id.container);
        firstCategoryLayout = view.findViewById(R.id.firstCategory);
        searchTypeLayout = view.findViewById(R.id.search_type);
        categoryLayout = view.findViewById(R.id.home_category_linear);  //分类页面
        categoryContainer = view.findViewById(R.id.home_category_view_container);
        netErrorLayout = view.findViewById(R.id.netError);
        viewPager = view.findViewById(R.id.contentViewPager);
        categoryScroller = view.findViewById(R.id.home_category_scroller);
        refreshButton = view.findViewById(R.id.refresh_home_btn);
        classifyIcon = view.findViewById(R.id.iv_classify);
    }

    private void initBackground() {
        contentContainer.setBackgroundResource(R.color._f2f2f2);
    }

    /**
     * Runs on every onCreateView, so a new view starts with empty lists and selection 0 and does
     * not keep entries from an earlier view.
     */
    private void initData() {
        tabOffsets = new ArrayList<>();
        tabHolders = new ArrayList<>();
        categories = new ArrayList<>();
        pageFragments = new ArrayList<>();
        selectedIndex = 0;
        childFragmentManager = getChildFragmentManager();
        // Converted once to pixels so all tab widths and offsets share one scale.
        charWidth = ViewHelper.dpToPx(getActivity(), 15.0F);
        itemPadding = ViewHelper.dpToPx(getActivity(), 16.0F);
        tabHeight = ViewHelper.dpToPx(getActivity(), 33.0F);
    }

    //加载页面数据
    public void loadGoods() {
        // Every load goes through this one request; the result, or null, reaches handleResponse,
        // which decides between the content and the error page.
        HomeLogic.reqHomeGoods("0",1,1,new TaskCallback(){
            @Override
            public void taskFinished(ResponseResult respEntity) {
                handleResponse(respEntity);
            }
        },getActivity());
    }

    //处理响应结果
    private void handleResponse(ResponseResult respEntity) {
        if (respEntity != null && !TextUtils.isEmpty(respEntity.getBody())) {
            CouponDailyUpdateModel response = JsonUtils.fromJson(respEntity.getBody(), CouponDailyUpdateModel.class);
            // Only code 200 with content renders. Any other code, a body that does not parse, a
            // null result or an empty body falls through to the error page below.
            if (response != null && response.getCode() == 200 && response.getContent() != null) {
                netErrorLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                CouponDailyUpdateModel.DailyUpdateContent content = response.getContent();
                // An empty category list leaves the pager visible with its previous pages and tabs
                // unchanged.
                if (content.getCategoryList() == null || content.getCategoryList().isEmpty()) return;
                categories = content.getCategoryList();
                categoryPopup = null; // built again from these categories on its next opening

                // Tabs are built before the pager because setting the adapter can fire
                // onPageSelected, and updateTabStyles needs firstCategoryName and the strip
                // children to exist.
                renderCategories(categories);
                setupPager();
                return;
            }
        }
        // Reached for a null response, an empty body, a non-200 code or null content.
        viewPager.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    //渲染分类页面
    private void renderCategories(List<CouponDailyUpdateModel.Category> categories) {
        // handleResponse returns earlier on an empty list, so this branch is reached only if
        // another caller passes one.
        if (categories.size() == 0) {
            categoryLayout.setVisibility(View.GONE);
            return;
        }

        categoryLayout.setVisibility(View.VISIBLE);

        firstCategoryLayout.removeAllViews(); //先清空首个分类视图
        // Inflated without a parent, so it has no LayoutParams until addView gives it defaults;
        // the height change below must come after addView.
        View firstView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_category,
                null);
        firstCategoryName = firstView.findViewById(R.id.name);
        firstCategoryIndicator = firstView.findViewById(R.id.bomPic);
        firstCategoryName.setText("推荐");
        firstCategoryIndicator.setVisibility(View.VISIBLE);
        firstCategoryName.setTextColor(getActivity().getResources().getColor(R.color.main_color));
        firstCategoryName.setTextSize(15);
        firstCategoryName.getPaint().setFakeBoldText(true);
        // A fixed two-character width matching the strip's tab sizing; with charWidth 30px this
        // gives 60px.
        int firstWidth = "推荐".length() * charWidth;
        firstCategoryLayout.addView(firstView); //动态添加首页
        firstCategoryName.setLayoutParams(new LinearLayout.LayoutParams(firstWidth, tabHeight));
        firstView.getLayoutParams().height=DensityUtils.dpToPx(getActivity(),36.0F);
        firstView.setOnClickListener(new View.OnClickListener() {    //分类页面点击事件
            @Override
            public void onClick(View v) {
                LogUtils.log("点击了分类");
               // Tapping the fixed tab while it is already selected does nothing. Otherwise it
               // unstyles the previous strip tab, restyles itself and moves the pager to page 0.
               if (selectedIndex != 0) {
                  int previousIndex = selectedIndex;
                    selectedIndex = 0;
                    scrollToSelected();// 选中居中 类型代码
                    tabHolders.get(previousIndex).indicator.setVisibility(View.GONE);
                    tabHolders.get(previousIndex).nameView.setTextColor(getActivity().getResources().getColor(R.color._ff333333));
                    tabHolders.get(previousIndex).nameView.getPaint().setFakeBoldText(false);
                    tabHolders.get(previousIndex).nameView.getPaint().setFakeBoldText(false);
                    tabHolders.get(previousIndex).nameView.setTextSize(13);
                    firstCategoryIndicator.setVisibility(View.VISIBLE);
                    firstCategoryName.setTextColor(getActivity().getResources().getColor(R.color.main_color));
                    firstCategoryName.setTextSize(15);
                    firstCategoryName.getPaint().setFakeBoldText(true);
                    viewPager.setCurrentItem(0);
                }
            }
        });

        // The strip is rebuilt from scratch and the selection resets to the first tab, matching
        // setupPager's move to page 0.
        categoryContainer.removeAllViews();
        tabHolders.clear();
        selectedIndex = 0;
        for (int i = 0; i < categories.size(); i++) {
            categoryContainer.addView(createCategoryView(i, categories));
        }

        scrollToSelected(); // 选中 居中 类 代码
    }

    private View createCategoryView(int index, List<CouponDailyUpdateModel.Category> categories) {
        CategoryHolder holder = new CategoryHolder();
        View categoryView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_category, null);
        holder.indicator = categoryView.findViewById(R.id.bomPic);
        holder.nameView = categoryView.findViewById(R.id.name);
        String categoryName = categories.get(index).getCategoryName();
        // The same width drives the tab's LayoutParams and its offset entry, so the scroll math
        // matches the drawn layout.
        int tabWidth = charWidth * categoryName.length();
        // Offsets are appended only while their count differs from the category count; once they
        // match, later renders reuse the stored ones. Example with charWidth 30px and itemPadding
        // 32px: a two-character first name gives 0 + 32 + 60 = 92, then a three-character second
        // name gives 92 + 32 + 90 = 214.
        if (tabOffsets.size() != categories.size()) {
            int previousOffset = index == 0 ? 0 : tabOffsets.get(index - 1);
            tabOffsets.add(previousOffset + itemPadding + tabWidth);
        }

        holder.nameView.setText(categoryName);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, tabHeight);
        holder.nameView.setLayoutParams(params);
        // The placeholder keeps its space in the strip but is never seen, because the fixed "推荐"
        // tab stands in for index 0.
        if (index == 0) {
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.indicator.setVisibility(View.INVISIBLE);
        } else {
            holder.indicator.setVisibility(View.GONE);
            holder.nameView.setTextColor(getActivity().getResources().getColor(R.color._ff333333));
            holder.nameView.setTextSize(13);
            holder.nameView.getPaint().setFakeBoldText(false);
        }
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log("点击了分类");
                // The loop index is captured per view, so each tap selects its own tab, page and
                // popup position.
                selectCategory(index);
            }
        });

        tabHolders.add(holder);
        return categoryView;
    }

    //根据点击的分类 进行条转
    private void selectCategory(int index) {
        // Tapping the current tab does nothing. Otherwise the old tab is unstyled and the new one
        // styled, and setCurrentItem then fires onPageSelected, which runs updateTabStyles over
        // all tabs again.
        if (index != selectedIndex) {
            int previousIndex = selectedIndex;
            selectedIndex = index;
            scrollToSelected();// 选中居中 类型代码
            tabHolders.get(previousIndex).indicator.setVisibility(View.GONE);
            tabHolders.get(previousIndex).nameView.setTextColor(getActivity().getResources().getColor(R.color._ff333333));
            tabHolders.get(previousIndex).nameView.setTextSize(13);
            tabHolders.get(previousIndex).nameView.getPaint().setFakeBoldText(false);
            // Leaving index 0 also unstyles the fixed "推荐" tab, since the strip's placeholder for
            // that index is invisible.
            if (previousIndex == 0) {
                firstCategoryIndicator.setVisibility(View.INVISIBLE);
                firstCategoryName.setTextColor(getActivity().getResources().getColor(R.color._ff333333));
                firstCategoryName.getPaint().setFakeBoldText(false);
                firstCategoryName.setTextSize(13);
            }

            tabHolders.get(index).indicator.setVisibility(View.VISIBLE);
            tabHolders.get(index).nameView.setTextColor(getActivity().getResources().getColor(R.color.main_color));
            tabHolders.get(index).nameView.getPaint().setFakeBoldText(true);
            tabHolders.get(index).nameView.setTextSize(15);
            viewPager.setCurrentItem(index);
        }
    }


    private void scrollToSelected() {
        try {
            // This local shadows the field with the same dp value converted again.
            int charWidth = ViewHelper.dpToPx(getActivity(), 15.0F);
            int screenWidth = UserSession.screenInfo.getScreenWidth(getActivity());
            // Indices 0 and 1 keep the strip at its start; only later tabs scroll to put the
            // selection near mid-screen, and out-of-range indices also fall back to 0.
            if (categories.size() > selectedIndex && selectedIndex > 1) {
                String categoryName = categories.get(selectedIndex).getCategoryName();
                int tabWidth = charWidth * categoryName.length();
                // tabOffsets holds the right edge of each tab, so entry selectedIndex - 1 is where
                // the selected tab starts. Example: charWidth 45px, itemPadding 48px, tabs "女装"
                // and "男装" give offsets 138 and 276; selecting index 2, named "鞋包", starts at 276
                // and scrolls to 276 - (90 + 48) / 3 - screenWidth / 2 = 230 - screenWidth / 2.
                categoryScroller.scrollTo(tabOffsets.get(selectedIndex - 1) -
                        (tabWidth + itemPadding) / 3 - screenWidth / 2, 0);
            } else {
                categoryScroller.scrollTo(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One listener serves all four views, dispatching on the clicked view's id.
     */
    private void bindClickListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.search_top:
                        openSearch();
                        break;

                    case R.id.search_type:
                        openSearchType();
                        break;
                    case R.id.iv_classify:
                        // The popup is built on first use from the categories present at that
                        // moment, and again after a reload brings new ones. If no categories have
                        // loaded yet, it stays null and nothing is shown.
                        if (categoryPopup == null) {
                            createCategoryPopup();
                        }

                        if (categoryPopup != null) {
                            categoryPopup.showAtAnchor(searchTopLayout, selectedIndex);
                        }
                        break;

                    // Shown on the error page; it repeats the same request as the first load.
                    case R.id.refresh_home_btn:
                        loadGoods();
                        break;
                }
            }
        };

        refreshButton.setOnClickListener(listener);
        searchTopLayout.setOnClickListener(listener);
        searchTypeLayout.setOnClickListener(listener);
        classifyIcon.setOnClickListener(listener);
    }

    private void createCategoryPopup() {
        if (categories == null || categories.isEmpty()) {
            return;
        }
        // Popup positions use the category indices, so a pick maps straight to the same tab and
        // page.
        categoryPopup = new ClassifyPopup(getActivity(), categories, new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                selectCategory(position);
            }
        });
    }

    private void openSearch() {
        // Event ids are passed through as given before each launch.
        ViewHelper.trackEvent("Y004");
        ViewHelper.launchActivityWithStr(getActivity(), "", SearchActivity.class);
    }

    private void openSearchType() {
        ViewHelper.trackEvent("YQ71");
        ViewHelper.launchActivity(getActivity(), SearchTypeActivity.class);
    }

    private void setupPager() {
        if (categories == null || categories.isEmpty()) {
            return;
        }

        // Old pages are taken out of the child fragment manager before a new adapter is set, so
        // fragments from the last load do not stay attached next to the new ones.
        removeFragments();
        pageFragments.clear();
        viewPager.removeAllViews();

        for (int i = 0; i < categories.size(); i++) {
            if (i == 0) {

                // Page 0 is always HomeCategoryFragment whatever category arrives first; the other
                // pages are built from each category's id.
                pageFragments.add(HomeCategoryFragment.newInstance(showFirstTab, ""));
                showFirstTab = false;
            } else {
                CouponDailyUpdateModel.Category category = categories.get(i);

                pageFragments.add(CategoryGoodsFragment.newInstance(category.getCategoryId(), ""));
            }
        }

        pagerAdapter = new FragmentTabAdapter(childFragmentManager, pageFragments);
        viewPager.setAdapter(pagerAdapter);
        // Matches the reset of selectedIndex in renderCategories so the pager and the strip start
        // together.
        viewPager.setCurrentItem(0);
    }

    private void removeFragments() {
        if (pageFragments != null && !pageFragments.isEmpty()) {
            // Each old fragment is detached and removed in one transaction, and
            // executePendingTransactions applies it at once so the new adapter starts with a clean
            // manager.
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            for (Fragment fragment : pageFragments) {
                transaction.detach(fragment);
                transaction.remove(fragment);
            }
            transaction.commit();
            childFragmentManager.executePendingTransactions();
        }
    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the shared index so a later tap unstyles the right previous tab.
                selectedIndex = position;

                scrollToSelected();
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Restyles from the page position alone, walking every strip child by view lookup rather than
     * tabHolders, so any mismatch left by the tap handlers is overwritten.
     */
    private void updateTabStyles(int position) {
        if (position == 0) {
            firstCategoryIndicator.setVisibility(View.VISIBLE);
            firstCategoryName.setTextColor(getActivity().getResources().getColor(R.color.main_color));
            firstCategoryName.setTextSize(15);
            firstCategoryName.getPaint().setFakeBoldText(true);
        } else {
            firstCategoryIndicator.setVisibility(View.GONE);
            firstCategoryName.setTextColor(getActivity().getResources().getColor(R.color._ff333333));
            firstCategoryName.getPaint().setFakeBoldText(false);
            firstCategoryName.setTextSize(13);
        }

        int count = categoryContainer.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = categoryContainer.getChildAt(i);
            View indicator = child.findViewById(R.id.bomPic);
            TextView nameView = child.findViewById(R.id.name);

            if (i == position) {
                indicator.setVisibility(View.VISIBLE);
                nameView.setTextColor(getActivity().getResources().getColor(R.color.main_color));
                nameView.getPaint().setFakeBoldText(true);
                nameView.setTextSize(15);

            } else {
                indicator.setVisibility(View.GONE);
                nameView.setTextColor(getActivity().getResources().getColor(R.color._ff333333));
                nameView.setTextSize(13);
                nameView.getPaint().setFakeBoldText(false);
            }
        }

    }


    //处理事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvents(IntHolder intHolder) {
        // Delivered on the main thread, so each branch may touch views directly.
        switch (intHolder.getValue()) {
            // Only marks the data as stale; the reload waits for onResume or for the fragment to
            // be shown.
            case EventActions.CHANGE_SEX:
                needRefresh = true;
                break;

            // Reloads at once, rebuilding tabs, pages and the popup.
            case EventActions.REFRESH_CATEGORY:
                loadGoods();
                break;

            case EventActions.NO_NET_WORK:
                // Before onCreateView there is no page to change; its own load decides what shows.
                if (netErrorLayout == null) break;
                netErrorLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                break;
        }
    }

    //有待刷新标记时重新加载数据
    private void refreshIfNeeded() {
        // The flag is cleared after the request is started, so one pending event causes one
        // reload.
        if (needRefresh) {
            loadGoods();
            needRefresh = false;
        }
    }

    /**
     * Moving the pager fires onPageSelected, which updates selectedIndex, the scroll position and
     * the tab styles.
     */
    public void resetToFirst() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onRefresh() {
        // Forwards the refresh to the visible page; every page must implement OnRefreshListener
        // for the cast to succeed.
        if (pageFragments == null || pageFragments.isEmpty()) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        OnRefreshListener listener = (OnRefreshListener) pageFragments.get(currentItem);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Keeps the indicator and name views of one strip tab so the tap handlers can restyle it
     * without searching its view again.
     */
    private class CategoryHolder {
        private View indicator;
        private TextView nameView;
    }


    /**
     * Bundle keys for newInstance and onCreate.
     */
    private static final String ARG_SHOW_FIRST_TAB = "param1";
    private static final String ARG_PARAM2 = "param2";

}
