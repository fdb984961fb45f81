/*
 * Shows a two-pane category browser: a scrollable column of category names on the left and a
 * RecyclerView of each category's keywords on the right, kept in step so that tapping a name
 * scrolls the list and scrolling the list highlights the name. loadData requests the categories,
 * handleResult stores them in categories, and showCategories builds both panes from that one list.
 * On every resume the clipboard is read, and copied text that contains a CJK ideograph, is at most
 * 35 characters long and is allowed by UserSession.tbSwitch is offered in a popup. Accepting the
 * popup asks the server whether the keyword has a landing page and otherwise opens a plain keyword
 * search.
 */
package cn.vallaren.shengqian.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.goods.GoodsCategoryModel;
import cn.vallaren.shengqian.model.home.SearchKeyModel;
import cn.vallaren.shengqian.model.logic.GoodsCategoryLogic;
import cn.vallaren.shengqian.model.logic.HomeLogic;
import cn.vallaren.shengqian.ui.search.SearchSpecificActivity;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.adapter.CategoryKeysAdapter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchTypeActivity extends BaseListActivity {
    private SearchTypeActivity activity = this;
    private LinearLayout leftLayout;
    private LinearLayout searchLayout, searchNetError;
    private TextView searchButton,refreshButton;
    private RecyclerView recyclerView;
    private ScrollView scrollView;
    /**
     * Stays null until the first successful handleResult, and showCategories needs it to be set.
     */
    private List<GoodsCategoryModel.GoodsCategory> categories;
    /**
     * Index of the highlighted left row. It starts at 0, which matches the row that showCategories
     * highlights first.
     */
    private int selectedIndex = 0;

    @Override
    protected void initView() {
        // The views must be looked up before bindClickListeners attaches listeners to them.
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        searchLayout = findViewById(R.id.search_layout);
        searchNetError = findViewById(R.id.searchNetError);
        leftLayout = findViewById(R.id.left_layout);
        refreshButton = findViewById(R.id.refresh_search_btn);
        searchButton = findViewById(R.id.search_btn);
        scrollView = findViewById(R.id.scroller);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void bindClickListeners() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener is shared by all three views, and the clicked view's id picks the
                // branch, so the search button and the whole search bar open the same screen.
                switch (view.getId()) {
                    case R.id.refresh_search_btn:
                        // The argument is not used, because loadData always sends the same
                        // category request.
                        loadData(0);
                        break;

                    case R.id.search_btn:
                    case R.id.search_layout:
                        ViewHelper.recordClickLog("YQ30");
                        ViewHelper.launchActivity(activity, SearchActivity.class);
                        break;
                    default:
                        break;

                }
            }
        };
        refreshButton.setOnClickListener(listener);
        searchButton.setOnClickListener(listener);
        searchLayout.setOnClickListener(listener);


    }

    private void showCategories() {
        // Clears the old rows so a reload does not add a second copy of every category.
        leftLayout.removeAllViews();
        int count = categories.size();
        for (int i = 0; i < count; i++) {
            View view = createCategoryView(i, categories.get(i).getType());
            leftLayout.addView(view);
            // Highlights the first category once its row has been added, because selectCategory
            // looks rows up by index in leftLayout.
            if (i == 0 && view != null) {
                selectCategory(i, view.findViewById(R.id.name), view.findViewById(R.id.left));
            }
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Both panes take their rows from the same categories list, which is why a list position
        // can be used as a left-row index below.
        recyclerView.setAdapter(new CategoryKeysAdapter(categories, activity));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
// 使用滚动监听
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pairs the first visible keyword position with the left row of the same index, so
                // the highlight follows the list while it scrolls.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                final int firstPosition =manager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition can return RecyclerView.NO_POSITION (-1), and
                // getChildAt then returns null: no row is selected then.
                View row = leftLayout.getChildAt(firstPosition);
                if (row != null) {
                    selectCategory(firstPosition, row.findViewById(R.id.name), row.findViewById(R.id.left));
                }

            }
        });
    }

    private View createCategoryView(final int index, final String name) {
        // Inflates against leftLayout without attaching it, so the row gets its layout params and
        // showCategories adds it itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.homesearch_item, leftLayout, false);
        final View leftView = view.findViewById(R.id.left);
        final TextView nameView = view.findViewById(R.id.name);
        nameView.setText(name);
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category name is added to the log tag, so each category's taps are logged
                // apart.
                ViewHelper.recordClickLog("YQ29" + name);
                selectCategory(index, nameView, leftView);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With a negative offset of 50dp, the item's top is placed 50dp above the list's
                // top edge instead of flush with it.
                int dimension =DensityUtils.dip2px(activity,-50);
                layoutManager.scrollToPositionWithOffset(index,dimension);

            }
        });
        return view;
    }

    private void selectCategory(int index, TextView nameView, View leftView) {

        try {
            // The previous row is found by its index in leftLayout. While that row does not exist,
            // the whole update is skipped and selectedIndex keeps its value.
            View oldRow = leftLayout.getChildAt(selectedIndex);
            if (oldRow != null) {
                TextView oldNameView = oldRow.findViewById(R.id.name);
                oldNameView.setActivated(false);
                leftLayout.getChildAt(selectedIndex).findViewById(R.id.left).setVisibility(View.INVISIBLE);
                nameView.setActivated(true);
                leftView.setVisibility(View.VISIBLE);
                selectedIndex = index;
                int scrollY = scrollView.getScrollY();
                int height = scrollView.getHeight();
                // getY gives the row's top inside leftLayout, the same coordinate space as the
                // ScrollView's scrollY.
                float locationY = leftLayout.getChildAt(selectedIndex).getY();
                int rowHeight = leftLayout.getChildAt(selectedIndex).getHeight();

                // The row starts above the visible part, so it scrolls up by the negative gap and
                // the row's top lands at the top edge.
                if (locationY - scrollY < 0) {
                    scrollView.smoothScrollBy(0, ((int) (locationY - scrollY)));
                }
                // The row's top is at or below the bottom edge, so it scrolls down until the row's
                // bottom lines up with it. For example, with scrollY 100, height 500, locationY
                // 650 and rowHeight 60 it scrolls by 650 + 60 - 600 = 110.
                if (scrollY + height <= locationY) {
                    scrollView.smoothScrollBy(0, ((int) (locationY + rowHeight - (scrollY + height))));
                }
            }
        } catch (Exception e) {
            // Any exception during the highlight is printed and swallowed, so a failed highlight
            // never stops the tap or scroll that caused it.
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The clipboard check is posted to searchLayout, so it runs after the current frame
        // instead of directly inside onResume.
        searchLayout.post(new Runnable() {

            @Override
            public void run() {
                checkClipboard();
            }
        });
    }

    private void showSearchPopup(final String keyword) {
        final View contentView = layoutInflater.inflate(R.layout.pop_search, null);
        // Passed to DimPopupWindow as false, so the popup stays open until one of its two buttons
        // dismisses it.
        boolean autoHide = false;
        final DimPopupWindow popup;
        int width = DensityUtils.dip2px(activity, 280);
        popup = new DimPopupWindow(contentView, width, LayoutParams.WRAP_CONTENT, autoHide);


        int padding = DensityUtils.dip2px(activity, 41);
        // Anchors the popup to the search bar, offset by 41dp.
        popup.showAtAnchor(searchLayout, padding);

        TextView preSearchText = contentView.findViewById(R.id.preSearchText);
        // 设置按钮事件的点击事件


        contentView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                // Both buttons hand an empty string to ClipboardHelper, and checkClipboard shows
                // no popup for empty text.
                ClipboardHelper.copyToClipboard("");
            }
        });
        preSearchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the server about the keyword before anything opens. The screen that opens
                // is chosen in handleSearchKeyResponse.
                requestSearchKey(keyword);

                ClipboardHelper.copyToClipboard("");
                popup.dismiss();
            }
        });

        // The keyword is inserted into the pre_search string resource, so the popup text shows the
        // copied text.
        preSearchText.setText(String.format(getResources().getString(R.string.pre_search), keyword));
    }


    /**
     * 查询词接口
     *
     * @param keyword
     */
    private void requestSearchKey(final String keyword) {
        TaskCallback taskCallback = new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                handleSearchKeyResponse(result, keyword);
            }
        };
        // An empty keyword sends no request, so no screen opens.
        if (!TextUtils.isEmpty(keyword)) {
            HomeLogic.reqSearchKeyJump(keyword, taskCallback, activity);
        }
    }

    /**
     * 处理查询词接口请求结果
     *
     * @param result
     * @param key
     */
    private void handleSearchKeyResponse(ResponseResult result, String key) {
        // Any failure, whether a null result, an empty body, a body that parses to null or no
        // landing page, ends in the same plain keyword search with key. Only a non-empty landing
        // page takes the other path.
        if (result != null && !StringUtils.isEmpty(result.getBody())) {
            SearchKeyModel searchKeyModel = JsonUtils.fromJson(result.getBody(), SearchKeyModel.class);
            if (searchKeyModel != null) {
                if (searchKeyModel.getContent() != null && !StringUtils.isEmpty(searchKeyModel.getContent().getLandingPage())) {
                    SearchKeyModel.Content content = searchKeyModel.getContent();
                    // A landing page sends the user through the login gate with the page and its
                    // name instead of the keyword search.
                    ViewHelper.handleLoginGate(this, 0, content.getLandingPage(), content.getPageName());
                } else {
                    ViewHelper.launchActivityWithStr(activity, key, SearchSpecificActivity.class);
                }
            } else {
                ViewHelper.launchActivityWithStr(activity, key, SearchSpecificActivity.class);
            }
        } else {
            ViewHelper.launchActivityWithStr(activity, key, SearchSpecificActivity.class);
        }

    }

    /**
     * 复制抓取淘口令
     */
    public void checkClipboard() {
        // Reads only the first clip item's text. A clip with no text leaves copiedText empty, and
        // then no popup is shown.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Nothing happens when the clipboard has no primary clip.
        if (clipboard.hasPrimaryClip()) {
            ClipData clipData = clipboard.getPrimaryClip();
            clipboard.getPrimaryClipDescription();
            String copiedText = "";
            if (clipData != null && clipData.getItemAt(0) != null && !TextUtils.isEmpty(clipData.getItemAt(0).getText())) {
                copiedText = clipData.getItemAt(0).getText().toString();
            }
            // The popup appears only for text that passes every check in isInvalidKeyword.
            if (!StringUtils.isEmpty(copiedText) && !isInvalidKeyword(copiedText)) {
                showSearchPopup(copiedText);

            }
        }
    }

    /**
     * Text is rejected if it is longer than 35 chars, all digits, all ASCII letters, or contains
     * no CJK ideograph. It is also rejected when UserSession.tbSwitch equals "0". The checks
     * overlap, so the containsChinese test alone already rejects pure digits or letters.
     */
    private boolean isInvalidKeyword(String copiedText) {
        // Every check can only set the flag to true, so any single rule rejects the text. For
        // example, "abc" fails both the letters rule and the CJK rule, while a short mixed text
        // such as "优惠123" passes unless tbSwitch is "0".
        boolean isInvalid = false;
        if (copiedText.length() > 35) {
            isInvalid = true;
        }
        if (copiedText.matches("[0-9]+")) {
            isInvalid = true;
        }
        if (copiedText.matches("[a-zA-Z]+")) {
            isInvalid = true;
        }
        if(!containsChinese(copiedText)){
            isInvalid = true;
        }
        if("0".equals(UserSession.tbSwitch)){
            isInvalid = true;
        }

        return isInvalid;
    }

    public boolean containsChinese(String str)
    {
        // The range U+4E00 to U+9FA5 covers the basic CJK Unified Ideographs block. find()
        // succeeds if even one such character is present.
        String chRegx = "[\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(chRegx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tb_searchext;
    }


    @Override
    protected void loadData(int i) {
        // The result goes back through the activity's callback into handleResult.
        GoodsCategoryLogic.reqGoodsCategoryAndKey(CallbackFactory.forActivity(this), activity);
    }

    /**
     * A code of 200 shows the categories and hides the error view. Every other outcome shows
     * searchNetError, a non-empty body that parses to no model included.
     */
    @Override
    public void handleResult(ResponseResult responseResult) {
        if (responseResult != null && !TextUtils.isEmpty(responseResult.getBody())) {
            GoodsCategoryModel goodsCategoryModel = JsonUtils.fromJson(responseResult.getBody(), GoodsCategoryModel.class);
            if (goodsCategoryModel != null && goodsCategoryModel.getCode() == 200) {
                searchNetError.setVisibility(View.GONE);
                categories = goodsCategoryModel.getContent();
                showCategories();
                return;
            }
        }
        searchNetError.setVisibility(View.VISIBLE);
    }

}
