/*
 * Shows a two-pane category browser: a ScrollView column of category names on the left and a
 * RecyclerView fed by CategoryKeysAdapter on the right, both built from the list
 * GoodsCategoryLogic returns. Categories load on resume or on being shown while none are held, on
 * the refresh button, and on a CHANGE_SEX event from EventBus. The fragment stays subscribed to
 * EventBus from onCreate to onDestroy. currentIndex is the shared selection: right-side scrolling
 * and left-row taps both go through selectCategory, which moves the highlight and keeps the chosen
 * row visible in the left ScrollView.
 */
package cn.vallaren.shengqian.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.listener.OnRefreshListener;
import cn.vallaren.shengqian.model.goods.GoodsCategoryModel;
import cn.vallaren.shengqian.model.logic.GoodsCategoryLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.model.EventActions;
import cn.vallaren.shengqian.model.holder.IntHolder;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.ui.SearchActivity;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.adapter.CategoryKeysAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 */
public class SearchTypeFragment extends Fragment implements OnRefreshListener {

    /**
     * Left-column index of the highlighted row. selectCategory reads it to clear the old row
     * before replacing it, and renderCategories resets it to 0.
     */
    private int currentIndex = 0;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String paramOne;
    private String paramTwo;

    private LinearLayout searchLayout;
    private LinearLayout netErrorLayout;
    private ScrollView scroller;
    private TextView refreshButton;
    private LinearLayout leftLayout;

    /**
     * Null until the first successful load; while it is null or empty, onResume and
     * onHiddenChanged request it again.
     */
    private List<GoodsCategoryModel.GoodsCategory> categories;
    private RecyclerView recyclerView;

    public SearchTypeFragment() {

    }

    public static SearchTypeFragment newInstance(String param1, String param2) {
        SearchTypeFragment fragment = new SearchTypeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }
        // Registration lasts from here until onDestroy, the span in which dealEvents can receive
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_type, container, false);
        bindViews(view);
        initBackground();
        bindClickListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a fragment that becomes visible with no categories reloads; hiding does nothing.
        if (!hidden) {
            if (categories == null || categories.isEmpty()) {
                loadCategories();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (categories == null || categories.isEmpty()) {
            loadCategories();
        }
    }

    private void bindViews(View view) {
        searchLayout = view.findViewById(R.id.search_layout);
        netErrorLayout = view.findViewById(R.id.searchNetError);
        leftLayout = view.findViewById(R.id.left_layout);
        refreshButton = view.findViewById(R.id.refresh_search_btn);
        scroller = view.findViewById(R.id.scroller);
        recyclerView = view.findViewById(R.id.recyclerView);
    }
    private void initBackground() {
        scroller.setBackgroundResource(R.color.white);
    }

    /**
     * One listener serves both views: the search bar logs a click and opens SearchActivity, and
     * the refresh button reloads the categories.
     */
    private void bindClickListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.search_layout:
                        ViewHelper.recordClickLog("YQ30");
                        ViewHelper.launchActivity(getActivity(), SearchActivity.class);

                        break;
                    case R.id.refresh_search_btn:
                        loadCategories();
                        break;
                    default:
                        break;
                }
            }
        };
        refreshButton.setOnClickListener(clickListener);
        searchLayout.setOnClickListener(clickListener);
    }

    /**
     * Each call sends a new request, and its result is handled by handleCategoryResult.
     */
    private void loadCategories() {
        GoodsCategoryLogic.reqGoodsCategoryAndKey(new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                handleCategoryResult(result);
            }
        }, getActivity());
    }

    private void handleCategoryResult(ResponseResult result) {
        // A missing result or empty body shows the error panel and leaves any earlier categories
        // and rows in place.
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            netErrorLayout.setVisibility(View.VISIBLE);
            return;
        }
        GoodsCategoryModel categoryModel = JsonUtils.fromJson(result.getBody(), GoodsCategoryModel.class);
        // Only code 200 with a list counts as success; a body that does not parse shows the panel.
        if (categoryModel != null && categoryModel.getCode() == 200 && categoryModel.getContent() != null) {
            netErrorLayout.setVisibility(View.GONE);
            categories = categoryModel.getContent();
            renderCategories();
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the left column, highlights row 0, and gives the RecyclerView a new layout manager
     * and an adapter over the new list. For the first row, currentIndex 0 is the row just added,
     * so selectCategory clears and then re-activates that same view.
     */
    private void renderCategories() {
        leftLayout.removeAllViews();
        currentIndex = 0;
        int categorySize = categories.size();
        for (int i = 0; i < categorySize; i++) {
            View categoryView = createCategoryView(i,categories.get(i).getType());
            leftLayout.addView(categoryView);
            if (i == 0 && categoryView != null) {
                selectCategory(i,categoryView,(TextView) categoryView.findViewById(R.id.name),
                        categoryView.findViewById(R.id.left));
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new CategoryKeysAdapter(categories,getActivity()));
        // On each scroll, the first visible adapter position selects the left row at that index; a
        // position with no matching row is ignored.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                int scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
                View categoryView = leftLayout.getChildAt(scrollPosition);
                if(categoryView!=null){
                    selectCategory(scrollPosition,categoryView,(TextView) categoryView.findViewById(R.id.name),
                            categoryView.findViewById(R.id.left));
                }

            }
        });

    }


    /**
     * Inflates one left row without attaching it; the caller adds it. Tapping the name logs the
     * click, highlights the row, and scrolls the RecyclerView so item idx starts 50dp above its
     * top edge, because the offset is negative.
     */
    private View createCategoryView(int index, String categoryName) {

        final int idx = index;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View categoryView = inflater.inflate(R.layout.homesearch_item, leftLayout,false);

        final View leftView = categoryView.findViewById(R.id.left);
        //渲染目录名称
        final TextView textView = categoryView.findViewById(R.id.name);
        textView.setText(categoryName);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHelper.recordClickLog("YQ29"+categoryName);
                selectCategory(idx,categoryView,textView,leftView);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(idx,DensityUtils.dpToPx(SearchTypeFragment.this.getContext(),-50));
            }
        });


        return categoryView;
    }

    /**
     * If no row exists at currentIndex, nothing changes, not even the new highlight. Otherwise the
     * old row is deactivated with its indicator hidden, the new row is activated with its
     * indicator shown, and currentIndex is updated. The ScrollView scrolls up when the row top is
     * above the viewport, or down so the row bottom meets the viewport bottom when the top is at
     * or below it. For example, scrollY 100, height 500, rowY 650 and rowHeight 50 give a downward
     * scroll of 650+50-600 = 100. Exceptions are printed and swallowed.
     */
    private void selectCategory(int index, View categoryView,TextView textView,View indicatorView) {
        try{
            View currentView = leftLayout.getChildAt(currentIndex);
            if(currentView!=null){
                TextView currentTextView = currentView.findViewById(R.id.name);
                currentView.setActivated(false);
                leftLayout.getChildAt(currentIndex).findViewById(R.id.left).setVisibility(View.INVISIBLE);
                categoryView.setActivated(true);
                indicatorView.setVisibility(View.VISIBLE);
                currentIndex = index;
                int scrollY =  scroller.getScrollY();
                int scrollHeight = scroller.getHeight();
                float rowY = leftLayout.getChildAt(currentIndex).getY();
                int rowHeight = leftLayout.getChildAt(currentIndex).getHeight();
                if(rowY - scrollY <0){
                    scroller.smoothScrollBy(0,(int)(rowY-scrollY));
                }
                if(scrollY+scrollHeight<=rowY){
                    int newScroll = (int)(rowY +rowHeight -(scrollY+scrollHeight));
                    scroller.smoothScrollBy(0,newScroll);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread. Only CHANGE_SEX reloads the categories; other values are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvents(IntHolder holder) {
        switch (holder.getValue()) {
            case EventActions.CHANGE_SEX:
                loadCategories();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新回调 选中第一个分类并滚动到顶部
     */
    @Override
    public void onRefresh() {
        // Before any rows exist, getChildAt(0) returns null and nothing happens.
        try{
            View categoryView = leftLayout.getChildAt(0);
            if(categoryView!=null){
                selectCategory(0,categoryView,(TextView) categoryView.findViewById(R.id.name),
                        categoryView.findViewById(R.id.left));
                recyclerView.scrollToPosition(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
