/*
 * Shows the user's fetched coupons as a paged list with pull-to-refresh and load-more.
 * Pull-to-refresh and load-more both call loadData, which requests the page number held in `page`.
 * handleResult parses the JSON reply and applies it to the shared `coupons` list. On page 1 it
 * clears the list first, then appends the new items and advances `page`. Load-more is switched off
 * when a later page comes back empty or holds fewer than 5 items. The empty view replaces the list
 * when the first page has no items or the reply fails.
 */
package cn.vallaren.shengqian.ui.coupon;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.model.adapter.MyQuanAdapter;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.FetchedCouponModel;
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

public class MyQNewActivity extends BaseActivity {

    private MyQuanAdapter adapter;

    private LRecyclerView recyclerView;

    /**
     * The adapter is built over this list and is updated from it, so it is changed in place rather
     * than replaced.
     */
    private List<FetchedCouponModel.FetchedCoupon> coupons;

    /**
     * Next page to request: it starts at 1, is reset to 1 by pull-to-refresh, and rises only after
     * a non-empty page is appended; after two full pages it is 3.
     */
    private int page = 1;

    private LinearLayout backButton;
    private TextView titleView;
    private TextView searchView;
    private LinearLayout emptyView;

    private ConstraintLayout container;
    /**
     * The order matters: the views must be bound before the recycler setup uses them, and the
     * adapter must exist before initRecyclerView wraps it.
     */
    @Override
    protected void initView() {
        bindViews();
        initAdapter();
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
    }

    private void initAdapter() {
        ViewHelper.recordClickLog("YQ94");
        coupons = new ArrayList<>();
        adapter = new MyQuanAdapter(coupons,this);
    }

    private void initRecyclerView() {
        // Wraps the coupon adapter so that LRecyclerView can add its refresh header and load-more
        // footer around the rows.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshHeader(new RefreshHeader(this));
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes handleResult treat the reply as a first page, which clears
                // the old rows before the new ones are added.
                page = 1;
                loadData(0);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more leaves `page` alone because the last successful result already
                // advanced it to the next page.
                loadData(0);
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
                        MainActivity.needRefresh = 1;
                        ViewHelper.launchActivity(MyQNewActivity.this, MainActivity.class);
                        break;
                }
            }
        };

        backButton.setOnClickListener(clickListener);
        searchView.setOnClickListener(clickListener);
        container.setOnClickListener(clickListener);

    }

    /**
     * The foreground argument is not read here, and this activity is always passed as the last
     * argument to the request.
     */
    @Override
    protected void loadData(int foreground) {
        MineLogic.reqFetchedCoupons(page, CallbackFactory.forActivity(this), MyQNewActivity.this);
    }

    @Override
    public void handleResult(ResponseResult result) {
        if (result != null && !TextUtils.isEmpty(result.getBody())) {
            FetchedCouponModel model = JsonUtils.fromJson(result.getBody(), FetchedCouponModel.class);
            // Only code 200 is handled as data; any other code falls through to the failure
            // handling at the end of the method.
            if (model.getCode() == 200) {
                if (page == 1 && (model.getContent() == null || model.getContent().size() == 0)) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }

                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (page == 1) {
                    coupons.clear();
                }
                // An empty page after the first one means the list is complete, so `page` is not
                // advanced and load-more stops.
                if (model.getContent() == null || model.getContent().size() == 0) {
                    recyclerView.setNoMore(true);
                    return;
                }
                page++;
                coupons.addAll(model.getContent());
                adapter.update(coupons);
                // Passing the number of rows received ends the refresh or load-more state of the
                // view.
                recyclerView.refreshComplete(model.getContent().size());
                // A short page is taken as the last one; for example 3 items stop load-more, while
                // 5 items leave it on.
                if (model.getContent().size() < 5) {
                    recyclerView.setNoMore(true);
                }
                return;
            }
        }
        // This is reached when the result is null, the body is empty, or the code is not 200: on
        // the first page the empty view is shown, and on a later page load-more simply stops.
        if (page == 1) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            recyclerView.setNoMore(true);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_quan_new;
    }
}
