/*
 * Runs a search screen in which each non-empty edit of the search box requests suggestions, and a
 * reply with results swaps the hot-word and history panel for a suggestion list. Submitting from
 * the keyboard, the search button, a tag or the clipboard popup sends the keyword to
 * reqSearchKeyJump; handleSearchKeyResult then opens a landing page or falls back to
 * SearchSpecificActivity with the box text. Hot words arrive through loadData and handleResult,
 * and history comes from SearchHistory, capped by limitTags. The flags showSuggestions and
 * needInputKey carry state between the tag clicks, the network callbacks and the lifecycle
 * methods.
 */
package cn.vallaren.shengqian.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.ui.dialog.CustomDialog;
import cn.vallaren.shengqian.ui.history.SearchHistory;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.KeyboardUtils;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.view.adapter.SearchKeyAdapter;
import cn.vallaren.shengqian.model.home.ExtendKeysModel;
import cn.vallaren.shengqian.model.home.HotSearchModel;
import cn.vallaren.shengqian.model.home.SearchKeyModel;
import cn.vallaren.shengqian.model.logic.HomeLogic;
import cn.vallaren.shengqian.ui.search.SearchSpecificActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apmem.tools.layouts.FlowLayout;

public class SearchActivity extends BaseActivity {
	private SearchActivity activity = SearchActivity.this;
	private FrameLayout containerLayout;

	private FlowLayout hotTagLayout;
	private View clearButton;
	private int headerHeight;// 搜索框
	private int tagHeight;// 关键词条
	private int tagPadding;// 关键词横向内边距
	private LinearLayout headerLayout;
	private ListView relateListView;
	private SearchKeyAdapter relateAdapter;
	private LinearLayout hotSearchLayout;
	/**
	 * Box text as of the last edit or tap on the box, handed to the suggestion adapter with each
	 * reply.
	 */
	private String currentKeyword;
	private TaskCallback relateCallback;
	private LinearLayout historyLayout;
	private LinearLayout deleteHistoryView;
	private FlowLayout historyFlow;

	private EditText searchEdit;

	/**
	 * True only until the first onPause, so the keyboard opens automatically on the first resume
	 * and stays hidden after returning to this screen.
	 */
	private boolean needInputKey = true;
	private boolean showSuggestions = true;
	/**
	 * Keyword passed in the intent; submitSearch uses it when the box is blank, and the clear
	 * button restores it as the hint.
	 */
	private String hintKey = "";

	@Override
	protected void initView() {
		containerLayout = findView(R.id.container);

		// 热词标签容器
		hotTagLayout = findView(R.id.searchlayout);
		clearButton = findView(R.id.search_delet);// 清除按钮

		headerHeight = ViewHelper.dpToPx(activity, 41);
		tagHeight = ViewHelper.dpToPx(activity, 30);
		tagPadding = ViewHelper.dpToPx(activity, 14);

		searchEdit = findView(R.id.edittext);

		headerLayout = findView(R.id.header);

		relateListView = findView(R.id.relateSearch);

		hotSearchLayout = findView(R.id.hotSearch);

		historyLayout = findView(R.id.historySearchLinear);
		deleteHistoryView = findView(R.id.deleteHistory);
		historyFlow = findView(R.id.historySearchKeyContainer);

		// The adapter starts with no keyword and no entries, and each suggestion reply replaces
		// its data.
		relateAdapter = new SearchKeyAdapter("",
				new ArrayList<String>(), this);
		relateListView.setAdapter(relateAdapter);
		// Shared callback for every suggestion request. An empty body, a model that fails to
		// parse, or an empty result list all fall through to the end and show the hot-word panel
		// instead.
		relateCallback = new TaskCallback() {

			@Override
			public void taskFinished(ResponseResult result) {
				if (result != null
						&& !TextUtils.isEmpty(result.getBody())) {
					ExtendKeysModel model = JsonUtils.fromJson(
							result.getBody(), ExtendKeysModel.class);
					if (model != null) {
						List<List<String>> results = model.getResult();
						if (results != null && !results.isEmpty()) {
							// showSuggestions is set false when a tag is tapped, so the suggestion reply
							// triggered by filling the box with that tag is dropped once, and the
							// flag is reset for later typing.
							if (!showSuggestions) {
								showSuggestions = true;
								return;
							}
							relateListView.setVisibility(View.VISIBLE);
							hotSearchLayout.setVisibility(View.GONE);
							List<String> relates = new ArrayList<String>();
							// Each result is a list whose first element is the suggestion text, so
							// replies of [["a","x"],["b","y"]] show "a" and "b".
							for (List<String> strings : results) {
								relates.add(strings.get(0));
							}

							relateAdapter.updateData(currentKeyword,
									relates);
							relateListView
									.setOnTouchListener(new OnTouchListener() {

										@Override
										public boolean onTouch(View v,
												MotionEvent event) {
											KeyboardUtils.hideKeyboard(activity,
                                                    searchEdit);
											return false;
										}
									});
							return;
						}
					}
				}

				relateListView.setVisibility(View.GONE);
				hotSearchLayout.setVisibility(View.VISIBLE);
			}
		};
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every non-empty change, including setText from code, sends a new suggestion
				// request through the shared relateCallback.
				String key = searchEdit.getText().toString();
				currentKeyword = key;
				if (!TextUtils.isEmpty(key)) {
					clearButton.setVisibility(View.VISIBLE);
					HomeLogic.reqExtendKeys(key,
                            relateCallback, null);
				} else {
					relateListView.setVisibility(View.GONE);
					hotSearchLayout.setVisibility(View.VISIBLE);
					clearButton.setVisibility(View.GONE);
				}
			}
		});
		searchEdit.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// The IME search button sends no key event; a real key submits on its ACTION_DOWN.
				if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}

				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
				// IME_ACTION_UNSPECIFIED is the action id sent with a hardware Enter key, so Enter
				// also submits. Returning false leaves the default editor handling in place.
				case EditorInfo.IME_ACTION_UNSPECIFIED:
					submitSearch();
					break;
				}
				return false;
			}
		});
		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text runs afterTextChanged, which hides the suggestion list and the
				// clear button.
				searchEdit.setText("");
				if (TextUtils.isEmpty(hintKey))
					searchEdit.setHint(getResources().getString(
							R.string.hint_enter_search_key));
				else
					searchEdit.setHint(hintKey);
			}
		});
		findView(R.id.ok_search).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						submitSearch();
					}
				});

		deleteHistoryView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showClearHistoryDialog();
			}
		});
		containerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyboardUtils.hideKeyboard(activity, searchEdit);
			}
		});
		// Returning false lets touches reach the container's click listener and its children after
		// the keyboard is hidden.
		containerLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyboardUtils.hideKeyboard(activity, searchEdit);
				return false;
			}
		});

		refreshHistory();

		setIntentHint();
	}

	private void setIntentHint() {
		// Runs after refreshHistory in initView, so an intent hint replaces the layout hint only
		// when it is non-empty.
		String hint = getIntent().getStringExtra(ViewHelper.KEY_STR);
		if (!TextUtils.isEmpty(hint)) {
			hintKey = hint;
			searchEdit.setHint(hint);
		}
	}

	private void showClearHistoryDialog() {
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(
				this);
		final CustomDialog dialog = builder
				.setContentLayout(R.layout.layout_delete_search_history)
				.setCancelable(true)
				.setWidth(DensityUtils.dpToPx(activity, 270))
				.setHeight(DensityUtils.dpToPx(activity, 109))
				.setStyle(R.style.CustomDialogTheme).build();
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					dialog.dismiss();
					break;
				// Clears the stored history and then rebuilds the panel, which hides it because
				// the history is now empty.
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
		builder.setViewClickListener(R.id.cancel, listener).setViewClickListener(R.id.confirm, listener);
		dialog.show();
	}

	private void refreshHistory() {
		List<String> tags = SearchHistory.getHistory();// 历史记录
		if (tags != null && !tags.isEmpty()) {
			// Reverses the list returned by SearchHistory before limiting, so the last stored
			// entry becomes the first tag.
			Collections.reverse(tags);
			tags = limitTags(tags);
			historyLayout.setVisibility(View.VISIBLE);
			historyFlow.removeAllViews();
			for (int i = 0; i < tags.size(); i++) {
				final String text = tags.get(i);
				// A keyword over 10 characters shows its first 9 and "...", and a tap searches it whole.
				View view = createTagView(text.length() > 10 ? text.substring(0, 9) + "..." : text, text);
				historyFlow.addView(view);
			}
		} else {
			historyLayout.setVisibility(View.GONE);
		}
	}

	private void fillHotTags(String content) {
		if (!TextUtils.isEmpty(content)) {
			// Content is a comma-separated list, and empty pieces are skipped, so "a,,b_hot"
			// yields two tags, the second one marked hot. An empty content leaves the current hot
			// tags untouched.
			String[] texts = content.split(",");

			hotTagLayout.removeAllViews();
			View view;
			for (int i = 0; i < texts.length; i++) {
				String text = texts[i];
				if (TextUtils.isEmpty(text)) {
					continue;
				}
				view = createTagView(text, text);
				hotTagLayout.addView(view);
			}
		}
	}

	/**
	 * Submits the box text, falling back to the intent hint and then to a prompt. Only the
	 * emptiness test uses the trimmed text; a non-blank box is sent as typed.
	 */
	private void submitSearch() {
		String key = "";
		if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
			key = searchEdit.getText().toString();
		} else if (!TextUtils.isEmpty(hintKey)) {
			key = hintKey;
			// Writing the hint into the box matters because handleSearchKeyResult reads the box
			// text, not the key sent.
			searchEdit.setText(hintKey);
			searchEdit.setSelection(hintKey.length());
		} else {
			searchEdit.setText("");
			ToastUtil.showToast(activity,
					getResources().getString(R.string.please_enter_search_key));
		}
		TaskCallback callback = new TaskCallback() {

			@Override
			public void taskFinished(ResponseResult result) {
				handleSearchKeyResult(result);
			}
		};
		if (!TextUtils.isEmpty(key)) {

			HomeLogic.reqSearchKeyJump(key,
					callback, this);
		}
	}

	/**
	 * Public entry used by tag clicks: trims the keyword, shows it in the box with the cursor at
	 * its end, then requests the keyword jump just as submitSearch does.
	 */
	public void searchKeyword(String key) {
		key = key.trim();
		if (TextUtils.isEmpty(key)) {
			ToastUtil.showToast(activity, getString(R.string.please_enter_search_key));
			searchEdit.setText("");
			return;
		}
		searchEdit.setText(key);
		searchEdit.setSelection(key.length());

		TaskCallback callback = new TaskCallback() {

			@Override
			public void taskFinished(ResponseResult result) {
				handleSearchKeyResult(result);
			}
		};
		if (!TextUtils.isEmpty(key)) {

			HomeLogic.reqSearchKeyJump(key,
					callback, this);
		}
	}

	/**
	 * Shows a 260dp-wide popup anchored to the header with a 41dp offset, offering the clipboard
	 * text as a search.
	 */
	private void showPreSearchPopup(final String text) {
		View popupView = layoutInflater.inflate(R.layout.pop_search, null);
		final DimPopupWindow popup = new DimPopupWindow(popupView,
				DensityUtils.dpToPx(activity, 260), ViewGroup.LayoutParams.WRAP_CONTENT,
				false);
		popup.showAtAnchor(headerLayout, DensityUtils.dpToPx(activity, 41));
		TextView preSearchText = popupView.findViewById(R.id.preSearchText);
		popupView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both popup actions hand an empty string to ClipboardHelper.copyToClipboard
				// before dismissing, so the same clip is not offered again if that empties the
				// clipboard.
				ClipboardHelper.copyToClipboard("");
				popup.dismiss();
			}
		});
		preSearchText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Filling the box first makes submitSearch send the clipboard text and later
				// launch the results page with it.
				searchEdit.setText(text);
				submitSearch();
				ClipboardHelper.copyToClipboard("");
				popup.dismiss();
			}
		});
		preSearchText.setText(String.format(getResources().getString(R.string.pre_search),
				text));
	}

	/**
	 * 检查剪切板内容，符合条件时弹出搜索提示
	 */
	public void checkClipboard() {
		// Called from onResume on every return to the screen, after the header's pending layout
		// work.
		ClipboardManager clipboard = (ClipboardManager) activity
				.getSystemService(CLIPBOARD_SERVICE);
		if (clipboard.hasPrimaryClip()) {
			ClipData clip = clipboard.getPrimaryClip();
			clipboard.getPrimaryClipDescription();

			String clipText = "";
			// Only the first clip item is read; items without text leave clipText empty and no popup
			// is shown.
			if (clip != null && clip.getItemAt(0) != null
					&& !TextUtils.isEmpty(clip.getItemAt(0).getText())) {
				clipText = clip.getItemAt(0).getText().toString();
			}

			if (!StringUtils.isEmpty(clipText) && !shouldIgnoreClipboard(clipText)) {
				showPreSearchPopup(clipText);
			}
		}
	}

	/**
	 * 判断是否需要过滤剪切板内容
	 */
	private boolean shouldIgnoreClipboard(String clipText) {
		// a.字符串 > 35个
		boolean isLongerThan35 = clipText.length() > 35;

		// b.匹配纯数字和纯英文字母
		boolean matchNumer = clipText.matches("[0-9]+");
		boolean matchLetter = clipText.matches("[a-zA-Z]+");

		// c.检测是否含有中文
		boolean containsChinese = containsChinese(clipText);

		// d.headImage为0的时候不检测剪切板
		boolean isUserNone = "0".equals(UserSession.tbSwitch);

		// Any one condition suppresses the popup: over 35 characters, only digits, only ASCII
		// letters, no CJK character in the range U+4E00 to U+9FA5, or tbSwitch equal to "0".
		return isLongerThan35 || matchNumer || matchLetter || !containsChinese
				|| isUserNone;
	}

	/**
	 * Returns true as soon as any one character falls in U+4E00 to U+9FA5; the pattern is compiled
	 * on each call.
	 */
	public boolean containsChinese(String str) {
		String regEx = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posting to the header view queues the work on the main thread after the pending layout,
		// so the box exists on screen before the keyboard is requested.
		headerLayout.post(new Runnable() {

			@Override
			public void run() {
				checkClipboard();
				relateListView.setVisibility(View.GONE);
				hotSearchLayout.setVisibility(View.VISIBLE);
				if (needInputKey) {
					KeyboardUtils.showKeyboard(activity, searchEdit);
				} else {
					KeyboardUtils.hideKeyboard(activity, searchEdit);
				}
			}
		});

	}

	/**
	 * Opens the landing page from the reply when one is given and handleLoginGate accepts it.
	 * Every other case, from a null or empty reply to a missing landing page to a refused one,
	 * opens SearchSpecificActivity with the current box text.
	 */
	private void handleSearchKeyResult(ResponseResult result) {
		if (result != null
				&& !StringUtils.isEmpty(result
						.getBody())) {
			SearchKeyModel model = JsonUtils.fromJson(
					result.getBody(), SearchKeyModel.class);
			if (model != null && model.getContent() != null
					&& !StringUtils.isEmpty(model
							.getContent()
							.getLandingPage())) {
				// 落地页无法处理时进入搜索结果页
				if (!ViewHelper.handleLoginGate(this, 0,
						model.getContent()
								.getLandingPage(),
						model.getContent()
								.getPageName())) {
					ViewHelper.launchActivityWithStr(activity,
							searchEdit.getText().toString(),
							SearchSpecificActivity.class);
				}
			} else {
				ViewHelper.launchActivityWithStr(activity,
						searchEdit.getText().toString(),
						SearchSpecificActivity.class);
			}
		} else {
			ViewHelper.launchActivityWithStr(activity,
					searchEdit.getText().toString(),
					SearchSpecificActivity.class);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.search;
	}

	@Override
	protected void loadData(int index) {
		// Requests the hot words; handleResult is the override that parses a hot-word reply into
		// tags.
		HomeLogic.reqHotKey(
				CallbackFactory.forActivity(this), activity);
	}

	@Override
	public void handleResult(ResponseResult result) {
		if (result != null
				&& !TextUtils.isEmpty(result.getBody())) {
			HotSearchModel model = JsonUtils.fromJson(
					result.getBody(), HotSearchModel.class);
			// JsonUtils may return null for a bad body: no hot words are shown then.
			if (model != null) {
				String key = model.getContent();
				fillHotTags(key);
			}
		}
	}

	/**
	 * Builds one tag: text is what is shown, key is what a tap searches. A "_hot" marker is
	 * removed from the shown text, and the tag is set activated so the color and background
	 * selectors can show it differently.
	 */
	private View createTagView(final String text, final String key) {
		Resources res = getResources();
		TextView textView = new TextView(this);
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight);
		textView.setPadding(tagPadding, 0, tagPadding, 0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				res.getDimension(R.dimen._12sp));
		textView.setTextColor(getResources().getColorStateList(
				R.color.selector_color_hot_search));
		if (text.contains("_hot")) {
			textView.setText(text.replace("_hot", ""));
			textView.setActivated(true);
			textView.getPaint();
		} else {
			textView.setText(text);
			textView.setActivated(false);
		}
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setEllipsize(TruncateAt.END);
		textView.setBackgroundResource(R.drawable.selector_search_key);
		// Margins are 5dp top and bottom and 10dp on the right, giving the horizontal and vertical
		// spacing between tags in the flow layout.
		params.setMargins(0, DensityUtils.dpToPx(this, 5), DensityUtils.dpToPx(this, 10), DensityUtils.dpToPx(this, 5));
		textView.setLayoutParams(params);
		// Shown text is filtered to 10 characters, matching the truncation of history tags.
		textView.setFilters(new InputFilter[] { new LengthFilter(10) });
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Suppresses the suggestion list that would otherwise open when searchKeyword puts
				// this tag's keyword into the box.
				showSuggestions = false;
				searchKeyword(key.replace("_hot", ""));
			}
		});
		return textView;
	}

	/**
	 * 按累计字节长度限制标签数目，超过10个字符的标签按截断加省略号计长；返回完整的关键词
	 */
	private List<String> limitTags(List<String> tags) {
		if (tags == null || tags.isEmpty()) {
			return null;
		}
		List<String> result = new ArrayList<>();
		StringBuilder rowText = new StringBuilder();
		int count = 0;
		for (int i = 0; i < tags.size(); i++) {
			String content = tags.get(i);
			if (TextUtils.isEmpty(content)) {
				continue;
			}
			String keyword = content;
			if (content.length() > 10) {
				// Tags longer than 10 characters are shown with their first 9 and "...", so a
				// 12-character tag counts as 12 bytes or more of text, not 10.
				content = content.substring(0, 9) + "...";
			}
			rowText.append(content);
			if (rowText.toString().getBytes().length > 25) {
				if (count >= 1) {
					// Returns without adding the tag that caused the second overflow.
					return result;
				}
                // The running text is cleared instead of restarted with the overflowing tag, so
                // that tag's length does not count toward the next limit.
                rowText.delete(0, rowText.length());
				count++;
                result.add(keyword);
			} else {
                result.add(keyword);
			}
		}
		return result;
	}

	@Override
	public void onPause() {
		// Leaves the screen with the keyboard hidden and the hot-word panel shown, and turns off
		// the automatic keyboard for later resumes.
		KeyboardUtils.hideKeyboard(this, searchEdit);
		relateListView.setVisibility(View.GONE);
		hotSearchLayout.setVisibility(View.VISIBLE);
		needInputKey = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open suggestion list; a second one finishes the
		// activity.
		if (relateListView.getVisibility() == View.VISIBLE) {
			relateListView.setVisibility(View.GONE);
			hotSearchLayout.setVisibility(View.VISIBLE);
		} else
			finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edittext:
			// A tap on the box repeats the text watcher's logic, so suggestions come back for
			// existing text after back or resume has hidden them.
			String key = searchEdit.getText().toString();
			currentKeyword = key;
			if (!TextUtils.isEmpty(key)) {
				clearButton.setVisibility(View.VISIBLE);
				HomeLogic.reqExtendKeys(key,
						relateCallback, null);
			} else {
				relateListView.setVisibility(View.GONE);
				hotSearchLayout.setVisibility(View.VISIBLE);
				clearButton.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		// Reads SearchHistory again on each restart from the stopped state, so the history panel
		// reflects entries stored while this screen was hidden.
		refreshHistory();
		super.onRestart();
	}

}
