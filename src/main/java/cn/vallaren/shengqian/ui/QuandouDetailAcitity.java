/*
 * Shows the signed-in user's score balance and a paged list of score entries, fetched one page at
 * a time through MineLogic.reqScoreList. handleResult parses each reply into scoreDetails and
 * score, then bindHeader fills the header and finishRefresh redraws the list; getListCount and
 * getDefaultViewType decide how many rows exist and whether the last one is a loading footer. The
 * page counter and the inherited refreshing flag are shared between these steps: refresh goes back
 * to page 1, loadMore moves to the next page only while refreshing is false, and a short or empty
 * page sets refreshing to true so later loadMore calls do nothing and the footer shows its tip
 * text.
 */
package cn.vallaren.shengqian.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.UserLoginHelper;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.ScoreModel;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.util.DateFormatUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.list.XListView;

import java.util.ArrayList;
import java.util.List;

public class QuandouDetailAcitity extends BaseListActivity {
    private XListView listView;
    private ItemAdapter adapter;
    /**
     * Entries from every page loaded since the last page-1 reply; a page-1 reply clears it, later
     * pages append to it.
     */
    private List<ScoreModel.ScoreDetail> scoreDetails;
    /**
     * Header data from the latest successful reply; bindHeader and the rule click handlers read
     * it, so they rely on a reply having been handled first.
     */
    private ScoreModel.Score score;
    private LinearLayout errorLayout;
    private ViewHolder holder;
    private String title;

    /**
     * View type ids returned by getDefaultViewType; getItemViewTypeCount reports two types to
     * match them.
     */
    private final int typeItem = 0;
    private final int typeLoading = 1;

    private QuandouDetailAcitity activity = this;
    /**
     * Page number sent with the next request; starts at 1, is raised only by loadMore and reset by
     * refresh.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.quandoudetail;
    }

    class ViewHolder {
        private TextView nameText;
        private TextView timeText;
        private TextView dounumText;

        private TextView tipText;
        private ImageView loadingIcon;
    }

    @Override
    protected void initView() {
        // Kept as the web page title for the two task buttons set up in bindHeader.
        title = getResources().getString(R.string.coupon_market);
        scoreDetails = new ArrayList<ScoreModel.ScoreDetail>();
        adapter = new ItemAdapter();
        listView = findViewById(R.id.xlistview);

        // Both pull gestures start off, and the activity registers itself as the list listener for
        // its refresh and loadMore.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);

        errorLayout = findView(R.id.errorlayout);
        findView(R.id.gocheck).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHelper.launchActivity(activity, CheckAcitity.class);
            }
        });
    }

    @Override
    protected void onRestart() {
        // Reloads from page 1 each time the activity comes back to the front, for example after
        // returning from a web page it opened.
        refresh();
        super.onRestart();
    }

    @Override
    protected void loadData(int stat) {
        // Requests whatever page currently holds; the stat argument plays no part in the request.
        MineLogic.reqScoreList(page, CallbackFactory.forActivity(this), activity);

    }

    @Override
    public void handleResult(ResponseResult result) {
        // A missing reply or an empty body leaves the list and header as they were.
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            return;
        }
        ScoreModel model = JsonUtils.fromJson(result.getBody(), ScoreModel.class);
        // Only code 200 changes anything; other codes are dropped without feedback.
        if (model.getCode() == 200) {
            score = model.getContent();
            // Page 1 replaces the list, so a refresh does not stack old entries under new ones.
            if (page == 1) {
                scoreDetails.clear();
            }
            if (!score.getScoreList().isEmpty()) {
                scoreDetails.addAll(score.getScoreList());
                // A page with fewer than 20 entries is treated as the last: refreshing becomes
                // true, which blocks further loadMore calls and switches the footer to its tip
                // text. For example a page of 20 keeps paging open, a page of 13 closes it.
                if (score.getScoreList().size() < 20) {
                    refreshing = true;
                    listView.setPullLoadEnable(false);
                }
            } else {
                // An empty page closes paging the same way.
                refreshing = true;
                listView.setPullLoadEnable(false);
            }
            // The error layout appears only when no entries at all have been loaded across all
            // pages.
            if (scoreDetails.size() == 0) {
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.GONE);
            }
            // The header is bound after the list is updated because its description visibility
            // depends on scoreDetails.
            bindHeader();
            finishRefresh();
        }
    }

    /**
     * Ends both pull indicators and redraws the list from the current scoreDetails.
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the header views on every call and sets their click listeners again, so repeat
     * calls only replace the earlier listeners and the rule links read the latest score.
     */
    private void bindHeader() {
        TextView dounumView = findViewById(R.id.dounum);
        TextView ruleView = findViewById(R.id.rule);
        View ruleIcon = findViewById(R.id.ruleicon);
        TextView douDesView = findViewById(R.id.doudes);
        View take = findViewById(R.id.take);
        View make = findViewById(R.id.make);
        if (scoreDetails.size() == 0) {
            douDesView.setVisibility(View.GONE);
        } else {
            douDesView.setVisibility(View.VISIBLE);
        }
        dounumView.setText(score.getScoreCount());
        take.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the click under its tag, then opens the task list in FLWebActivity with
                // type 2 plus the user id and token in the query string.
                ViewHelper.recordClickLog("YQ44");
                String params = "?" + "userId=" + UserLoginHelper.getUserId() + "&type="
                        + "2" + "&token=" + UserLoginHelper.getToken();
                String url = buildUrl("http://api.coupon.example:9998/voucher/taskList", params);
                UserSession.webTitle = title;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putInt("type", 1);
                FLWebActivity.start(activity, bundle);
            }
        });

        make.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same as the take button except the query carries type 1.
                ViewHelper.recordClickLog("YQ43");
                String params = "?" + "userId=" + UserLoginHelper.getUserId() + "&type=" + "1"
                        + "&token=" + UserLoginHelper.getToken();
                String url = buildUrl("http://api.coupon.example:9998/voucher/taskList", params);
                UserSession.webTitle = title;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putInt("type", 1);
                FLWebActivity.start(activity, bundle);
            }
        });

        ruleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rule text and its icon do the same thing: log the click, set a fixed page
                // title and open the help URL from score.
                ViewHelper.recordClickLog("YQ45");
                UserSession.webTitle = "券币规则";
                ViewHelper.launchActivityWithStr(activity, score.getScoreHelpUrl(), FLWebActivity.class);
            }
        });

        ruleIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHelper.recordClickLog("YQ45");
                UserSession.webTitle = "券币规则";
                ViewHelper.launchActivityWithStr(activity, score.getScoreHelpUrl(), FLWebActivity.class);
            }
        });
    }

    /**
     * Plain concatenation, so params must already start with '?'; for example "/list" and "?a=1"
     * give "/list?a=1".
     */
    private String buildUrl(String url, String params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append(params);
        return sb.toString();
    }

    @Override
    protected int getItemViewTypeCount() {
        return 2;
    }

    /**
     * The row count is also stored in pageIndex, which getDefaultViewType reads. For example 5
     * entries give 5 rows with no footer; 20 entries give 21 rows with the footer at position 20.
     */
    @Override
    protected int getListCount() {
        int count;
        if (scoreDetails.size() == 0) {
            count = 0;
        } else {
            int size = scoreDetails.size();
            // from 6 items on, one extra row holds the load-more footer
            if (size < 6) {
                pageIndex = size;
            } else {
                pageIndex = size + 1;
            }
            count = pageIndex;
        }
        return count;
    }

    @Override
    protected int getDefaultViewType(int position) {
        // pageIndex above 6 means getListCount added a footer, which is then the last position;
        // pageIndex is only updated in getListCount, so that must run before this.
        if (pageIndex > 6) {
            if (pageIndex - 1 == position) {
                return typeLoading;
            } else {
                return typeItem;
            }
        } else {
            return typeItem;
        }

    }

    @Override
    protected View getListItemView(int position, View convertView, ViewGroup parent) {
        // The holder field is overwritten for every row, so the holder used below is always the
        // one belonging to this view.
        int type = getDefaultViewType(position);
        View view = null;
        if (convertView == null) {
            // New views get a holder filled only with the fields of their own type; reused views
            // bring their holder back through the tag.
            holder = new ViewHolder();
            view = convertView;
            switch (type) {
            case typeLoading:
                view = layoutInflater.inflate(R.layout.list_bom_load, parent, false);
                holder.loadingIcon = view.findViewById(R.id.loading);
                holder.tipText = view.findViewById(R.id.tx_notip);
                view.findViewById(R.id.bglayout).setBackgroundColor(Color.WHITE);
                break;
            case typeItem:
                view = layoutInflater.inflate(R.layout.quandoudetail_item, parent, false);
                holder.nameText = view.findViewById(R.id.name);
                holder.timeText = view.findViewById(R.id.time);
                holder.dounumText = view.findViewById(R.id.dounum);
                break;
            }
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        switch (type) {
        case typeLoading:
            // tipText is set only in footer holders, so this check skips a holder that was built
            // for an item row.
            if (holder.tipText != null) {
                // refreshing true means no more pages, so the tip shows and the spinner stops;
                // otherwise the loading icon shows and keeps rotating.
                if (refreshing) {
                    holder.tipText.setVisibility(View.VISIBLE);
                    holder.loadingIcon.setVisibility(View.GONE);
                    holder.loadingIcon.clearAnimation();
                } else {
                    holder.tipText.setVisibility(View.GONE);
                    holder.loadingIcon.setVisibility(View.VISIBLE);
                    startRotateAnimation(holder.loadingIcon);
                }
            }
            break;
        case typeItem:
            // Item rows return here, so only the footer row reaches the empty click listener
            // below.
            return bindItem(holder, view, position);
        }
        // swallow clicks on the footer row
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    /**
     * Fills an item row from the entry at the same position; positive amounts get a '+' sign, so 5
     * shows "+5", -3 shows "-3" and 0 shows "0". The time is formatted from the creation millis.
     */
    private View bindItem(ViewHolder holder, View view, int pos) {
        ScoreModel.ScoreDetail item = scoreDetails.get(pos);
        holder.nameText.setText(item.getComment());
        holder.timeText.setText(DateFormatUtils.formatMillis(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        String deposit = "";
        if (item.getDeposit() > 0) {
            deposit = "+" + item.getDeposit();
        } else {
            deposit = item.getDeposit() + "";
        }
        holder.dounumText.setText(deposit);
        return view;
    }

    @Override
    public void refresh() {
        // Resets the page and reopens paging by clearing refreshing, then requests page 1, whose
        // reply clears the list.
        page = 1;
        itemCount = 2;
        refreshing = false;
        loadData(0);
    }

    @Override
    public void loadMore() {
        // Does nothing once a short or empty page has set refreshing.
        if (!refreshing) {
            itemCount = 1;
            page += 1;
            loadData(0);
        }
    }
}
