/*
 * Hosts three panes, agoGoFragment, grossFragment and comeFragment, behind a three-button radio
 * group and shows one at a time. The ENTER_TYPE launch extra (-1, 0 or 1) picks the first pane and
 * checked button. Later radio changes call switchTab and move the arrow marker under the chosen
 * button. showTimeSpans builds the three button labels from a comma-separated string, and a
 * calendar-write permission flow, driven by pendingCalendarRequest and EasyPermissions request
 * code 200, lets comeFragment.requestRemind run once the permission is held.
 */
package cn.vallaren.shengqian.ui.sales;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.ui.BaseListActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import com.alibaba.baichuan.trade.biz.core.config.AlibcConfigAdapter;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SalesActivity extends BaseListActivity implements EasyPermissions.PermissionCallbacks {

	private SalesActivity activity = SalesActivity.this;
	private GrossSalesFragment grossFragment;
	private AgoGoSalesFragment agoGoFragment;
	private ComeSalesFragment comeFragment;
	private RadioGroup radioGroup;
	/**
	 * Current pane code: -1 for agoGoFragment, 0 for grossFragment and 1 for comeFragment.
	 * switchTab keeps it updated.
	 */
	private int enterType;
	private RadioButton firstRadio;
	private RadioButton secondRadio;
	private RadioButton thirdRadio;
	private View firstArrow;
	private View secondArrow;
	private View thirdArrow;
	private RelativeLayout container;
	/**
	 * Set from outside through setPendingCalendarRequest. While it is false, the permission
	 * methods below neither request the permission nor call requestRemind.
	 */
	private boolean pendingCalendarRequest = false;

	/**
	 * Passes the pane code as ENTER_TYPE; readEnterType falls back to 0, the grossFragment pane,
	 * when the extra is missing.
	 */
	public static void start(Context context, int enterType) {
		Intent intent = new Intent(context, SalesActivity.class);
		intent.putExtra("ENTER_TYPE", enterType);
		context.startActivity(intent);
	}

	private void readEnterType() {
		enterType = getIntent().getIntExtra("ENTER_TYPE", 0);
	}

	@Override
	protected void initView() {
		super.initView();
		readEnterType();
		ViewHelper.recordClickLog("YQ74");
		findView(R.id.closed).setOnClickListener(activity);
		agoGoFragment = findView(R.id.previousFragment);
		comeFragment = findView(R.id.nextFragment);
		grossFragment = findView(R.id.curFragment);
		firstRadio = findView(R.id.firstRadio);
		secondRadio = findView(R.id.secondRadio);
		thirdRadio = findView(R.id.thirdRadio);
		radioGroup = findView(R.id.radioGroup);
		container = findView(R.id.container);
		firstArrow = findView(R.id.firstArrow);
		secondArrow = findView(R.id.secondArrow);
		thirdArrow = findView(R.id.thirdArrow);
		// The button is checked before the listener is attached, so no onCheckedChanged fires and
		// switchTab runs once here. A code other than -1, 0 or 1 checks no button, and switchTab
		// then hides every pane.
		switch (enterType) {
			case -1:
				firstRadio.setChecked(true);
				break;
			case 0:
				secondRadio.setChecked(true);
				break;
			case 1:
				thirdRadio.setChecked(true);
				break;
		}
		switchTab(enterType);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button logs its own click code, shows its pane and moves the visible arrow
				// under itself.
				switch (checkedId) {
					case R.id.firstRadio:
						ViewHelper.recordClickLog("YQ78");
						switchTab(-1);
						firstArrow.setVisibility(View.VISIBLE);
						secondArrow.setVisibility(View.INVISIBLE);
						thirdArrow.setVisibility(View.INVISIBLE);
						break;
					case R.id.secondRadio:
						ViewHelper.recordClickLog("YQ79");
						switchTab(0);
						firstArrow.setVisibility(View.INVISIBLE);
						secondArrow.setVisibility(View.VISIBLE);
						thirdArrow.setVisibility(View.INVISIBLE);
						break;
					case R.id.thirdRadio:
						ViewHelper.recordClickLog("YQ80");
						switchTab(1);
						firstArrow.setVisibility(View.INVISIBLE);
						secondArrow.setVisibility(View.INVISIBLE);
						thirdArrow.setVisibility(View.VISIBLE);
						break;
				}
			}
		});
	}

	@Override
	protected void loadData(int page) {

	}

	@Override
	public void handleResult(ResponseResult responseResult) {

	}

	/**
	 * Needs exactly three comma-separated parts, for the first, second and third buttons; any
	 * other count leaves the labels unchanged. Each part is formatted into its string resource.
	 * The text before the first newline gets 16dp bold, and the rest 9dp. Example: "a,b,c" puts a
	 * into previous_time, b into current_time and c into next_time.
	 */
	public void showTimeSpans(String dateTimeArrays) {
		String[] arrays = dateTimeArrays.split(",");
		if (arrays.length == 3) {
			AbsoluteSizeSpan bigSize = new AbsoluteSizeSpan(DensityUtils.dpToPx(activity, 16.0F));
			AbsoluteSizeSpan smallSize = new AbsoluteSizeSpan(DensityUtils.dpToPx(activity, 9.0F));
			StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
			String preTime = String.format(getResources().getString(R.string.previous_time), arrays[0]);
			int preBreak = preTime.indexOf("\n");
			SpannableString preText = new SpannableString(preTime);
			preText.setSpan(bigSize, 0, preBreak, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			preText.setSpan(styleSpan, 0, preBreak, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			preText.setSpan(smallSize, preBreak, preTime.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			firstRadio.setText(preText);
			String curTime = String.format(getResources().getString(R.string.current_time), arrays[1]);
			int curBreak = curTime.indexOf("\n");
			SpannableString curText = new SpannableString(curTime);
			curText.setSpan(bigSize, 0, curBreak, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			curText.setSpan(styleSpan, 0, curBreak, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			curText.setSpan(smallSize, curBreak, curTime.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			secondRadio.setText(curText);
			String nextTime = String.format(getResources().getString(R.string.next_time), arrays[2]);
			int nextBreak = nextTime.indexOf("\n");
			SpannableString nextText = new SpannableString(nextTime);
			nextText.setSpan(bigSize, 0, nextBreak, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			nextText.setSpan(styleSpan, 0, nextBreak, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			nextText.setSpan(smallSize, nextBreak, nextTime.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			thirdRadio.setText(nextText);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sales;
	}

	/**
	 * Hides all three panes, then shows the one for type: showFragment when it is already
	 * initialised, show otherwise. Any other type leaves every pane hidden but is still stored in
	 * enterType.
	 */
	public void switchTab(int type) {
		resetFragments();
		switch (type) {
			case -1:
				if (agoGoFragment.getIsInited()) {
					agoGoFragment.showFragment();
				} else {
					agoGoFragment.show();
				}
				break;
			case 0:
				if (grossFragment.getIsInited()) {
					grossFragment.showFragment();
				} else {
					grossFragment.show();
				}
				break;
			case 1:
				if (comeFragment.getIsInited()) {
					comeFragment.showFragment();
				} else {
					comeFragment.show();
				}
				break;
		}
		enterType = type;
	}

	private void resetFragments() {
		agoGoFragment.hide();
		comeFragment.hide();
		grossFragment.hide();
	}

	public void setPendingCalendarRequest(boolean pending) {
		this.pendingCalendarRequest = pending;
	}

	/**
	 * EasyPermissions calls this method again once request code 200 is granted.
	 * pendingCalendarRequest is still true then, so the first branch runs requestRemind and clears
	 * the flag.
	 */
	@AfterPermissionGranted(200)
	public void reqCalendarPermission() {
		if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_CALENDAR)) {
			if (pendingCalendarRequest) {
				comeFragment.requestRemind();
				pendingCalendarRequest = false;
			}
		} else {
			if (pendingCalendarRequest) {
				LogUtils.log(AlibcConfigAdapter.TAG,
						"cameraTask: \u6ca1\u6709\u6743\u9650\uff0c\u9700\u8981\u7533\u8bf7\u6743\u9650");
				EasyPermissions.requestPermissions(
						SalesActivity.this,
						getString(R.string.request_calendar_permission),
						200, new String[]{Manifest.permission.WRITE_CALENDAR});
			}
		}
	}

	/**
	 * Forwards the system result to EasyPermissions, which dispatches it to onPermissionsGranted
	 * or onPermissionsDenied and to the method annotated with request code 200.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogUtils.log(AlibcConfigAdapter.TAG, "onRequestPermissionsResult: requestCode = " + requestCode);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		LogUtils.log(AlibcConfigAdapter.TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// A denial clears the pending request, so a later grant does not run requestRemind. When
		// the user has chosen not to be asked again, the settings dialog is offered instead.
		if (pendingCalendarRequest) {
			LogUtils.log(AlibcConfigAdapter.TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
			if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
				new AppSettingsDialog.Builder(this)
						.setRationale(getString(R.string.rationale_ask_again))
						.setTitle(getString(R.string.title_settings_dialog))
						.setPositiveButton(getString(R.string.setting))
						.setNegativeButton(getString(R.string.cancel))
						.build()
						.show();
			}
			pendingCalendarRequest = false;
		}
	}

	/**
	 * Does nothing until the agoGoFragment pane has been initialised.
	 */
	public void refreshPreviousTab() {
		if (agoGoFragment.getIsInited())
			agoGoFragment.onRefresh();
	}
}
