/*
 * Shows brands in category tabs, each tab a ViewPager page holding its own pull-to-refresh list
 * whose rows are a brand banner followed by a horizontal strip of that brand's goods. Every
 * request goes through requestBrands, and replies are processed in handleResult. A default-mode
 * reply while tab 0 is showing rebuilds all tabs from its category list, and each reply then adds
 * its brands to the current tab's list, treating a page of fewer than 20 as the last. Per-tab
 * state lives in maps keyed by tab index: loaded brands, the page last requested and whether
 * paging has ended. onPageSelectedHook reloads the shared fields currentIndex, brandPage,
 * categoryId and refreshing from those maps, so the maps must be updated with every request.
 */
package cn.vallaren.shengqian.ui.brand;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.model.CommonGoodsModel;
import cn.vallaren.shengqian.model.brand.BrandItemModel;
import cn.vallaren.shengqian.model.brand.BrandListModel;
import cn.vallaren.shengqian.model.logic.BrandLogic;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.ui.BaseActivity;
import cn.vallaren.shengqian.ui.BaseListActivity;
import cn.vallaren.shengqian.ui.SurpriseDetailActivity;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.list.XListView;

import java.util.ArrayList;
import java.util.List;

public class NewHeartActivity extends BaseListActivity {

    /**
     * Self reference used as the Context inside anonymous listeners, where this would name the
     * listener instead.
     */
    private NewHeartActivity activity = this;
    private LinearLayout titleLayout;
    private HorizontalScrollView titleScroll;
    private ViewPager viewPager;
    private LinearLayout errorLayout;
    private ImageView moreBrandButton;
    /**
     * Page number sent by the next request for the current tab; onPageSelectedHook reloads it from
     * pageNums, refresh resets it to 1 and loadMore increments it before asking.
     */
    private int brandPage = 1;
    /**
     * Category sent with each request; it stays null until onPageSelectedHook first sets it, and
     * is "0" when the reply carried no categories.
     */
    private String categoryId;
    private int prevPage = 0;
    private int prevCategory = 0;
    private boolean emptyFlag;// 数据是否为空
    /**
     * Either typeLoad, set by loadMore to append a page, or typeDefault, set by refresh to replace
     * the list; only a typeDefault reply on tab 0 rebuilds the tabs. Switching tabs does not reset
     * it.
     */
    private int loadMode = 2;// 加载方式
    /**
     * These two values also serve as row view types in getGroupItemViewType: typeLoad marks the
     * footer row and typeDefault the empty-list row.
     */
    private final int typeLoad = 1;// 整个状态下的加载
    private final int typeDefault = 2;
    private int halfWidth = 0;

    private List<BrandListModel.BrandType> brandTypes;// 品牌分类
    /**
     * Keyed by tab index from 0; an adapter built with group type i + 1 finds its list under key
     * i, so adapters and keys must stay aligned.
     */
    private SparseArray<List<BrandItemModel>> goodsLists;// 每一个标题所对应的数据
    private List<BaseActivity.ItemAdapter> adapters;
    private List<XListView> listViews;
    private NewHeartActivity.BannerHolder holder;
    private BaseActivity.ViewPagerAdapter pagerAdapter;

    /**
     * SparseIntArray.get returns 0 for a missing key, so brandPage would become 0 for a tab that
     * was never given an entry.
     */
    private SparseIntArray pageNums;// 每个标题项的分页页面
    /**
     * Restored into refreshing when an empty tab is reopened; true blocks loadMore for that tab.
     */
    private SparseBooleanArray endFlags;// 每个标题项是否结束的标志
    /**
     * Entry i is the sum of the widths and spacings of tabs 0 through i, so it marks the right
     * edge of tab i plus its spacing; scrollTitleTo reads it.
     */
    private List<Integer> categoryOffsets;// 记录每个标题的X点
    private XListView firstListView;

     private int longTitleWidth = 0;//标题是四个字和两个字的布局宽度
     private int shortTitleWidth = 0;
     private int titleHeight;
     private int titleSpacing = 0;
     /**
      * Index into listViews, adapters, goodsLists, pageNums and endFlags; it changes only in
      * onPageSelectedHook.
      */
     private int currentIndex = 0;// 当前可见listview的index
     private boolean loadingFlag = false;// 是否正在加载
     private boolean pendingFlag = false;
     private int gridItemWidth = 0;
    private View topButton;// 返回顶部的按钮
    private int scrollWidth = 0;
    private int categoryCount;// 分类的个数

    /**
     * Row view type codes together with typeLoad (1) and typeDefault (2), which is why
     * getItemViewTypeCount returns 3. firstGroup is the adapter group type for the single page
     * built when there are no categories, mapped to goodsLists key 0.
     */
    private final int typeBanner = 0;
    private final int firstGroup = 1;
    private final int typeUnused3 = 2;
    @Override
    protected void initView() {
        ViewHelper.recordClickLog("YQ08");
        scrollWidth = screenWidth - ViewHelper.dpToPx(activity, 20);
        scrollWidth += 2;
        gridItemWidth = (int) ((screenWidth -ViewHelper.dpToPx(activity, 100)) / 3.0f);
        // Two-character titles get shortTitleWidth and any other length gets longTitleWidth;
        // titleSpacing is added after every tab when offsets are summed.
        longTitleWidth = ViewHelper.dpToPx(activity, 65);
        shortTitleWidth = ViewHelper.dpToPx(activity, 46);
        titleHeight = ViewHelper.dpToPx(activity, 37);
        titleSpacing = ViewHelper.dpToPx(activity, 26);
        halfWidth = (int)((screenWidth - ViewHelper.dpToPx(activity, 4)) / 2);
        // The collections are created before any request so loadData and handleResult can read
        // them before any tab exists.
        brandTypes = new ArrayList<>();
        goodsLists = new SparseArray<>();
        adapters = new ArrayList<>();
        listViews = new ArrayList<>();
        pageNums = new SparseIntArray();
        endFlags = new SparseBooleanArray();
        categoryOffsets = new ArrayList<>();
        titleLayout = findViewById(R.id.title_layout);
        titleScroll = findViewById(R.id.scrolllayout);
        moreBrandButton = findViewById(R.id.moreBrand);
        moreBrandButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHelper.recordClickLog("YQ83");
                MoreHeartActivity.start(activity);
            }
        });
        pagerAdapter = new BaseActivity.ViewPagerAdapter();
        viewPager = findView(R.id.viewpage);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new BaseActivity.PageChangeListener());
        topButton = findView(R.id.top);
        // Scrolls whichever tab's list is showing back to its top; getGroupView shows this button
        // once a row past position 2 is bound.
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listViews.get(currentIndex) != null) {
                    listViews.get(currentIndex).smoothScrollToPosition(0);
                }
            }
        });
        errorLayout = findView(R.id.neterror);
        findView(R.id.refresh_nine_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error screen starts again at page 1 in default mode, which
                // also rebuilds the tabs when tab 0 is current.
                refresh();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_buy;
    }


    /**
     * Requests only when the current tab has no brands yet, so a tab already loaded is not fetched
     * again; the page comes from brandPage, not from the pageIndex argument.
     */
    @Override
    protected void loadData(int pageIndex) {
        // 第一次初始化的时候
        if (goodsLists.get(currentIndex) == null || goodsLists.get(currentIndex).isEmpty()) {
            requestBrands(activity, categoryId);
        }
    }

    /**
     * The page is stored before sending, so the tab's entry matches what was last asked for even
     * if the user switches tabs before the reply arrives.
     */
    private void requestBrands(Context context, String categoryId) {
        pageNums.put(currentIndex, brandPage);
        // A reply that arrives after the user has moved to another tab is dropped; a dropped later
        // page is asked for again when that tab loads more.
        final int index = currentIndex, page = brandPage;
        final TaskCallback callback = CallbackFactory.forActivity(this);
        BrandLogic.reqBrandList(brandPage, categoryId, new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                if (index == currentIndex) {
                    callback.taskFinished(result);
                } else {
                    // A stale reply still clears loading, so loadMore on the new tab is not
                    // blocked. Example: if page 3 of tab 1 is dropped, pageNums for tab 1 goes
                    // back to 2; reopening that tab sets brandPage to 2, and loadMore increments
                    // it and asks for page 3 again.
                    loading = false;
                    if (page > 1)
                        pageNums.put(index, page - 1);
                }
            }
        }, context);
    }

    @Override
    public void refresh() {
        // Only the shared page number is reset here; requestBrands then writes 1 into pageNums for
        // the current tab.
        loadMode = typeDefault;
        brandPage = 1;
        requestBrands(null, categoryId);
    }


    @Override
    public void loadMore() {
        // Here refreshing acts as the end-of-list flag: it is true after a short page, an empty
        // page or a failure, so no further page is requested. Setting loading before the request
        // keeps repeated calls from sending a second one.
        if (!refreshing && listViews.get(currentIndex).getPullLoadEnable() && !loading) {
            loading = true;
            loadMode = typeLoad;
            brandPage++;
            requestBrands(null, categoryId);
        }
    }



    @Override
    public void handleResult(ResponseResult result) {
        // loading is cleared first so that every branch, failures included, lets loadMore run
        // again.
        loading = false;
        errorLayout.setVisibility(View.GONE);
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            // With no tab data at all the error screen is shown; otherwise the current tab keeps
            // its rows, paging stops and the footer shows that there is no more.
            if (goodsLists.size() == 0) {
                errorLayout.setVisibility(View.VISIBLE);
            }else {
                refreshing = true;
                if(listViews.size() > currentIndex){
                    listViews.get(currentIndex).setPullLoadEnable(false);
                }
                finishCurrentList();
            }
            return;

        }
        BrandListModel brandListModel = JsonUtils.fromJson(result.getBody(), BrandListModel.class);
        if (brandListModel != null && brandListModel.getCode() == 200) {
            // Only a fresh load on tab 0 rebuilds the tabs. This empties every tab's list and
            // adapter before the rows below are added under key 0.
            if (loadMode == typeDefault && currentIndex == 0) {
                setupBrandTabs(brandListModel);
                scrollTitleTo(0);//默认将标题移动到第一个位置
            }
            if (brandListModel.getContent() != null
                    && !brandListModel.getContent().getList().isEmpty()) {
                if(listViews.size() > currentIndex){
                    listViews.get(currentIndex).setPullLoadEnable(true);
                }
                refreshing = false;
                if (loadMode == typeDefault) {// 默认的时候清空原有数据
                    goodsLists.get(currentIndex).clear();
                }
                List<BrandItemModel> brands = brandListModel.getContent().getList();
                // In load-more mode the new page is appended, so pages accumulate in request
                // order.
                goodsLists.get(currentIndex).addAll(brands);
                // 判断新获得的数据是否小于20
                if (brands.size() < 20) {
                    // A page of fewer than 20 brands ends paging for this tab: refreshing set to
                    // true blocks loadMore, and endFlags keeps that state for when the tab is
                    // reopened. Example: 35 brands arrive as 20 and then 15, so the second reply
                    // stops paging.
                    refreshing = true;
                    //将状态保存起来
                    endFlags.put(currentIndex,refreshing);
                    listViews.get(currentIndex).setPullLoadEnable(false);
                } else {
                    refreshing = false;
                    endFlags.put(currentIndex,refreshing);
                    listViews.get(currentIndex).setPullLoadEnable(true);
                }
            } else {
                // An empty page also ends paging, and the rows already loaded stay.
                refreshing = true;
                //将状态保存起来
                endFlags.put(currentIndex,refreshing);
                listViews.get(currentIndex).setPullLoadEnable(false);
            }
            // emptyFlag makes getGroupCount return one row, which getGroupItemViewType renders as the
            // full-size default (empty) item.
            if (goodsLists.get(currentIndex) == null || goodsLists.get(currentIndex).isEmpty()) {
                emptyFlag = true;
            } else {
                emptyFlag = false;
            }
            finishCurrentList();
        } else {
            // A reply that cannot be parsed, or whose code is not 200, is handled the same way as
            // an empty body.
            if (goodsLists.size() == 0) {
                errorLayout.setVisibility(View.VISIBLE);
            }else {
                refreshing = true;
                if(listViews.size() > currentIndex){
                    listViews.get(currentIndex).setPullLoadEnable(false);
                }
                finishCurrentList();
            }
        }
    }

    /**
     * 完成加载
     */
    private void finishListLoad(XListView xListView) {
        // 停止下拉刷新
        xListView.stopRefresh();
        // 停止加载更多
        xListView.stopLoadMore();
    }

    /**
     * Stops the pull header and footer of the list being shown and redraws its adapter; the
     * adapters size check avoids indexing before any tab has been built.
     */
    private void finishCurrentList() {
        if (firstListView != null && loadMode == typeDefault && currentIndex == 0) {
            firstListView.stopRefresh();
            adapters.get(currentIndex).notifyDataSetChanged();
        } else if (adapters.size() > currentIndex) {
            // 停止下拉刷新
            listViews.get(currentIndex).stopRefresh();
            // 停止加载更多
            listViews.get(currentIndex).stopLoadMore();
            adapters.get(currentIndex).notifyDataSetChanged();
        }
    }

    private void setupBrandTabs(BrandListModel brandListModel) {
        //先停止原来的显示
        if(listViews != null && !listViews.isEmpty()){
            listViews.get(0).stopRefresh();//顺便停止刷新
        }
        // pageViews belongs to the base activity and backs the pager. Every per-tab collection
        // except pageNums is cleared, and pageNums is rewritten below for each new tab.
        pageViews.clear();
        listViews.clear();
        goodsLists.clear();
        adapters.clear();
        endFlags.clear();
        BrandListModel.Content content = brandListModel.getContent();
        List<BrandListModel.BrandType> tmpTypes = content.getBrandType();
        if (tmpTypes == null || content.getBrandType().size() == 0) {
            titleScroll.setVisibility(View.GONE);
            // listViews was just cleared, so this block builds one page without a title bar, using
            // group type firstGroup so its rows come from goodsLists key 0.
            if(listViews.size() != 1){
                goodsLists.put(0,new ArrayList<BrandItemModel>());
                View view = layoutInflater.inflate(R.layout.lay4_xlist,null);
                BaseActivity.ItemAdapter adapter = new BaseActivity.ItemAdapter(firstGroup);
                adapters.add(adapter);
                XListView xListView = view.findViewById(R.id.xlistview);
                xListView.setPullLoadEnable(false);
                xListView.setXListViewListener(this);
                xListView.setAdapter(adapter);
                xListView.setDivider(null);
                pageViews.add(view);
                listViews.add(xListView);

                pageNums.put(0, 1);
                endFlags.put(0, false);
                // In this branch the existing pager adapter is kept and only told that the page
                // set changed.
                pagerAdapter.notifyDataSetChanged();
            }
            return;
        } else {
            titleScroll.setVisibility(View.VISIBLE);
        }
        brandTypes = tmpTypes;
        categoryCount = brandTypes.size();
        // 生成标题数据
        rebuildTitleTabs();

        for (int i = 0; i < brandTypes.size(); i++) {
            // 初始化列表
            goodsLists.put(i, new ArrayList<BrandItemModel>());
            View view = layoutInflater.inflate(R.layout.lay4_xlist, null);
            // getGroupCount and bindBrandRow subtract one from this group type to find goodsLists
            // key i.
            BaseActivity.ItemAdapter adapter = new BaseActivity.ItemAdapter(i + 1);
            adapters.add(adapter);
            XListView xListView = view.findViewById(R.id.xlistview);
            xListView.setPullLoadEnable(false);
            xListView.setXListViewListener(this);
            xListView.setAdapter(adapter);
            xListView.setDivider(null);
            pageViews.add(view);
            listViews.add(xListView);
            // 初始化该Tag下的页面索引
            pageNums.put(i, 1);
            endFlags.put(i, false);
        }
        // A new pager adapter is set so the ViewPager drops the pages built for the old
        // categories. setCurrentItem(0) matches currentIndex, which is 0 because this method runs
        // only when tab 0 is current.
        pagerAdapter = new BaseActivity.ViewPagerAdapter();
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * 重建导航条的标题
     */
    private void rebuildTitleTabs() {
        titleLayout.removeAllViews();
        // Offsets are cleared so createTitleTab computes them again; each tab adds to the previous
        // tab's offset, so tabs must be built from index 0 upward.
        categoryOffsets.clear();
        for (int i = 0; i < categoryCount; i++) {
            titleLayout.addView(createTitleTab(i));
        }
    }

    /**
     * 创建标题单个标签
     *
     * @param index 标题下标
     * @return page标题节点
     */
    private View createTitleTab(int index) {
        View view = layoutInflater.inflate(R.layout.buy_toptitle_item, null);
        BrandListModel.BrandType brandType = brandTypes.get(index);
        ImageView bomPic = view.findViewById(R.id.bompic);
        TextView textView = view.findViewById(R.id.name);
        String name = brandType.getCategoryName();
        if (categoryOffsets.size() != brandTypes.size()) {
            // The offset is added only while the list has fewer entries than there are types,
            // which is the case during a rebuild after the clear. Example with dp taken as pixels:
            // titles of two and then four characters give 46 + 26 = 72 and 72 + 65 + 26 = 163.
            int offset = 0;
            // 获取前一个的偏移量
            if (index != 0) {
                offset = categoryOffsets.get(index - 1);
            }
            if (name.length() == 2) {
                offset += shortTitleWidth + titleSpacing;// 标题宽度 + 间距 + 前一个宽度
            } else {
                offset += longTitleWidth + titleSpacing;
            }
            categoryOffsets.add(offset);
        }
        textView.setText(name);
        if (name.length() == 2) {
            textView.setLayoutParams(new LinearLayout.LayoutParams(shortTitleWidth, titleHeight));
        } else {
            textView.setLayoutParams(new LinearLayout.LayoutParams(longTitleWidth, titleHeight));
        }
        // The highlight follows currentIndex, so the tabs must be rebuilt after currentIndex
        // changes for the highlight to move.
        if (currentIndex == index) {
            bomPic.setVisibility(View.VISIBLE);
            textView.setTextColor(getResources().getColor(R.color.main_color));
            textView.setTextSize(14);
        } else {
            bomPic.setVisibility(View.GONE);
            textView.setTextColor(0xff7f7f7e);
            textView.setTextSize(12);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index, true);
            }
        });
        return view;
    }

    @Override
    protected void onPageSelectedHook(int postion) {
        refreshing = false;//滚动立即改变是否刷新状态
        emptyFlag = false;//同上
        scrollTitleTo(postion);// 将标题移动到响应位置
        // finishListLoad runs before currentIndex is updated, so it stops the spinners on the list
        // being left, not on the new one.
        finishListLoad(listViews.get(currentIndex));
        currentIndex = postion;
        rebuildTitleTabs();//重新建立标题
        //更换当前的品牌分类id；
        if (brandTypes == null || brandTypes.size() == 0) {
            categoryId = "0";
        } else {
            // The category of the tab at the new position is used by any request made below.
            categoryId = "" + brandTypes.get(postion).getCategoryId();
        }
        //统计滚动的标题分类
        ViewHelper.recordClickLog("YQ93" + categoryId);
        brandPage = pageNums.get(currentIndex);//将page的值更新
        // A tab that already has brands is only redrawn; an empty tab gets its end flag back into
        // refreshing and requests its stored page, in whatever mode loadMode was last left.
        if (goodsLists.get(postion) != null && goodsLists.get(postion).size() != 0) {
            adapters.get(postion).notifyDataSetChanged();//先加载一次，其余的整体刷新生成
        } else {
            refreshing = endFlags.get(postion);
            requestBrands(null,categoryId);
        }
    }

    /**
     * 移动到index位置附近
     * 
     * @param index 位置下标
     */
    private void scrollTitleTo(final int index) {
        // Posted so it runs after pending layout of the rebuilt tab bar. The target x is the
        // offset, minus the tab width, minus half of (screen width minus tab width plus spacing).
        // Example with screenWidth 360 and the offsets above: tab 1 gives 163 - 65 - 160 = -62, a
        // negative target.
        titleScroll.post(new Runnable() {
            @Override
            public void run() {
                // Skips indexes that have no tab, such as 0 when the reply carried no categories.
                if (brandTypes.size() > index) {
                    if (brandTypes.get(index).getCategoryName().length() == 2) {
                        titleScroll.smoothScrollTo(categoryOffsets.get(index) - shortTitleWidth
                                - (screenWidth - shortTitleWidth + titleSpacing) / 2, 0);
                    } else {// 长度为4

                        titleScroll.smoothScrollTo(categoryOffsets.get(index) - longTitleWidth
                                - (screenWidth - longTitleWidth + titleSpacing) / 2, 0);
                    }
                }
            }
        });
    }

    @Override
    protected int getItemViewTypeCount() {
        return 3;
    }

    @Override
    protected int getGroupCount(int groupType) {
        // One row is added for the load-more footer. Example: 20 brands give 21 rows, pageIndex
        // becomes 21 and row 20 is the footer. emptyFlag is shared by all tabs and reflects the
        // last reply for the current tab.
        int rowCount = 0;
        if (emptyFlag) {
            rowCount = 1;
        } else {
            if (goodsLists.get(groupType - 1) == null) {
                rowCount = 0;
            } else {
                rowCount = goodsLists.get(groupType - 1).size() + 1;
                // pageIndex is overwritten with the row count so getGroupItemViewType and
                // maybeLoadMore can find the load-more row; it is unrelated to the page number in
                // brandPage.
                pageIndex = rowCount;
            }
        }
        return rowCount;
    }

    @Override
    protected int getGroupItemViewType(int group, int position) {
        // The footer test uses the pageIndex written by getGroupCount, so it depends on
        // getGroupCount having run for the same list.
        if (emptyFlag) {
            return typeDefault;
        } else if (pageIndex - 1 == position) {
            return typeLoad;
        } else
            return typeBanner;
    }

    private void maybeLoadMore(int position){
        // Starts the next page once the row being bound is within ten rows of the end. With 21
        // rows, binding row 10 gives 21 - 10 - 1 = 10 and triggers it. loadMore skips the
        // request while one is in flight or paging is disabled, so repeated binds send only one
        // request.
        if(pageIndex - position - 1 <= 10){
            loadMore();
        }
    }

    @Override
    protected View getGroupView(int groupType, int position, View convertView, ViewGroup parent) {
        // Runs on every bind, so scrolling to within ten rows of the end starts the next page.
        maybeLoadMore(position);
        View itemView = null;
        int resultType = getGroupItemViewType(groupType, position);
        if (convertView == null) {
            // A new holder is made for each newly inflated row view and kept as its tag; only the
            // fields for that row's type are filled.
            holder = new NewHeartActivity.BannerHolder();
            switch (resultType) {
                case typeBanner:
                    itemView = layoutInflater.inflate(R.layout.homeview_banneritem,
                            parent, false);
                    holder.pic = itemView.findViewById(R.id.itemPic);
                    holder.goodsContainer = itemView.findViewById(R.id.viewContainer);
                    // Goods views are inflated once per banner row view and reused on every later
                    // bind of that view.
                    fillGoodsViews(holder,parent);
                    break;
                case typeLoad:
                    itemView = layoutInflater.inflate(R.layout.list_bom_load,
                            parent, false);

                    holder.loadingIcon = itemView.findViewById(R.id.loading);
                    holder.noMoreText = itemView.findViewById(R.id.tx_notip);
                    break;
                case typeDefault:
                    itemView = layoutInflater.inflate(R.layout.list_item_default, parent, false);
                    itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    break;
            }
            itemView.setTag(holder);
        } else {
            holder = (NewHeartActivity.BannerHolder) convertView.getTag();
            itemView = convertView;
        }
        // Binding any row past position 2 shows the back-to-top button, and binding one of the
        // first three rows hides it.
        if (position > 2) {
            topButton.setVisibility(View.VISIBLE);
        } else {
            topButton.setVisibility(View.GONE);
        }
        switch (resultType) {
            case typeBanner:
                itemView = bindBrandRow(groupType, holder, itemView, position,parent);
                break;
            case typeLoad:
                if (holder.noMoreText != null) {
                    // When paging is off the footer says there is no more, except at position 0,
                    // where the footer is the only row because the tab has no brands.
                    if (listViews.get(currentIndex).getPullLoadEnable() == false) {
                        if (position == 0) {
                            holder.noMoreText.setVisibility(View.GONE);
                        } else {
                            holder.noMoreText.setVisibility(View.VISIBLE);
                        }
                        holder.loadingIcon.setVisibility(View.GONE);
                        holder.loadingIcon.clearAnimation();// reset
                    } else {
                        holder.noMoreText.setVisibility(View.GONE);
                        holder.loadingIcon.setVisibility(View.VISIBLE);
                        startRotateAnimation(holder.loadingIcon);
                    }
                }
                break;
            case typeDefault:
                break;
        }
        return itemView;
    }
    /**
     * 填充网格视图
     */
    private void fillGoodsViews(NewHeartActivity.BannerHolder holder, ViewGroup parent) {
        List<NewHeartActivity.GoodsHolder> goodsHolderList = new ArrayList<>();
        // Eleven goods slots per banner row: bindBrandRow shows at most this many goods for a
        // brand and leaves out any beyond that.
        for (int i = 0; i < 11; i++) {
            NewHeartActivity.GoodsHolder goodsHolder =
                    new NewHeartActivity.GoodsHolder();
            goodsHolder.rootView = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_goods_item, parent, false);
            goodsHolder.image = goodsHolder.rootView
                    .findViewById(R.id.image);
            goodsHolder.salePrice = goodsHolder.rootView.findViewById(R.id.salePrice);
            goodsHolder.couponPrice = goodsHolder.rootView.findViewById(R.id.couponPrice);
            goodsHolder.couponDescLayout = goodsHolder.rootView
                    .findViewById(R.id.couponDescLinear);
            goodsHolder.couponConditionText = goodsHolder.rootView
                    .findViewById(R.id.couponCondition);
            goodsHolder.couponValueText = goodsHolder.rootView
                    .findViewById(R.id.couponValue);
            goodsHolder.couponDrawLayout = goodsHolder.rootView
                    .findViewById(R.id.couponDescDraw);
            goodsHolderList.add(goodsHolder);
        }
        holder.setGoodsHolders(goodsHolderList);
        holder.lookMoreView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_goods_item_look_more, parent, false);
    }

    private View bindBrandRow(int group, final NewHeartActivity.BannerHolder holder, View convertView, int position, ViewGroup parent) {
        // The brand is found by group type minus one and row position; only banner-type rows reach
        // this method.
        final BrandItemModel data = goodsLists.get(group - 1).get(position);

    //    绑定数据进去
        listViews.get(currentIndex).setOnScrollListener(new XListView.ScrollListener() {
            @Override
            public void onViewScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        ImageLoader.loadUrl(holder.pic, data.getPicDetailBanner1(), activity, 4);
        final String brandId = data.getBrandId();
        List<CommonGoodsModel> goodsModels = data.getGoodsList();
        // A recycled row still holds the previous brand's goods views, so they are removed before
        // this brand's are added; the same view objects are reused from goodsHolders.
        if(holder.goodsContainer.getChildCount() != 0){
            holder.goodsContainer.removeAllViews();
        }
        if(goodsModels != null && !goodsModels.isEmpty()){
            final int size = goodsModels.size();

            LinearLayout.LayoutParams layoutParamsItem = null;
            List<NewHeartActivity.GoodsHolder> goodsHolderList = holder.getGoodsHolders();
            for (int index = 0;index < size && index < goodsHolderList.size();index++){
                final CommonGoodsModel goodsModel = goodsModels.get(index);
                //这里让GoodsHolder 和 CommonGoodsModel 紧密性联系起来
                NewHeartActivity.GoodsHolder goodsHolder = goodsHolderList.get(index);
                goodsHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpModel jumpModel = new JumpModel();
                        jumpModel.setProductId(goodsModel.getProductId());
                        // couponType must be a decimal integer string, because Integer.valueOf
                        // throws NumberFormatException otherwise.
                        jumpModel.setCouponType(Integer.valueOf(goodsModel.getCouponType()));
                        jumpTo(jumpModel, 4);
                    }
                });

                // A matched item with a coupon price shows the price layout; any other item has
                // its description parsed from couponValueShow.
                if (goodsModel.getMatchStatus() == 1 && !TextUtils.isEmpty(goodsModel.getCouponPrice()) ) {
                    goodsHolder.couponDescLayout.setVisibility(View.GONE);
                    goodsHolder.couponDrawLayout.setVisibility(View.VISIBLE);
                    goodsHolder.couponPrice.setText(goodsModel.getCouponPrice());
                } else {
                    goodsHolder.couponDescLayout.setVisibility(View.VISIBLE);
                    goodsHolder.couponDrawLayout.setVisibility(View.GONE);
                    if (goodsModel.getCouponValueShow().contains("满") && goodsModel.getCouponValueShow().indexOf("满") < goodsModel.getCouponValueShow().indexOf("减")) {
                        // Example: "满99减10" gives the condition "99" from between the two markers
                        // and the value "10" from after the "减" marker.
                        int firstIndex = goodsModel.getCouponValueShow().indexOf("满");
                        int secondIndex = goodsModel.getCouponValueShow().indexOf("减");
                        String condition = goodsModel.getCouponValueShow().substring(firstIndex + 1,secondIndex);
                        String couponValue = goodsModel.getCouponValueShow().substring(secondIndex, goodsModel.getCouponValueShow().length());
                        // couponValue begins at the "减" marker, so dropping its first character
                        // leaves only the amount.
                        if(!StringUtils.isEmpty(couponValue)){
                            couponValue = couponValue.substring(1, couponValue.length());
                        } else {
                            couponValue = "";
                        }
                        goodsHolder.couponConditionText.setText(condition);
                        goodsHolder.couponValueText.setText(couponValue);
                    }else {
                        // Coupon text lacking either marker, or with "减" first, hides the
                        // description block.
                        goodsHolder.couponDescLayout.setVisibility(View.GONE);
                    }
                }

                ImageLoader.loadUrl(goodsHolder.image,goodsModel.getPic(),activity,2);
                goodsHolder.salePrice.setText(goodsModel.getSalePrice());
                layoutParamsItem = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamsItem.setMargins(DensityUtils.dip2px(activity,5),0,0,0);
                holder.goodsContainer.addView(goodsHolder.rootView,layoutParamsItem);
            }
            // When a brand has four or more goods, an 80 by 125 dp look-more tile is added after
            // them with the same 5 dp left margin.
            if(goodsModels.size() >= 4){
                layoutParamsItem = new LinearLayout.LayoutParams(DensityUtils.dip2px(activity, 80),
                        DensityUtils.dip2px(activity, 125));
                layoutParamsItem.setMargins(DensityUtils.dip2px(activity,5),0,0,0);
                holder.goodsContainer.addView(holder.lookMoreView,layoutParamsItem);
            }
        }
        // Clicks on the strip outside a goods tile and clicks on the row itself both open the
        // brand detail screen with brandId; goods tiles have their own listener set above.
        holder.goodsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.launchActivityWithStr(activity,brandId,SurpriseDetailActivity.class);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.launchActivityWithStr(activity,brandId,SurpriseDetailActivity.class);
            }
        });
        return convertView;
    }

     /**
      * Views of one goods tile, looked up once in fillGoodsViews and then rebound for each brand.
      */
     private class GoodsHolder {
        private View rootView;
        private ImageView image;

        private TextView salePrice;//卖价
        private TextView couponPrice;//优惠券金额

        private LinearLayout couponDrawLayout;//显示优惠券金额的布局，选择满减和优惠券金额

        private LinearLayout couponDescLayout;//显示卖价与满减优惠券的布局
        private TextView couponConditionText;//显示满多少的条件
        private TextView couponValueText;//显示满减的值
    }
    /**
     * One holder shared by all row types: pic, goodsContainer, goodsHolders and lookMoreView are
     * set for brand rows, noMoreText and loadingIcon for footer rows, and none of them for the
     * empty row.
     */
    class BannerHolder {
        ImageView pic;
        TextView noMoreText;
        ImageView loadingIcon;
        private LinearLayout goodsContainer;

        private List<NewHeartActivity.GoodsHolder> goodsHolders;

        private View lookMoreView;
        public BannerHolder() {
        }
        public List<NewHeartActivity.GoodsHolder> getGoodsHolders() {
            return goodsHolders;
        }
        public void setGoodsHolders(List<NewHeartActivity.GoodsHolder> goodsHolders) {
            this.goodsHolders = goodsHolders;
        }
    }

    @Override
    protected void onPageStateChangedHook(int state) {

    }

    @Override
    protected void destroyPage(ViewGroup container, int position, Object object) {

    }

    @Override
    protected Object instantiatePage(ViewGroup container, int position) {
        //复用问题
        ViewParent parent = pageViews.get(position).getParent();
        // The page view is added only when it is not already a child of this container.
        // destroyPage removes nothing here, so a page that stays attached would otherwise be added
        // a second time. The view itself is returned as the page key.
        if (parent == null || parent != container) {
            container.addView(pageViews.get(position));
        }
        return pageViews.get(position);
    }

}
