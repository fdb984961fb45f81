package cn.vallaren.shengqian.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 欢迎界面
 * 
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Kept so inner code and static helpers can use the activity without a qualified this.
	 */
	private WelcomeActivity activity = this;									// 当前activity

	private TextView boyText,girlText;											// 男女标题
	private CircleImageView boyImage,girlImage ; 			// 男女图像
	private View selBoyIcon, selGirlIcon;										// 选中的描边图标
	private TextView ageText1, ageText2, ageText3, ageText4, ageText5, ageText6;// 年龄选项
	private View commitButton;													// 最后的提交按钮
	/**
	 * Selected sex: 0 until the user picks one, 1 for boy, 2 for girl; commit and the skip-button
	 * change both depend on it.
	 */
	private int x;
	/** Tapped age option, 1 to 6 (tx01..tx06); 1 until one is tapped. */
	private int age = 1;
	/** 未选中为115DP 选中为140DP */
	private int selectedSize, unselectedSize;

	@Override
	protected void initView() {
		// Sizes are converted from dp once here, so the selection swap only reassigns the pixel
		// sizes.
		unselectedSize = ViewHelper.dpToPx(activity, 115.0F);
		selectedSize = ViewHelper.dpToPx(activity, 140.0F);
		selBoyIcon = findView(R.id.selboyicon);
		selGirlIcon = findView(R.id.selgirlicon);
		boyImage = (CircleImageView) findView(R.id.boy);
		girlImage = (CircleImageView) findView(R.id.girl);
		boyText = (TextView) findView(R.id.boytx);
		girlText = (TextView) findView(R.id.girltx);

		ageText1 = (TextView) findView(R.id.tx01);
		ageText2 = (TextView) findView(R.id.tx02);
		ageText3 = (TextView) findView(R.id.tx03);
		ageText4 = (TextView) findView(R.id.tx04);
		ageText5 = (TextView) findView(R.id.tx05);
		ageText6 = (TextView) findView(R.id.tx06);
		commitButton = findView(R.id.commit);

		// Both avatars start not activated, so neither shows as chosen until a click.
		boyImage.setActivated(false);
		girlImage.setActivated(false);
	}

	/**
	 * 更新性别选择
	 * 
	 * @param x
	 *            1代表选中男 其他代表选中女
	 */
	private void updateSexSelection(int x) {
		this.x = x;
		// Any value other than 1 selects girl, so a value of 0 would also highlight girl.
		if (x == 1) {
			// The selected avatar grows to 140dp and the other shrinks to 115dp, and new
			// LayoutParams replace both each time.
			girlImage.setLayoutParams(new LinearLayout.LayoutParams(unselectedSize, unselectedSize));
			boyImage.setLayoutParams(new LinearLayout.LayoutParams(selectedSize, selectedSize));
			boyImage.setActivated(true);
			girlImage.setActivated(false);
			boyText.setTextColor(getResources().getColor(R.color.main_color));
			girlText.setTextColor(getResources().getColor(R.color._666666));
			selBoyIcon.setVisibility(View.VISIBLE);
			selGirlIcon.setVisibility(View.GONE);
		} else {
			girlImage.setLayoutParams(new LinearLayout.LayoutParams(selectedSize, selectedSize));
			boyImage.setLayoutParams(new LinearLayout.LayoutParams(unselectedSize, unselectedSize));
			boyImage.setActivated(false);
			girlImage.setActivated(true);
			boyText.setTextColor(getResources().getColor(R.color._666666));
			girlText.setTextColor(getResources().getColor(R.color.main_color));
			selGirlIcon.setVisibility(View.VISIBLE);
			selBoyIcon.setVisibility(View.GONE);
		}

	}

	@Override
	protected void loadData(int i) {

	}

	@Override
	public void handleResult(ResponseResult result) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.boylayout:// 选中男
			updateSexSelection(1);
			// Runs after x is set, so the skip button hides at the first sex choice.
			initStatusBar();
			break;
		case R.id.girllayout:// 选中女
			updateSexSelection(2);
			initStatusBar();
			break;
		case R.id.tx01:
			// All age options are reset first, so only the tapped one ends up highlighted.
			acquireWakeLock();
			age = 1;
			// -1 is 0xFFFFFFFF, opaque white text on the selected background.
			ageText1.setTextColor(-1);
			ageText1.setBackgroundResource(R.drawable.bg_person_age);
			initStatusBar();
			break;
		case R.id.tx02:
			acquireWakeLock();
			age = 2;
			ageText2.setTextColor(-1);
			ageText2.setBackgroundResource(R.drawable.bg_person_age);
			initStatusBar();
			break;
		case R.id.tx03:
			acquireWakeLock();
			age = 3;
			ageText3.setTextColor(-1);
			ageText3.setBackgroundResource(R.drawable.bg_person_age);
			initStatusBar();
			break;
		case R.id.tx04:
			acquireWakeLock();
			age = 4;
			ageText4.setTextColor(-1);
			ageText4.setBackgroundResource(R.drawable.bg_person_age);
			initStatusBar();
			break;
		case R.id.tx05:
			acquireWakeLock();
			age = 5;
			ageText5.setTextColor(-1);
			ageText5.setBackgroundResource(R.drawable.bg_person_age);
			initStatusBar();
			break;
		case R.id.tx06:
			acquireWakeLock();
			age = 6;
			ageText6.setTextColor(-1);
			ageText6.setBackgroundResource(R.drawable.bg_person_age);
			initStatusBar();
			break;
		case R.id.commit:// 提交
			// Commit does nothing until a sex is chosen.
			if (x != 0) {
				PrefsStore.putInt(activity, "wel_sex", x);// 保存性别
				PrefsStore.putInt(activity, "wel_old", age);// 年龄
				ViewHelper.launchActivity(activity, MainActivity.class);
				activity.finish();
			}
			break;
		// Skipping stores sex 2 and no age, then goes to the main screen.
		case R.id.gotx:
		case R.id.goicon:
			PrefsStore.putInt(activity, "wel_sex", 2);
			ViewHelper.launchActivity(activity, MainActivity.class);
			activity.finish();
			break;
		}
		// Runs for every click, including ones handled above.
		super.onClick(v);
	}

	/**
	 * 已选择性别时隐藏跳过并高亮提交按钮
	 */
	private void initStatusBar() {
		// Age taps call this too, but change nothing until a sex is chosen.
		if (x != 0) {
			findView(R.id.skip).setVisibility(View.INVISIBLE);
			commitButton.setBackgroundResource(R.color.main_color);
		}
	}

	/**
	 * 将所有年龄选项恢复为未选中样式
	 */
	private void acquireWakeLock() {
		// 0xff333333 is opaque dark grey, the unselected text colour.
		ageText1.setTextColor(0xff333333);
		ageText1.setBackgroundResource(R.drawable.bg_person_age_normal);

		ageText2.setTextColor(0xff333333);
		ageText2.setBackgroundResource(R.drawable.bg_person_age_normal);

		ageText3.setTextColor(0xff333333);
		ageText3.setBackgroundResource(R.drawable.bg_person_age_normal);

		ageText4.setTextColor(0xff333333);
		ageText4.setBackgroundResource(R.drawable.bg_person_age_normal);

		ageText5.setTextColor(0xff333333);
		ageText5.setBackgroundResource(R.drawable.bg_person_age_normal);

		ageText6.setTextColor(0xff333333);
		ageText6.setBackgroundResource(R.drawable.bg_person_age_normal);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.welcome;
	}

}
