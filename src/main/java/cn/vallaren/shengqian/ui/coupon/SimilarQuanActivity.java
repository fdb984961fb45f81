/*
 * Lists goods similar to the item whose id arrives as the intent extra ViewHelper.KEY_STR, one
 * page at a time. Refresh, load-more and loadNextPage all go through loadData, which marks a
 * request as running. handleResult clears that mark, fills the shared `items` list, and advances
 * `page`. When no more data can come, it sets `isLoading` back to true, so loadNextPage does
 * nothing from then on. A scroll listener shows a button once the list has moved past its first
 * rows, and tapping that button jumps back to the top.
 */
package cn.vallaren.shengqian.ui.coupon;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.model.SingleGoodsModel;
import cn.vallaren.shengqian.model.adapter.SimilarCouponAdapter;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.SimilarGoodsModel;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.ui.BaseActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.view.RefreshHeader;
import cn.vallaren.shengqian.view.ViewHelper;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimilarQuanActivity extends BaseActivity {

    private LRecyclerView recyclerView;
    /**
     * Next page to request: it is reset to 1 by pull-to-refresh and incremented only after a
     * non-empty page is appended.
     */
    private int page = 1;
    private List<SingleGoodsModel> items;
    /**
     * Read once from the intent in initData and sent with every request; getStringExtra gives null
     * if the extra is absent.
     */
    private String sourceId;
    private SimilarCouponAdapter adapter;

    private LinearLayout backButton;
    private TextView titleView;
    private TextView searchView;
    private LinearLayout emptyView;
    private ConstraintLayout container;
    /**
     * Hidden while the first visible position is 3 or less, and shown once it passes 3.
     */
    private View stickyButton;

    /**
     * True while a request runs and also after the last page, so loadNextPage then loads nothing
     * more.
     */
    private boolean isLoading = false;

    /**
     * bindViews must run before initData, because initData sets the text of titleView.
     */
    @Override
    protected void initView() {
        bindViews();
        initData();
        initRecyclerView();
        initListeners();
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.recyclerView);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.pageTitle);
        searchView = findView(R.id.searchCoupon);
        emptyView = findViewById(R.id.defaultLinear);
        container = findViewById(R.id.container);
        stickyButton = findViewById(R.id.stick);
    }

    private void initData() {
        ViewHelper.recordClickLog("YQ59");
        sourceId = getIntent().getStringExtra(ViewHelper.KEY_STR);

        items = new ArrayList<>();
        adapter = new SimilarCouponAdapter(items, this);
        titleView.setText(getString(R.string.similarCoupon));
    }


    private void initRecyclerView() {
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshHeader(new RefreshHeader(this));
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh calls loadData directly instead of going through loadNextPage, so it
                // still works after the end was reached and `isLoading` was left true.
                page = 1;
                // With foreground 1, loadData passes null as the last request argument instead of
                // this activity.
                loadData(1);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(1);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                // For example, position 4 shows the button and position 3 hides it; this is
                // checked on every scroll event.
                if (position > 3) {
                    stickyButton.setVisibility(View.VISIBLE);
                } else {
                    stickyButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back:
                        finish();
                        break;
                    case R.id.searchCoupon:
                        ViewHelper.launchActivity(SimilarQuanActivity.this, MainActivity.class);
                        break;
                    case R.id.stick:
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Jumps straight to the first row with no offset and no smooth scrolling;
                        // the scroll listener then hides the button again.
                        layoutManager.scrollToPositionWithOffset(0,0);
                        break;
                }
            }
        };

        backButton.setOnClickListener(clickListener);
        searchView.setOnClickListener(clickListener);
        container.setOnClickListener(clickListener);
        stickyButton.setOnClickListener(clickListener);

    }

    @Override
    protected void loadData(int foreground) {
        // Set before the request is sent so that loadNextPage cannot start a second request while
        // this one is pending.
        isLoading = true;
        // Foreground 0 passes this activity as the last argument, and any other value passes null.
        MineLogic.reqSimilarCoupons(sourceId, page, CallbackFactory.forActivity(this), foreground == 0 ? this : null);
    }

    @Override
    public void handleResult(ResponseResult result) {
        // Every reply clears the running flag first; the branches below set it again when the list
        // has ended.
        isLoading = false;
        if (result != null && !TextUtils.isEmpty(result.getBody())) {
            SimilarGoodsModel model = JsonUtils.fromJson(result.getBody(), SimilarGoodsModel.class);
            if (model.getCode() == 200) {
                List<SingleGoodsModel> content = model.getContent();
                if (page == 1 && (content == null || content.size() == 0)) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }

                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (page == 1) {
                    items.clear();
                }
                if (content == null || content.size() == 0) {
                    // The flag is set on purpose with no request running, so that loadNextPage
                    // stays idle after the last page.
                    isLoading = true;
                    recyclerView.setNoMore(true);
                    return;
                }
                page++;
                items.addAll(model.getContent());
                adapter.update(items);
                recyclerView.refreshComplete(model.getContent().size());

                // Fewer than 5 items marks the last page; for example 4 items stop paging, while 5
                // allow another request.
                if (content.size() < 5) {
                    isLoading = true;
                    recyclerView.setNoMore(true);
                }
                return;
            }
        }
        // This is reached for a null result, an empty body or a non-200 code; past page 1 the
        // failure is handled like the end of the list.
        if (page == 1) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            isLoading = true;
            recyclerView.setNoMore(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_similar_coupon;
    }


    // Loads the next page unless a request is running or there is nothing more to load
    public void loadNextPage() {
        if (!isLoading) {
            loadData(1);
        }
    }
}
