/*
 * Lets the user pick a gender (1 or 2) and one of six age groups, and submits the combined style
 * after each pick. loadData fetches the saved style, and handleResult replays it through
 * selectGender and selectAgeGroup while restoring is true, so during that replay
 * markChoiceAndSubmit only repaints the commit button. After that, each tap goes through
 * selectGender or selectAgeGroup, then markChoiceAndSubmit, then submitStyle, which refuses to
 * send while gender is 0. Commit sends once more and, with a gender set, opens MyJobActivity and
 * finishes; the skip controls open MainActivity instead.
 */
package cn.vallaren.shengqian.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.UserInfoStore;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.model.holder.IntHolder;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.EventActions;
import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.UserStyleModel;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人设置
 */
public class MyDegreeActivity extends BaseActivity {
    /**
     * Self-reference used as the Context for toasts, prefs, image loading and navigation, and
     * inside submitStyle's anonymous callback.
     */
    private MyDegreeActivity activity = this;
    /**
     * Pixel side of an unselected avatar (115dp); largeSize holds the selected side (140dp). Both
     * are set once in initView and reused by selectGender.
     */
    private int smallSize;//小图尺寸
    private int largeSize;
    private View boyIcon;
    private View girlIcon;
    private View commitButton;
    /**
     * 0 until a gender is picked or restored, 1 after the boy layout is tapped, 2 after the girl
     * layout; submitStyle treats 0 as no choice.
     */
    private int gender;
    /**
     * 1 to 6 for tx01 to tx06; stays 0 until a chip is tapped or a style is restored, and
     * submitStyle sends that 0 as it is.
     */
    private int ageGroup;
    private TextView boyLabel;
    private TextView girlLabel;
    private TextView age1Text;
    private TextView age2Text;
    private TextView age3Text;
    private TextView age4Text;
    private TextView age5Text;
    private TextView age6Text;
    private CircleImageView boyAvatar;
    private CircleImageView girlAvatar;
    private UserStyleModel.UserStyle userStyle;
    /**
     * True only between the two assignments in handleResult, so replaying the saved style repaints
     * the screen without sending it back.
     */
    private boolean restoring;

    @Override
    protected int getLayoutId() {
        return R.layout.mydegree;
    }

    @Override
    protected void initView() {
        smallSize = ViewHelper.dpToPx(activity, 115);
        largeSize = ViewHelper.dpToPx(activity, 140);
        boyIcon = findView(R.id.selboyicon);
        girlIcon = findView(R.id.selgirlicon);

        boyAvatar = findView(R.id.boy);
        girlAvatar = findView(R.id.girl);
        // Both avatars start inactive, and nothing is highlighted until selectGender runs from a
        // tap or from handleResult.
        boyAvatar.setActivated(false);
        girlAvatar.setActivated(false);
        ImageLoader.loadResource(boyAvatar, R.drawable.img_male, activity, 3);
        ImageLoader.loadResource(girlAvatar, R.drawable.img_female, activity, 3);

        boyLabel = findView(R.id.boytx);
        girlLabel = findView(R.id.girltx);
        age1Text = findView(R.id.tx01);
        age2Text = findView(R.id.tx02);
        age3Text = findView(R.id.tx03);
        age4Text = findView(R.id.tx04);
        age5Text = findView(R.id.tx05);
        age6Text = findView(R.id.tx06);
        commitButton = findView(R.id.commit);
    }

    /**
     * Gender 1 grows the boy avatar to largeSize, shrinks the girl avatar to smallSize, tints the
     * boy label with main_color and shows only the boy check icon; gender 2 mirrors this. Any
     * other value only overwrites the field and leaves the views as they were. The new
     * LinearLayout.LayoutParams set width and height only, replacing whatever params the layout
     * gave the avatars.
     */
    private void selectGender(int gender) {
        this.gender = gender;
        if (gender == 1) {
            girlAvatar.setLayoutParams(new LinearLayout.LayoutParams(smallSize, smallSize));
            boyAvatar.setLayoutParams(new LinearLayout.LayoutParams(largeSize, largeSize));
            boyAvatar.setActivated(true);
            girlAvatar.setActivated(false);
            boyLabel.setTextColor(getResources().getColor(R.color.main_color));
            girlLabel.setTextColor(getResources().getColor(R.color._666666));
            boyIcon.setVisibility(View.VISIBLE);
            girlIcon.setVisibility(View.GONE);
        } else if (gender == 2) {
            girlAvatar.setLayoutParams(new LinearLayout.LayoutParams(largeSize, largeSize));
            boyAvatar.setLayoutParams(new LinearLayout.LayoutParams(smallSize, smallSize));
            boyAvatar.setActivated(false);
            girlAvatar.setActivated(true);
            boyLabel.setTextColor(getResources().getColor(R.color._666666));
            girlLabel.setTextColor(getResources().getColor(R.color.main_color));
            girlIcon.setVisibility(View.VISIBLE);
            boyIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData(int page) {
        // Asks the server for the saved style; handleResult below parses a UserStyleModel from the
        // reply body.
        MineLogic.reqGetUserStyle(CallbackFactory.forActivity(this), activity);
    }

    /**
     * Restores the saved style from the server through selectGender and selectAgeGroup, without
     * submitting it back.
     */
    @Override
    public void handleResult(ResponseResult resultObject) {
        if (resultObject != null && !TextUtils.isEmpty(resultObject.getBody())) {
            UserStyleModel userStyleModel = JsonUtils.fromJson(resultObject.getBody(), UserStyleModel.class);
            userStyle = userStyleModel.getContent();
            // Set before any replay so markChoiceAndSubmit skips submitStyle; without it, each
            // replayed pick would resend the style that was just loaded.
            restoring = true;
            // 获取之前的样式
            if (!TextUtils.isEmpty(userStyle.getGender() + "")) {
                gender = userStyle.getGender();
                selectGender(gender);
                // Called only to paint the commit button active for the restored gender; no
                // request goes out here.
                markChoiceAndSubmit();
            }

            if (!TextUtils.isEmpty(userStyle.getAgeGroups() + "")) {
                ageGroup = userStyle.getAgeGroups();
                selectAgeGroup(ageGroup);
            }
            restoring = false;
        }
    }


    @Override
    public void onClick(View v) {
        // Gender taps submit right away through markChoiceAndSubmit, and age chips submit inside
        // selectAgeGroup, so the server has the latest pick before commit is pressed.
        switch (v.getId()) {
            case R.id.boylayout:
                selectGender(1);
                markChoiceAndSubmit();
                break;
            case R.id.girllayout:
                selectGender(2);
                markChoiceAndSubmit();
                break;
            case R.id.tx01:
                selectAgeGroup(1);
                break;
            case R.id.tx02:
                selectAgeGroup(2);
                break;
            case R.id.tx03:
                selectAgeGroup(3);
                break;
            case R.id.tx04:
                selectAgeGroup(4);
                break;
            case R.id.tx05:
                selectAgeGroup(5);
                break;
            case R.id.tx06:
                selectAgeGroup(6);
                break;
            case R.id.commit:
                submitStyle();
                // Each tap has already submitted; with a gender chosen, commit moves on to step 2.
                if (gender != 0) {
                    ViewHelper.launchActivity(activity, MyJobActivity.class);
                    // This screen is not kept on the back stack; MyJobActivity relaunches it
                    // explicitly on back or close.
                    activity.finish();
                }
                break;
            case R.id.gotx:
            case R.id.goicon:
                // Writes 2 under the same wel_sex key that a successful submitStyle fills with the
                // chosen gender, then leaves for MainActivity without submitting.
                PrefsStore.putInt(activity, "wel_sex", 2);
                ViewHelper.launchActivity(activity, MainActivity.class);
                activity.finish();
                break;
            default:
                break;
        }
        // Runs for every view id after the switch, including after finish() was called above.
        super.onClick(v);
    }

    /**
     * Submits gender and age group as style type 1, with an empty style id. Gender 0 means nothing
     * has been chosen yet and blocks the request. On a 200 reply the gender is written to prefs
     * and to the stored user, and an IntHolder(EventActions.CHANGE_SEX) event is posted.
     */
    private void submitStyle() {
        if (gender == 0) {
            Toast.makeText(activity, "\u8fd8\u6ca1\u6709\u9009\u62e9\u6027\u522b\u54e6~", Toast.LENGTH_LONG).show();
            return;
        }

        // The callback reads the gender field when the reply arrives, not the value that was sent,
        // so a newer pick made in between is what gets saved locally.
        TaskCallback taskCallback = new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult resultObject) {
                if (resultObject != null && !TextUtils.isEmpty(resultObject.getBody())) {
                    BaseModel baseModel = JsonUtils.fromJson(resultObject.getBody(), BaseModel.class);
                    // Any other code, or an empty or null reply, is dropped without feedback.
                    if (baseModel.getCode() == 200) {
                        PrefsStore.putInt(activity, "wel_sex", gender);
                        // 保存到用户信息中
                        RegisterModel.Data data = UserInfoStore.loadUser();
                        data.setGender(gender);
                        UserInfoStore.saveUser(data);

                        // 通知样式信息已更新
                        org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(EventActions.CHANGE_SEX));
                    }
                }
            }
        };

        // Style type 1 carries gender and age; MyJobActivity sends type 2 with -1 for both and a
        // style id instead.
        MineLogic.reqSetUserStyle(1, gender, ageGroup, "", taskCallback, activity);
    }

    /**
     * Highlights one of six age chips: resetAgeChips resets all six, then only the chosen one is
     * painted. Values outside 1..6 (a restored style with no age) leave every chip unselected but are
     * still stored.
     */
    private void selectAgeGroup(int ageGroup) {
        resetAgeChips();

        this.ageGroup = ageGroup;

        // Runs after ageGroup is stored, so the submit triggered inside markChoiceAndSubmit sends the
        // new age group, not the previous one.
        markChoiceAndSubmit();

        switch (ageGroup) {
            case 1:
                age1Text.setTextColor(Color.WHITE);
                age1Text.setBackgroundResource(R.drawable.bg_person_age);
                break;
            case 2:
                age2Text.setTextColor(Color.WHITE);
                age2Text.setBackgroundResource(R.drawable.bg_person_age);
                break;
            case 3:
                age3Text.setTextColor(Color.WHITE);
                age3Text.setBackgroundResource(R.drawable.bg_person_age);
                break;
            case 4:
                age4Text.setTextColor(Color.WHITE);
                age4Text.setBackgroundResource(R.drawable.bg_person_age);
                break;
            case 5:
                age5Text.setTextColor(Color.WHITE);
                age5Text.setBackgroundResource(R.drawable.bg_person_age);
                break;
            case 6:
                age6Text.setTextColor(Color.WHITE);
                age6Text.setBackgroundResource(R.drawable.bg_person_age);
                break;
        }
    }

    /**
     * Paints the commit button active once a gender is set, then calls submitStyle, which
     * submits the style. So every gender or age tap that reaches here sends a request; restoring
     * the saved style does not. With gender still 0 it only shows the toast and sends nothing.
     */
    private void markChoiceAndSubmit() {
        // The button is only ever switched to main_color here, never back, so once a gender exists
        // it stays active.
        if (gender != 0) {
            commitButton.setBackgroundResource(R.color.main_color);
        }
        if (!restoring) submitStyle();
    }

    /**
     * Every chip goes back to opaque dark grey text (0xff333333) on the normal background, the
     * state that selectAgeGroup starts from.
     */
    private void resetAgeChips() {
        age1Text.setTextColor(0xff333333);
        age1Text.setBackgroundResource(R.drawable.bg_person_age_normal);
        age2Text.setTextColor(0xff333333);
        age2Text.setBackgroundResource(R.drawable.bg_person_age_normal);
        age3Text.setTextColor(0xff333333);
        age3Text.setBackgroundResource(R.drawable.bg_person_age_normal);
        age4Text.setTextColor(0xff333333);
        age4Text.setBackgroundResource(R.drawable.bg_person_age_normal);
        age5Text.setTextColor(0xff333333);
        age5Text.setBackgroundResource(R.drawable.bg_person_age_normal);
        age6Text.setTextColor(0xff333333);
        age6Text.setBackgroundResource(R.drawable.bg_person_age_normal);
    }
}
