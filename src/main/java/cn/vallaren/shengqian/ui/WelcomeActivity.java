/*
 * A first-run screen that asks for a sex and an age bracket. Tapping the boy or girl layout sets
 * sex to 1 or 2 and enlarges and highlights that picture. Tapping one of six age options
 * highlights only that option. Commit saves "wel_sex" and "wel_old" through PrefsStore, opens
 * MainActivity and finishes. The skip controls save sex 2 only and leave the age unsaved. sex
 * stays 0 until a choice is made, and that value controls whether commit and the commit-button
 * highlight do anything.
 */
package cn.vallaren.shengqian.ui;

import android.graphics.Color;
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

	private WelcomeActivity activity = this;									// 当前activity

	private TextView boyText,girlText;											// 男女标题
	private CircleImageView boyImage,girlImage ; 			// 男女图像
	private View selBoyIcon, selGirlIcon;										// 选中的描边图标
	private TextView ageText1, ageText2, ageText3, ageText4, ageText5, ageText6;// 年龄选项
	private View commitButton;													// 最后的提交按钮
	/**
	 * 0 until a picture is tapped, then 1 for boy or 2 for girl, since onClick passes only those
	 * values. It can never return to 0.
	 */
	private int sex;
	/** Tapped age option, 1 to 6 (tx01..tx06); 1 until one is tapped. */
	private int age = 1;
	/** 未选中为115DP 选中为140DP */
	private int selectedSize, unselectedSize;

	@Override
	protected void initView() {
		// Both sizes are converted to pixels once, because the layout params set in
		// updateSexSelection take pixel values.
		unselectedSize = ViewHelper.dpToPx(activity, 115.0F);
		selectedSize = ViewHelper.dpToPx(activity, 140.0F);
		selBoyIcon = findView(R.id.selboyicon);
		selGirlIcon = findView(R.id.selgirlicon);
		boyImage = findView(R.id.boy);
		girlImage = findView(R.id.girl);
		boyText = findView(R.id.boytx);
		girlText = findView(R.id.girltx);

		ageText1 = findView(R.id.tx01);
		ageText2 = findView(R.id.tx02);
		ageText3 = findView(R.id.tx03);
		ageText4 = findView(R.id.tx04);
		ageText5 = findView(R.id.tx05);
		ageText6 = findView(R.id.tx06);
		commitButton = findView(R.id.commit);

		// Neither picture starts activated, so the screen opens with no sex shown as chosen.
		boyImage.setActivated(false);
		girlImage.setActivated(false);
	}

	/**
	 * 更新性别选择
	 * 
	 * @param sex
	 *            1代表选中男 其他代表选中女
	 */
	private void updateSexSelection(int sex) {
		// Any value other than 1 takes the girl branch.
		this.sex = sex;
		if (sex == 1) {
			// New LinearLayout.LayoutParams replace the images' existing params, so only the width
			// and height set here stay. The two pictures swap sizes, so the chosen one is larger.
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
		// Each age case clears every option first and then highlights only the tapped one. This
		// keeps exactly one option styled as selected.
		switch (v.getId()) {
		case R.id.boylayout:// 选中男
			updateSexSelection(1);
			// Runs after sex is set, so the skip button hides at the first sex choice.
			updateCommitButton();
			break;
		case R.id.girllayout:// 选中女
			updateSexSelection(2);
			updateCommitButton();
			break;
		case R.id.tx01:
			resetAgeOptions();
			age = 1;
			ageText1.setTextColor(Color.WHITE);
			ageText1.setBackgroundResource(R.drawable.bg_person_age);
			// After an age tap, this changes the button only when a sex was already picked. An age
			// choice alone does not enable commit styling.
			updateCommitButton();
			break;
		case R.id.tx02:
			resetAgeOptions();
			age = 2;
			ageText2.setTextColor(Color.WHITE);
			ageText2.setBackgroundResource(R.drawable.bg_person_age);
			updateCommitButton();
			break;
		case R.id.tx03:
			resetAgeOptions();
			age = 3;
			ageText3.setTextColor(Color.WHITE);
			ageText3.setBackgroundResource(R.drawable.bg_person_age);
			updateCommitButton();
			break;
		case R.id.tx04:
			resetAgeOptions();
			age = 4;
			ageText4.setTextColor(Color.WHITE);
			ageText4.setBackgroundResource(R.drawable.bg_person_age);
			updateCommitButton();
			break;
		case R.id.tx05:
			resetAgeOptions();
			age = 5;
			ageText5.setTextColor(Color.WHITE);
			ageText5.setBackgroundResource(R.drawable.bg_person_age);
			updateCommitButton();
			break;
		case R.id.tx06:
			resetAgeOptions();
			age = 6;
			ageText6.setTextColor(Color.WHITE);
			ageText6.setBackgroundResource(R.drawable.bg_person_age);
			updateCommitButton();
			break;
		case R.id.commit:// 提交
			// Commit does nothing until a sex is chosen.
			if (sex != 0) {
				PrefsStore.putInt(activity, "wel_sex", sex);// 保存性别
				PrefsStore.putInt(activity, "wel_old", age);// 年龄
				ViewHelper.launchActivity(activity, MainActivity.class);
				activity.finish();
			}
			break;
		case R.id.gotx:
		case R.id.goicon:
			// Skipping saves sex 2 without an age, so any earlier "wel_old" value is left as it
			// was.
			PrefsStore.putInt(activity, "wel_sex", 2);
			ViewHelper.launchActivity(activity, MainActivity.class);
			activity.finish();
			break;
		}
		// The base handler runs for every click, including after finish() in the commit and skip
		// cases.
		super.onClick(v);
	}

	/**
	 * 已选择性别时隐藏跳过并高亮提交按钮
	 */
	private void updateCommitButton() {
		// There is no else branch, so once the skip control is hidden and the button highlighted,
		// they stay that way.
		if (sex != 0) {
			findView(R.id.skip).setVisibility(View.INVISIBLE);
			commitButton.setBackgroundResource(R.color.main_color);
		}
	}

	/**
	 * 将所有年龄选项恢复为未选中样式
	 */
	private void resetAgeOptions() {
		// 0xff333333 is an opaque dark gray in ARGB and marks an option as not selected. It is
		// paired with the normal background.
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
		// This layout must provide every id looked up in initView, plus skip, which
		// updateCommitButton looks up each time it hides it.
		return R.layout.welcome;
	}

}
