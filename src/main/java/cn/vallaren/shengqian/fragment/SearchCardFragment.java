/*
 * Drives a search screen where typing in the box requests suggested keys and swaps the hot-key
 * panel for a suggestion list, while hot keys and saved history appear as tappable tags in flow
 * layouts. A search starts from the search button, the keyboard's search action or a tag tap. Each
 * of these goes through HomeLogic.reqSearchKeyJump, and handleSearchResult then opens
 * SearchSpecificActivity with the box text, unless a returned landing page is taken by
 * ViewHelper.handleLoginGate. The two bottom tabs only toggle secondTabSelected and the content
 * area, and that flag travels with every search request and launch. History and hot keys are
 * rebuilt in onResume, so they reflect changes made while the screen was away.
 */
package cn.vallaren.shengqian.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.home.ExtendKeysModel;
import cn.vallaren.shengqian.model.home.HotSearchModel;
import cn.vallaren.shengqian.model.home.SearchKeyModel;
import cn.vallaren.shengqian.model.logic.HomeLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.ui.ToastUtil;
import cn.vallaren.shengqian.ui.dialog.CustomDialog;
import cn.vallaren.shengqian.ui.history.SearchHistory;
import cn.vallaren.shengqian.ui.search.SearchSpecificActivity;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.KeyboardUtils;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.adapter.SearchKeyAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class SearchCardFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach; it is the context for building tags and dialogs, hiding the keyboard,
     * showing toasts, and sending requests and launches.
     */
    private Activity activity;
    private SearchKeyAdapter relateSearchAdapter;
    /**
     * Latest box text, refreshed in afterTextChanged and on box clicks; updateData hands it to the
     * suggestion adapter together with the keys.
     */
    private String keyword;
    private EditText searchEdit;
    private FlowLayout hotSearchContainer;
    private ListView relateSearchList;
    private LinearLayout header;
    private LinearLayout hotSearchLayout;
    private LinearLayout historyLayout;
    private LinearLayout deleteHistoryButton;
    private FlowLayout historyContainer;
    private View rootView;
    private View contentView;
    private View clearButton;
    private List<String> historyKeys = new ArrayList<>();
    private TaskCallback searchCallback;
    private boolean historyVisible = true;
    /**
     * When false, the next suggestion response that has keys is dropped and the flag is set back
     * to true. A tag tap clears it, so the request fired by the text that searchKeyword writes
     * into the box does not open the suggestion list.
     */
    private boolean skipNextRelate = true;
    /**
     * Key taken from the launching intent; an empty value means there is none. It becomes the hint
     * again after clearing and is searched when the box is empty.
     */
    private String defaultHint = "";
    /**
     * Pixel sizes converted from dp in initViews; createKeyView uses tagPadding for horizontal
     * padding and tagHeight for each tag's height.
     */
    private int tagPadding;
    private int keyHeight;
    private int tagHeight;
    /**
     * Set by the bottom tabs and true while the second tab is chosen; passed to every search
     * request and result launch.
     */
    private boolean secondTabSelected;

    public SearchCardFragment() {
        // Required empty public constructor
    }

    public static SearchCardFragment newInstance(String param1, String param2) {
        SearchCardFragment fragment = new SearchCardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; any other Context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initViews and initBomTabs, because both find their
        // views through it.
        rootView = inflater.inflate(R.layout.fragment_search_card_type, container, false);
        initViews();
        initBomTabs();
        ImageView imageView = rootView.findViewById(R.id.riv_image);
        // Glide loads the banner asynchronously into riv_image, bound to the host activity's
        // lifecycle.
        Glide.with(activity).load("http://images.example/apppic/taobaosou.png").into(imageView);
        return rootView;
    }

    /**
     * Wires the two bottom tabs. The first shows its indicator and the content area and clears
     * secondTabSelected; the second hides the content area with GONE, shows its own indicator and
     * sets the flag. Both listeners capture the three views looked up here.
     */
    private void initBomTabs() {
        View firstTabIndicator = rootView.findViewById(R.id.one_bomPic);
        View secondTabIndicator = rootView.findViewById(R.id.two_bomPic);
        View contentArea = rootView.findViewById(R.id.fl_content);
        rootView.findViewById(R.id.ll_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstTabIndicator.setVisibility(View.VISIBLE);
                secondTabIndicator.setVisibility(View.INVISIBLE);
                contentArea.setVisibility(View.VISIBLE);
                secondTabSelected = false;
            }
        });
        rootView.findViewById(R.id.ll_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstTabIndicator.setVisibility(View.INVISIBLE);
                secondTabIndicator.setVisibility(View.VISIBLE);
                contentArea.setVisibility(View.GONE);
                secondTabSelected = true;
            }
        });
    }


    /**
     * Looks up every view, builds the suggestion callback, and wires the text watcher, editor
     * action, clear, search, history-delete and keyboard-hiding listeners. applyIntentHint runs
     * last because it writes into searchEdit's hint.
     */
    protected void initViews() {
        contentView = rootView;
        //热门搜索
        hotSearchContainer = rootView.findViewById(R.id.searchlayout);
        //清除按钮
        clearButton = rootView.findViewById(R.id.search_delet);
        // Converted for the current screen density: 41dp, 30dp and 14dp.
        keyHeight = ViewHelper.dpToPx(activity, 41);
        tagHeight = ViewHelper.dpToPx(activity, 30);
        tagPadding = ViewHelper.dpToPx(activity, 14);
        //搜索框
        searchEdit = rootView.findViewById(R.id.edittext);
        //完全体
        header = rootView.findViewById(R.id.header);
        //联想词上层
        relateSearchList = rootView.findViewById(R.id.relateSearch);
        //热门搜索上层
        hotSearchLayout = rootView.findViewById(R.id.hotSearch);
        //历史关键字上层
        historyLayout = rootView.findViewById(R.id.historySearchLinear);
        //清楚历史按钮
        deleteHistoryButton = rootView.findViewById(R.id.deleteHistory);
        //历史关键词列表
        historyContainer = rootView.findViewById(R.id.historySearchKeyContainer);
        //初始化关联表
        relateSearchAdapter = new SearchKeyAdapter("", new ArrayList<String>(), activity);
        // The adapter starts with an empty keyword and key list; each suggestion response replaces
        // both through updateData.
        relateSearchList.setAdapter(relateSearchAdapter);
        //关联表回调
        searchCallback = new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                // A null result, an empty body, or a model with no keys falls through to the
                // bottom, which hides the suggestions and shows the hot keys again.
                if (result != null && !TextUtils.isEmpty(result.getBody())) {
                    ExtendKeysModel extendKeysModel = JsonUtils.fromJson(result.getBody(), ExtendKeysModel.class);
                    if (extendKeysModel != null && extendKeysModel.getResult() != null
                            && !extendKeysModel.getResult().isEmpty()) {
                        // After a tag tap the flag is false: this response is dropped and the flag
                        // reset, and both panels keep their current visibility.
                        if (!skipNextRelate) {
                            skipNextRelate = true;
                            return;
                        }
                        relateSearchList.setVisibility(View.VISIBLE);
                        hotSearchLayout.setVisibility(View.GONE);
                        List<List<String>> relateKeys = extendKeysModel.getResult();
                        List<String> relateNormalKeys = new ArrayList<>();
                        // Only the first element of each result entry is shown, so [[a, x], [b,
                        // y]] becomes [a, b].
                        for (List<String> keys : relateKeys) {
                            relateNormalKeys.add(keys.get(0));
                        }
                        relateSearchAdapter.updateData(keyword, relateNormalKeys);
                        // Touching the list hides the keyboard; returning false lets the list
                        // still scroll and take item clicks.
                        relateSearchList.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                KeyboardUtils.hideKeyboard(activity, searchEdit);
                                return false;
                            }
                        });
                        return;
                    }
                }
                relateSearchList.setVisibility(View.GONE);
                hotSearchLayout.setVisibility(View.VISIBLE);
            }
        };
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty change sends a suggestion request, including text set by code in
                // searchKeyword, submitSearch or the clear button.
                String keyword = searchEdit.getText().toString();
                SearchCardFragment.this.keyword = keyword;
                if (!TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.VISIBLE);
                    // All responses go to the one shared searchCallback built above.
                    HomeLogic.reqExtendKeys(keyword, searchCallback, null);
                } else {
                    // Empty text hides the suggestions and the clear button and brings back the
                    // hot keys, without sending a request.
                    relateSearchList.setVisibility(View.GONE);
                    hotSearchLayout.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        // Clicks on the box go to onClick, which syncs the panels with the current text without
        // requesting suggestions.
        searchEdit.setOnClickListener(SearchCardFragment.this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard's Search passes a null event; a hardware Enter passes its key
                // down with the UNKNOWN case (0). Returning false leaves default handling in place.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == KeyEvent.KEYCODE_UNKNOWN)) {
                    submitSearch();
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged's empty branch, which hides the suggestions. The
                // hint then goes back to the intent key, or to the default string when there is
                // none.
                searchEdit.setText("");
                if (TextUtils.isEmpty(defaultHint)) {
                    searchEdit.setHint(getResources().getString(R.string.hint_enter_search_key));
                } else {
                    searchEdit.setHint(defaultHint);
                }
            }
        });
        //搜索按钮
        rootView.findViewById(R.id.ok_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same path as the keyboard's search action.
                submitSearch();
            }
        });
        deleteHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearHistoryDialog();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(activity, searchEdit);
            }
        });
        // Touches anywhere on the root hide the keyboard; returning false lets the root still
        // receive the click handled above.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(activity, searchEdit);
                return false;
            }
        });

        applyIntentHint();
    }

    /**
     * Builds a cancelable 270x109 dp dialog. Confirm clears the stored history, redraws the
     * history section (which is hidden if nothing is left) and dismisses; cancel only dismisses.
     */
    private void showClearHistoryDialog() {
        CustomDialog.CustomDialogBuilder customBuilder = new CustomDialog.CustomDialogBuilder(activity);
        final CustomDialog dialog = customBuilder.setContentLayout(R.layout.layout_delete_search_history)
                .setCancelable(true).setWidth(DensityUtils.dpToPx(activity, 270))
                .setHeight(DensityUtils.dpToPx(activity, 109))
                .setStyle(R.style.CustomDialogTheme).build();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cancel:
                        dialog.dismiss();
                        break;
                    case R.id.confirm:
                        SearchHistory.clearHistory();
                        refreshHistory();
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        // Both buttons share the one listener, which switches on view id.
        customBuilder.setViewClickListener(R.id.cancel, clickListener)
                .setViewClickListener(R.id.confirm, clickListener);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so history and hot keys are rebuilt after a search
        // or after history is cleared.
        refreshHistory();
        loadHotSearch(0);
    }

    protected void loadHotSearch(int type) {
        // Requests hot keys with a callback that CallbackFactory builds for this fragment.
        HomeLogic.reqHotKey(CallbackFactory.forHotSearch(this), activity);
    }

    /**
     * 展示历史关键词
     */
    private void refreshHistory() {
        // Reverses the stored list in place so its last entry comes first, trims it with
        // limitHistory, and rebuilds the tags. With no history, the whole section is set to GONE.
        List<String> cachedKeys = SearchHistory.getHistory();
        if (cachedKeys != null && !cachedKeys.isEmpty()) {
            Collections.reverse(cachedKeys);
            cachedKeys = limitHistory(cachedKeys);
            historyLayout.setVisibility(View.VISIBLE);
            // Old tags are removed first, so repeated calls do not stack duplicates.
            historyContainer.removeAllViews();
            for (int index = 0; index < cachedKeys.size(); ++index) {
                View keyView = createKeyView(cachedKeys.get(index));
                historyContainer.addView(keyView);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    private void applyIntentHint() {
        // When present, the ViewHelper.KEY_STR extra becomes both the hint and defaultHint, which
        // submitSearch falls back to when the box is empty.
        final String intentKey = activity.getIntent().getStringExtra(ViewHelper.KEY_STR);
        if (!TextUtils.isEmpty(intentKey)) {
            defaultHint = intentKey;
            searchEdit.setHint(intentKey);
        }
    }

    /**
     * Caps the tags by a byte budget with one allowed overflow. Empty keys are skipped, and keys
     * over 10 characters become their first 9 plus "...". Each key is appended to a running buffer
     * and kept while the buffer is at most 25 bytes. The first overflow still keeps the key and
     * empties the buffer; the second overflow stops the loop. For example, with four 8-character
     * ASCII keys the totals are 8, 16 and 24, all kept; the fourth reaches 32, is kept, and resets
     * the buffer.
     */
    private List<String> limitHistory(List<String> cachedKeys) {
        if (cachedKeys == null || cachedKeys.isEmpty()) {
            return null;
        }
        List<String> limitedKeys = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int lineCount = 0;
        for (int index = 0; index < cachedKeys.size(); ++index) {
            String key = cachedKeys.get(index);
            if (!TextUtils.isEmpty(key)) {
                if (key.length() > 10) {
                    key = key.substring(0, 9) + "...";
                }
                builder.append(key);
                // getBytes() uses the platform default charset (UTF-8 on Android), so each Chinese
                // character counts as three bytes.
                if (builder.toString().getBytes().length <= 25) {
                    limitedKeys.add(key);
                } else {
                    if (lineCount < 1) {
                        lineCount++;
                        // The buffer is emptied including this key, so the second line's budget
                        // starts again from zero.
                        builder.delete(0, builder.length());
                        limitedKeys.add(key);
                    } else {
                        break;
                    }
                }
            }
        }
        return limitedKeys;
    }

    /**
     * 构造检索词View
     *
     */
    private View createKeyView(final String key) {
        // Builds one tag with height tagHeight and horizontal padding tagPadding. Its text colour
        // and background come from selectors, so they can follow the activated state set below.
        Resources resources = getResources();
        TextView keyView = new TextView(activity);
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                tagHeight);
        keyView.setPadding(tagPadding, 0, tagPadding, 0);
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._12sp));
        keyView.setTextColor(getResources().getColorStateList(R.color.selector_color_hot_search));

        // The "_hot" marker is stripped from the text and the tag is drawn activated; for example,
        // "shoes_hot" shows "shoes".
        if (key.contains("_hot")) {
            keyView.setText(key.replace("_hot", ""));
            keyView.setActivated(true);
            keyView.getPaint();
        } else {
            keyView.setText(key);
            keyView.setActivated(false);
        }
        keyView.setGravity(Gravity.CENTER);
        keyView.setSingleLine(true);
        keyView.setEllipsize(TextUtils.TruncateAt.END);
        keyView.setBackgroundResource(R.drawable.selector_search_key);
        // Adds a 5dp gap above and below each tag and a 10dp gap to its right.
        layoutParams.setMargins(0, DensityUtils.dpToPx(activity, 5), DensityUtils.dpToPx(activity, 10), DensityUtils.dpToPx(activity, 5));
        keyView.setLayoutParams(layoutParams);
        keyView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        keyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag drops the suggestion response triggered by searchKeyword's
                // setText. The search uses the key without its marker.
                skipNextRelate = false;
                searchKeyword(key.replace("_hot", ""));
            }
        });
        return keyView;
    }

    /**
     * Only the search box is routed here. It shows or hides the clear button and suggestion list
     * by the current text, like afterTextChanged but without sending a request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edittext:
                keyword = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    relateSearchList.setVisibility(View.GONE);
                    hotSearchLayout.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始搜索，跳转搜索结果页
     *
     */
    private void submitSearch() {
        // Picks the key in this order. First, the box text when it has non-whitespace characters,
        // sent untrimmed. Next, defaultHint, written into the box with the cursor at its end.
        // Otherwise, the box is emptied and a toast shown. Only a non-empty key is sent.
        String keyword = "";
        if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            keyword = searchEdit.getText().toString();
        } else if(!TextUtils.isEmpty(defaultHint)){
            keyword = defaultHint;
            // This setText fires afterTextChanged, so a suggestion request goes out as well.
            searchEdit.setText(defaultHint);
            searchEdit.setSelection(defaultHint.length());
        }else {
            searchEdit.setText("");
            ToastUtil.showToast(activity,
                    getResources().getString(R.string.please_enter_search_key));
        }
        TaskCallback callback = new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                handleSearchResult(result);
            }
        };
        if(!TextUtils.isEmpty(keyword)){
            HomeLogic.reqSearchKeyJump(keyword, callback, activity,secondTabSelected);
        }
    }

    /**
     * 开始搜索，跳转搜索结果页
     *
     */
    public void searchKeyword(String keyword) {
        // Trims first, so whitespace-only input clears the box and shows a toast. Otherwise the
        // key is written into the box, where handleSearchResult later reads it for the launch, and
        // the jump request is sent.
        keyword = keyword.trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(activity, getString(R.string.please_enter_search_key));
            searchEdit.setText("");
        } else {
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
            TaskCallback callback = new TaskCallback() {
                @Override
                public void taskFinished(ResponseResult result) {
                    handleSearchResult(result);
                }
            };
            if(!TextUtils.isEmpty(keyword)){
                HomeLogic.reqSearchKeyJump(keyword, callback, activity,secondTabSelected);
            }
        }
    }

    /**
     * Every path opens SearchSpecificActivity with the box text and tab flag. The one exception is
     * when the body parses to content with a non-empty landing page and handleLoginGate returns
     * true for it.
     */
    private void handleSearchResult(ResponseResult result) {
        if (result != null && !StringUtils.isEmpty(result.getBody())) {
            SearchKeyModel searchKeyModel = JsonUtils.fromJson(result.getBody(), SearchKeyModel.class);
            if (searchKeyModel != null && searchKeyModel.getContent() != null
                    && !StringUtils.isEmpty(searchKeyModel.getContent().getLandingPage())
                    ) {
                SearchKeyModel.Content content = searchKeyModel.getContent();
                if (!ViewHelper.handleLoginGate(activity, 0, content.getLandingPage(),
                        content.getPageName())) {
                    ViewHelper.launchActivityWithFlag(activity, searchEdit.getText().toString(),secondTabSelected, SearchSpecificActivity.class);
                }
            } else {
                ViewHelper.launchActivityWithFlag(activity, searchEdit.getText().toString(),secondTabSelected, SearchSpecificActivity.class);
            }
        } else {
            ViewHelper.launchActivityWithFlag(activity, searchEdit.getText().toString(),secondTabSelected, SearchSpecificActivity.class);
        }
    }

    /**
     * 处理热门搜索关键字结果
     */
    public void handleHotSearchResult(ResponseResult result) {
        // A null result or an empty body does nothing, so the current hot-key tags stay.
        if (result != null && !TextUtils.isEmpty(result.getBody())) {
            HotSearchModel hotSearchModel = JsonUtils.fromJson(result.getBody(), HotSearchModel.class);
            // A body that does not parse gives no model; the last tags stay.
            if (hotSearchModel == null) {
                return;
            }
            String content = hotSearchModel.getContent();
            renderHotSearch(content);
        }
    }

    /**
     * 渲染热门搜索关键字
     *
     */
    private void renderHotSearch(String content) {
        // Splits on commas and adds one tag per non-empty piece; for example, "a,,b_hot" gives tag
        // a and an activated tag b. Empty content returns before removeAllViews, so old tags
        // remain.
        if (!TextUtils.isEmpty(content)) {
            String[] hotSearchKeys = content.split(",");
            hotSearchContainer.removeAllViews();
            for (int index = 0; index < hotSearchKeys.length; index++) {
                if (!TextUtils.isEmpty(hotSearchKeys[index])) {
                    View keyView = createKeyView(hotSearchKeys[index]);
                    hotSearchContainer.addView(keyView);
                }

            }
        }
    }
}
