/*
 * Shows a paged, pull-to-refresh list of brand shops, with one extra footer row after the brands.
 * loadData asks BrandLogic for the current page, and handleResult parses the reply into the shared
 * brands list. handleResult then decides whether load-more stays enabled. The refreshing flag is
 * set once a short or empty page arrives. That flag blocks onLoadMore and switches the footer from
 * a spinner to end-of-list text. getListCount sets pageIndex, and getDefaultViewType reads it to
 * place the footer, so the count must be taken before rows are typed.
 */
package cn.vallaren.shengqian.ui.brand;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.model.brand.BrandShop;
import cn.vallaren.shengqian.model.brand.BrandShopListModel;
import cn.vallaren.shengqian.model.logic.BrandLogic;
import cn.vallaren.shengqian.ui.BaseActivity;
import cn.vallaren.shengqian.ui.BaseListActivity;
import cn.vallaren.shengqian.ui.SurpriseDetailActivity;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.list.XListView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MoreHeartActivity extends BaseListActivity {
    @Override
    protected void initView() {
        super.initView();
        ViewHelper.recordClickLog("YQ95");
        backButton = findViewById(R.id.back);
        brandListView = findViewById(R.id.wholeBrandList);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Load-more starts off and is turned on only by handleResult after a full page arrives.
        brandListView.setPullLoadEnable(false);
        brandListView.setPullRefreshEnable(true);
        // This activity is the listener, so pull gestures land in onRefresh and onLoadMore below.
        brandListView.setXListViewListener(this);
        adapter = new BaseActivity.ItemAdapter();
        brandListView.setAdapter(adapter);
    }

    @Override
    protected void onRestart() {
        // Every return to this screen reloads from the first page, so the list reflects changes
        // made elsewhere.
        onRefresh();
        super.onRestart();
    }

    @Override
    protected void loadData(int code) {
        // The code argument is ignored; the request always uses the current page and pageSize
        // fields.
        BrandLogic.reqBrandShopList(page, pageSize,
                CallbackFactory.forActivity(this), activity);
    }

    @Override
    public void handleResult(ResponseResult responseResult) {
        // Clearing loading here lets onLoadMore fire again, whether or not the reply parsed.
        loading = false;
        // With no body, or one that does not parse, the footer stops offering load-more, and
        // refresh and load indicators are stopped.
        BrandShopListModel model = null == responseResult ? null : JsonUtils.fromJson(responseResult.getBody(),
                BrandShopListModel.class);
        if (null == model) {
            brandListView.setPullLoadEnable(false);
            finishLoading();
            return;
        }
        List<BrandShop> list = model.getContent();
        // A refresh (itemCount 2) or the first page replaces the list, and a load-more appends.
        // After onRefresh, page 1 and itemCount 2 clear the list; after onLoadMore, page 2 and
        // itemCount 1 keep it.
        if (itemCount == 2 || page == 1) {
            brands.clear();
        }
        if (list == null || list.isEmpty()) {
            refreshing = true;
            brandListView.setPullLoadEnable(false);
        } else {
            brands.addAll(list);
            // A short page is taken as the last one. With 13 items and pageSize 20, refreshing
            // becomes true, load-more is disabled and the footer shows the end text.
            if (list.size() < pageSize) {
                refreshing = true;
                brandListView.setPullLoadEnable(false);
            } else {
                refreshing = false;
                brandListView.setPullLoadEnable(true);
            }
        }
        adapter.notifyDataSetChanged();
        finishLoading();
    }

    /**
     * Stops both indicators, since the caller does not know whether a refresh or a load-more
     * started the request.
     */
    private void finishLoading() {
        brandListView.stopRefresh();
        brandListView.stopLoadMore();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_more_brand;
    }

    @Override
    public void onRefresh() {
        page = 1;
        itemCount = 2;
        // Resets the end-of-list flag so the footer shows the spinner again while page 1 reloads;
        // the loading flag is not checked here.
        refreshing = false;
        loadData(0);
    }

    @Override
    public void onLoadMore() {
        // Skipped once the last page has arrived or while a request is still outstanding.
        if (!refreshing && !loading) {
            loading = true;
            itemCount = 1;
            // The page number advances before the request is sent.
            page++;
            loadData(0);
        }
    }

    /**
     * Outer-instance alias used by the anonymous click listener and by Glide.
     */
    private MoreHeartActivity activity = this;
    private List<BrandShop> brands = new ArrayList();
    private LinearLayout backButton;
    private XListView brandListView;
    /**
     * Holds the views of one row; only the fields for that row's type are filled.
     */
    public static class ViewHolder {
        private CircleImageView picView;
        private TextView titleView;
        private TextView discountView;
        private View dividerView;
        private ImageView loadingView;
        private TextView noMoreView;
    }
    public static void start(Context context) {
        Intent intent = new Intent(context, MoreHeartActivity.class);
        context.startActivity(intent);
    }

    /**
     * Counts one footer row past the brands, or zero rows when empty. With 20 brands this returns
     * 21, and the footer sits at position 20.
     */
    @Override
    protected int getListCount() {
        if (brands != null && !brands.isEmpty()) {
            pageIndex = brands.size() + 1;
        } else {
            pageIndex = 0;
        }
        return pageIndex;
    }

    @Override
    protected int getItemViewTypeCount() {
        return 2;
    }

    private int page = 1;
    private int pageSize = 20;
    private BaseActivity.ItemAdapter adapter;
    /**
     * Shared holder, overwritten on every getListItemView call.
     */
    private ViewHolder holder;

    @Override
    protected View getListItemView(int position, View view, ViewGroup parent) {
        int itemType = getDefaultViewType(position);
        if (view == null) {
            holder = new ViewHolder();
            switch (itemType) {
                case 0:
                    view = LayoutInflater.from(this).inflate(
                            R.layout.layout_brand_whole, parent, false);
                    holder.picView = view
                            .findViewById(R.id.brandPic);
                    holder.titleView = view
                            .findViewById(R.id.brandTitle);
                    holder.discountView = view
                            .findViewById(R.id.brandDiscounts);
                    holder.dividerView = view.findViewById(R.id.divide_line);
                    break;
                case 1:
                    // The footer uses the inherited layoutInflater rather than one taken from this
                    // context.
                    view = layoutInflater.inflate(R.layout.list_bom_load,
                            parent, false);
                    holder.loadingView = view
                            .findViewById(R.id.loading);
                    holder.noMoreView = view
                            .findViewById(R.id.tx_notip);
                    // The end text is set once at inflation; binding only toggles its visibility.
                    holder.noMoreView.setText(R.string.end_one);
                    break;
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // bindData
        switch (itemType) {
            case 0:
                view = bindBrandItem(holder, view, position, parent);
                break;
            case 1:
                // Guards against a holder that has no footer views.
                if (null != holder.noMoreView) {
                    // refreshing true means no more pages, so the end text replaces the spinner
                    // and its animation is cleared.
                    if (refreshing) {
                        holder.noMoreView.setVisibility(View.VISIBLE);
                        holder.loadingView.setVisibility(View.GONE);
                        holder.loadingView.clearAnimation();
                    } else {
                        holder.noMoreView.setVisibility(View.GONE);
                        holder.loadingView.setVisibility(View.VISIBLE);
                        startRotateAnimation(holder.loadingView);
                    }
                }
                break;
        }

        return view;
    }

    @Override
    protected int getDefaultViewType(int position) {
        // Only the last counted position is the footer. With pageIndex 21, position 20 is type 1
        // and 0 to 19 are brands.
        return (pageIndex - 1 == position) ? 1 : 0;
    }

    private View bindBrandItem(ViewHolder holder, View view, int position,
            ViewGroup parent) {

        final BrandShop brand = brands.get(position);
        holder.picView.setBorderWidth(2);
        holder.picView.setBorderColor(getResources().getColor(R.color._f2f2f2));
        Glide.with(activity).load(brand.getPic())
                .apply(ImageLoader.getOptions(3))
                .into(holder.picView);

        holder.titleView.setText(brand.getTitle());
        holder.discountView.setText(brand.getDiscount());
        // The last brand row has no divider below it, because the footer follows.
        if (position == brands.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // The listener is set again on every bind so it captures the brand now shown in a recycled
        // view. A click logs "YQ84" plus the id and opens the detail screen with that id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHelper.recordClickLog("YQ84" + brand.getId());
                ViewHelper.launchActivityWithStr(activity, brand.getId(),
                        SurpriseDetailActivity.class);
            }
        });
        return view;
    }

}
