/*
 * Shows the occupations of the user's style in a grid, lets the user pick one and submits it as
 * style type 2. The style comes from a serialized bundle extra when present, otherwise from
 * reqGetUserStyle, whose reply handleResult turns into the occupation list and a new ItemAdapter.
 * getListItemView draws each cell and records taps in selectedPosition and selectedStyleId; until
 * the first tap, cells flagged status 1 show as chosen. Commit sends the chosen style id and, on
 * code 200, opens ShopingLoveActivity with the loaded style; back and close return to
 * MyDegreeActivity.
 */
package cn.vallaren.shengqian.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.UserStyleModel;
import cn.vallaren.shengqian.view.ViewHelper;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 职业
 */
public class MyJobActivity extends BaseActivity {
    private MyJobActivity activity = this;
    private GridView occupationGrid;
    private TextView commitButton;
    private List<UserStyleModel.Occupation> occupations;
    private ItemAdapter adapter;
    /**
     * -1 until the first tap; while it is -1, cells whose occupation has status 1 are drawn as
     * chosen, and afterwards only this position is.
     */
    private int selectedPosition = -1;
    private ScrollView scrollView;
    private String selectedStyleId;//用户选择的id
    private UserStyleModel.UserStyle userStyle;
    private int itemNormalSize;
    private int itemSelectedSize;

    @Override
    protected int getLayoutId() {
        return R.layout.myjob;
    }

    @Override
    protected void initView() {
        // Unselected icons are 60dp and the selected icon is 71dp.
        itemNormalSize = ViewHelper.dpToPx(activity, 60);
        itemSelectedSize = ViewHelper.dpToPx(activity, 71);
        commitButton = findView(R.id.commit);
        scrollView = findView(R.id.scrollview);
        occupationGrid = findView(R.id.gridview);
        // Without a bundle, or with a bundle that holds no style, the server is asked and
        // handleResult fills the grid; otherwise the grid is filled right here.
        Bundle bundle = getIntent().getBundleExtra(ViewHelper.KEY_BUNDLE);
        if (bundle == null) {
            MineLogic.reqGetUserStyle(CallbackFactory.forActivity(this), activity);
        } else {
            userStyle = (UserStyleModel.UserStyle) bundle.getSerializable(ViewHelper.KEY_OBJ);
            if (userStyle == null) {
                MineLogic.reqGetUserStyle(CallbackFactory.forActivity(this), activity);
            } else {
                occupations = userStyle.getOccupation();
                adapter = new ItemAdapter();
                occupationGrid.setAdapter(adapter);
                ViewHelper.scrollToTop(scrollView);
            }
        }
    }

    @Override
    protected View getListItemView(int position, View convertView, ViewGroup parent) {
        // Always inflates a fresh row and ignores convertView, so no recycled view carries an
        // earlier highlight; each row is then reset to the unselected look before any highlight is
        // applied.
        convertView = layoutInflater.inflate(R.layout.myjob_item, parent, false);
        CircleImageView itemPic = convertView.findViewById(R.id.itempic);

        TextView nameView = convertView.findViewById(R.id.name);
        ImageView selectedIcon = convertView.findViewById(R.id.itemSelectedIV);
        itemPic.setActivated(false);
        final UserStyleModel.Occupation occupation = occupations.get(position);
        // A failing Glide call is only printed; the row still gets its title and selection state.
        try {
            Glide.with(this.activity).load(occupation.getPic()).into(itemPic);
        } catch (Exception e) {
            e.printStackTrace();
        }

        nameView.setText(occupation.getTitle());
        selectedIcon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemNormalSize, itemNormalSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        itemPic.setLayoutParams(params);
        nameView.setTextColor(0xff333333);

        //如果已经选择了,则高亮
        if (selectedPosition == -1 && occupation.getStatus() == 1) {
            RelativeLayout.LayoutParams selectedParams = new RelativeLayout.LayoutParams(itemSelectedSize, itemSelectedSize);
            selectedParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            itemPic.setLayoutParams(selectedParams);
            selectedIcon.setVisibility(View.VISIBLE);
            nameView.setTextColor(getResources().getColor(R.color.main_color));
            selectedStyleId = occupation.getStyleId();
            itemPic.setActivated(true);
            commitButton.setBackgroundResource(R.color.main_color);
        }
        // A tapped cell gets the same enlarged look; unlike the status branch it does not touch
        // selectedStyleId, which the click listener already set.
        if (selectedPosition == position) {
            RelativeLayout.LayoutParams selectedParams = new RelativeLayout.LayoutParams(itemSelectedSize, itemSelectedSize);
            selectedParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            itemPic.setLayoutParams(selectedParams);
            selectedIcon.setVisibility(View.VISIBLE);
            itemPic.setActivated(true);
            nameView.setTextColor(getResources().getColor(R.color.main_color));
        }
        // A tap records the id and position, then notifyDataSetChanged redraws every cell, so the
        // old highlight, including a status-1 one, is dropped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedStyleId = occupation.getStyleId();
                selectedPosition = position;
                adapter.notifyDataSetChanged();
                commitButton.setBackgroundResource(R.color.main_color);
            }
        });
        return convertView;
    }

    @Override
    protected int getListCount() {
        // 0 while occupations is still null.
        return occupations == null ? 0 : occupations.size();
    }

    /**
     * Left empty because initView already starts the fetch when no style was passed in.
     */
    @Override
    protected void loadData(int page) {

    }

    @Override
    public void handleResult(ResponseResult resultObject) {
        // A reply replaces the list and the adapter and scrolls to the top; selectedPosition is
        // not reset.
        if (resultObject != null && !TextUtils.isEmpty(resultObject.getBody())) {
            UserStyleModel userStyleModel = JsonUtils.fromJson(resultObject.getBody(), UserStyleModel.class);
            userStyle = userStyleModel.getContent();
            occupations = userStyle.getOccupation();
            adapter = new ItemAdapter();
            occupationGrid.setAdapter(adapter);
            ViewHelper.scrollToTop(scrollView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and relaunches MyDegreeActivity, which finished itself when it opened
        // this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewHelper.launchActivity(activity, MyDegreeActivity.class);
            activity.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closed:
            case R.id.back_icon:
                ViewHelper.launchActivity(activity, MyDegreeActivity.class);
                activity.finish();
                break;
            case R.id.commit:
                submitOccupation();
                break;
        }
        super.onClick(v);
    }

    private void submitOccupation() {
        // selectedStyleId comes from a tap or from a status-1 cell drawn in getListItemView; empty
        // means neither happened.
        if (TextUtils.isEmpty(selectedStyleId)) {
            Toast.makeText(activity, "\u8fd8\u6ca1\u6709\u9009\u62e9\u804c\u4e1a\u54e6~", Toast.LENGTH_LONG).show();
            return;
        }
        TaskCallback taskCallback = new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult resultObject) {
                if (resultObject != null && !TextUtils.isEmpty(resultObject.getBody())) {
                    BaseModel baseModel = JsonUtils.fromJson(resultObject.getBody(), BaseModel.class);
                    if (baseModel.getCode() == 200) {
                        // Hands on userStyle as it was loaded, not updated with the new pick;
                        // other codes or an empty reply leave the user on this screen.
                        ViewHelper.launchActivityWithSerializable(activity, userStyle, ShopingLoveActivity.class);
                        activity.finish();
                    }
                }
            }
        };
        // Type 2 sends -1 for gender and age group and only the chosen style id.
        MineLogic.reqSetUserStyle(2, -1, -1, selectedStyleId, taskCallback, activity);
    }

}
