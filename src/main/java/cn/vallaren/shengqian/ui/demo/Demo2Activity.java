/*
 * Demo screen that shows a CategoryAdapter in an LRecyclerView with a refresh header.
 * Pull-to-refresh loads nothing; it just ends after a fixed delay. A search_type view opens
 * SearchTypeActivity.
 */
package cn.vallaren.shengqian.ui.demo;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.ui.BaseListActivity;
import cn.vallaren.shengqian.ui.SearchTypeActivity;
import cn.vallaren.shengqian.view.RefreshHeader;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.adapter.CategoryAdapter;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

public class Demo2Activity extends BaseListActivity {

    @Override
    protected void initView() {
        // The base class setup runs first, before this screen looks up its own views.
        super.initView();

        final LRecyclerView lRecyclerView = findViewById(R.id.recyclerView);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerView.setRefreshHeader(new RefreshHeader(this));
        CategoryAdapter adapter = new CategoryAdapter(this);
        // The wrapper lets LRecyclerView place its refresh header around the category rows.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        lRecyclerView.setPullRefreshEnabled(true);
        lRecyclerView.setLoadMoreEnabled(true);

        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 2000 ms on the view's own handler, so refreshComplete runs on the UI
                // thread and the header stays visible for those two seconds.
                lRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reports 10 rows to the view so that it leaves the refreshing state,
                        // although no rows were added.
                        lRecyclerView.refreshComplete(10);
                    }
                }, 2000);
            }
        });

        findViewById(R.id.search_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.launchActivity(Demo2Activity.this, SearchTypeActivity.class);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_demo2;
    }
}
