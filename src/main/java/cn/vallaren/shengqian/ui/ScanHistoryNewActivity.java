/*
 * Shows the scan history in an LRecyclerView with pull-to-refresh, load-more and sticky day group
 * headers. initView finds the views, creates the ScanHistoryAdapter over dataList and wires up the
 * list. Refresh and load-more both call loadData, which requests the current page of 20 from
 * MineLogic. handleResult wraps each returned coupon as an ITEM_GOODS entry, appends it to
 * dataList and advances page. The group listener reads the same dataList to name and draw each day
 * header, and empty or unparsable replies go to showEmptyOrNoMore.
 */
package cn.vallaren.shengqian.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.util.DateFormatUtils;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.model.adapter.ScanHistoryAdapter;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.FetchedCouponModel;
import cn.vallaren.shengqian.model.mine.ScanHistoryModel;
import cn.vallaren.shengqian.view.RefreshHeader;

import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScanHistoryNewActivity extends BaseActivity {


    private ScanHistoryAdapter adapter;
    private List<String> titleList;
    private LRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private int page = 1; // 页数
    private LinearLayout closeButton;


    /**
     * Rows shared by the adapter and the group listener. handleResult clears it on page 1 and
     * appends each later page.
     */
    private List<ScanHistoryAdapter.Data> dataList;

    public static void start(Context context){
        Intent intent = new Intent(context,ScanHistoryNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Views must be found before setUpList uses closeButton and recyclerView, and the
        // adapter must exist before it is wrapped. This fixes the order of these calls.
        findViews();
        createAdapter();
        setUpList();
    }

    private void findViews() {
        closeButton = findViewById(R.id.closed);

        emptyLayout = findViewById(R.id.defaultLinear);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void createAdapter(){
        dataList = new ArrayList<>();
        titleList = new ArrayList<>();
        adapter = new ScanHistoryAdapter(this, dataList);
    }
    private void setUpList(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 设置下拉刷新Progress显示样式
        recyclerView.setRefreshHeader(new RefreshHeader(this));
        LRecyclerViewAdapter wrapAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapAdapter);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
// 添加分割线
        PowerfulStickyDecoration divider;
        divider = PowerfulStickyDecoration.Builder.init(new PowerGroupListener() {
            @Override
            public String getGroupName(int position) {
                String groupName=null;
                // Decoration positions are shifted down by one before indexing dataList, so
                // position 1 maps to dataList index 0. Position 0, positions past the end and an
                // empty list give a null name.
                position=position-1;
                if(dataList!=null&&!dataList.isEmpty()&&dataList.size()>position&&position>=0){
                    groupName = DateFormatUtils.formatTimestamp(dataList.get(position).getCoupon().getCreateTime(), "-yyyy-MM-dd-");
                }
                return groupName;
            }

            @Override
            public View getGroupView(int position) {
                // Inflates a new date view for each requested group using the same one-position
                // shift, and returns null where no data row exists.
                View groupView=null;
                position=position-1;
                if(dataList.size()>position&&position>=0){
                    groupView = getLayoutInflater().inflate(R.layout.item_scan_history_title, null, false);
                    String date = DateFormatUtils.formatTimestamp(dataList.get(position).getCoupon().getCreateTime(), "-yyyy-MM-dd-");
                    ((TextView) groupView.findViewById(R.id.scanDate)).setText(date);
                }
                return groupView;
            }
        }).setGroupBackground(getResources().getColor(R.color._f2f2f2)).setGroupHeight(DensityUtils.dip2px(this, 20.0F)).build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page makes handleResult clear the old rows before adding the reply.
                page = 1;
                loadData(1);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more reuses page as handleResult left it; after each non-empty reply it
                // already points at the next page.
                loadData(1);
            }
        });

    }

    @Override
    protected void loadData(int type) {
        // Only an initial load (type 0) passes the activity as the last argument. Refresh and
        // load-more pass type 1, so they pass null.
        MineLogic.reqScanList(page, 20, CallbackFactory.forActivity(this), type==0?this:null);
    }


    //逻辑处理
    @Override
    public void handleResult(ResponseResult res) {
        if (res == null || StringUtils.isEmpty(res.getBody())) {
            showEmptyOrNoMore();
            return;
        }
        // A first page replaces the list, so the old rows are cleared before the reply is parsed.
        if (page == 1) {
            dataList.clear();
            titleList.clear();
            adapter.notifyDataSetChanged();
        }
        List<ScanHistoryAdapter.Data> tempDataList = new ArrayList<>();
        ScanHistoryModel model = JsonUtils.fromJson(res.getBody(), ScanHistoryModel.class);
        if (model == null || model.getContent() == null) {
            showEmptyOrNoMore();
            return;
        }
        List<FetchedCouponModel.FetchedCoupon>  pageCoupons = model.getContent();
        if (pageCoupons == null || pageCoupons.isEmpty()) {
            showEmptyOrNoMore();
        } else {
            tempDataList= appendData(tempDataList, pageCoupons);
            emptyLayout.setVisibility(View.GONE);
            // Reports how many rows this reply added, so the list can end its refresh or load-more
            // state.
            recyclerView.refreshComplete(tempDataList.size());
            dataList.addAll(tempDataList);
            adapter.update(dataList);
            // Marks no more data while fewer than 5 rows are loaded in total.
            if (dataList.size() < 5) {
                recyclerView.setNoMore(true);
            }
            page++;
        }
    }
    /**
     * Ends the pending refresh with no new rows. It shows the empty layout when nothing has been
     * loaded, and otherwise marks the list as having no more pages.
     */
    private void showEmptyOrNoMore(){
        recyclerView.refreshComplete(0);
        if(dataList==null||dataList.isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE); //没数据时显示view

        }else{
            recyclerView.setNoMore(true);
        }
    }
    /**
     * Wraps each coupon, in order, as an ITEM_GOODS row and returns the same list it was given.
     */
    private List<ScanHistoryAdapter.Data> appendData(List<ScanHistoryAdapter.Data> tempDataList, List<FetchedCouponModel.FetchedCoupon> pageCoupons){
        if (pageCoupons != null && !pageCoupons.isEmpty()) {
            for(int i=0;i<pageCoupons.size();i++){
                FetchedCouponModel.FetchedCoupon  coupon = pageCoupons.get(i);
                tempDataList.add(new ScanHistoryAdapter.Data(ScanHistoryAdapter.ITEM_GOODS,coupon));
            }
        }
        return tempDataList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_history_new;
    }
}
