/*
 * Lets the user pick one shopping preference from a grid. The style data comes from the intent
 * bundle, or is fetched with reqGetUserStyle and delivered to handleResult. getListItemView builds
 * each grid cell from the shoppings list. Selection is single-choice and kept in selectedPosition
 * and selectedStyleId. It starts from the server's status flag and is then driven by taps. Commit
 * sends the chosen id, posts a refresh event and closes. Back and close always reopen
 * MyJobActivity rather than just finishing.
 */
package cn.vallaren.shengqian.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.EventActions;
import cn.vallaren.shengqian.model.holder.IntHolder;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.UserStyleModel;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.view.ViewHelper;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物偏好
 */
public class ShopingLoveActivity extends BaseActivity {
    private ShopingLoveActivity activity = this;
    private GridView shoppingGrid;
    private TextView commitButton;
    private ScrollView scrollView;
    private List<UserStyleModel.Occupation> shoppings;
    private ItemAdapter adapter;
    /**
     * -1 means nothing is chosen yet. While it stays -1, the first bound item with status 1
     * becomes the selection.
     */
    private int selectedPosition = -1;
    private String selectedStyleId;//用户选择的id
    private UserStyleModel.UserStyle userStyle;

    @Override
    protected int getLayoutId() {
        // Reuses the job screen's layout. initView sets the title and the commit label for this
        // screen.
        return R.layout.myjob;
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.shopinglove_title));
        commitButton = findView(R.id.commit);
        commitButton.setText(R.string.shopinglove_commit);
        scrollView = findView(R.id.scrollview);
        shoppingGrid = findView(R.id.gridview);
        Bundle bundle = getIntent().getBundleExtra(ViewHelper.KEY_BUNDLE);
        if (bundle != null) {
            userStyle = (UserStyleModel.UserStyle) bundle.getSerializable(ViewHelper.KEY_OBJ);
        }
        if (userStyle == null) {
            // Without bundle data the grid stays empty (getListCount returns 0) until handleResult
            // receives the reply and calls showChoices.
            MineLogic.reqGetUserStyle(CallbackFactory.forActivity(this), activity);
        } else {
            showChoices();
        }
    }

    private void showChoices() {
        // shoppings can be null if the reply has no shopping list. getListCount then reports 0 and
        // no cells are built.
        shoppings = userStyle.getShopping();
        adapter = new ItemAdapter();
        shoppingGrid.setAdapter(adapter);
        ViewHelper.scrollToTop(scrollView);
    }

    /**
     * 已选中（或服务端标记为已选）的一项高亮
     */
    @Override
    protected View getListItemView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated every time and convertView is ignored, so no state leaks from
        // recycled cells.
        convertView = layoutInflater.inflate(R.layout.myjob_item, parent, false);
        CircleImageView itemPic = convertView.findViewById(R.id.itempic);
        TextView nameView = convertView.findViewById(R.id.name);
        ImageView selectedIcon = convertView.findViewById(R.id.itemSelectedIV);
        final UserStyleModel.Occupation shopping = shoppings.get(position);
        Glide.with(activity).load(shopping.getPic()).into(itemPic);
        nameView.setText(shopping.getTitle());
        // Preselection happens during binding. For example, if item 3 has status 1, binding item 3
        // sets selectedPosition to 3 and colours the commit button. After a tap sets the position,
        // the flag is ignored.
        if (selectedPosition == -1 && shopping.getStatus() == 1) {
            selectedPosition = position;
            selectedStyleId = shopping.getStyleId();
            commitButton.setBackgroundResource(R.color.main_color);
        }
        boolean selected = selectedPosition == position;
        itemPic.setActivated(selected);
        selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        nameView.setTextColor(getResources().getColor(selected ? R.color.main_color : R.color._333333));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedStyleId = shopping.getStyleId();
                selectedPosition = position;
                // Redraws the whole grid so the previously highlighted cell loses its highlight.
                adapter.notifyDataSetChanged();
                commitButton.setBackgroundResource(R.color.main_color);
            }
        });
        return convertView;
    }

    @Override
    protected int getListCount() {
        return shoppings == null ? 0 : shoppings.size();
    }

    @Override
    protected void loadData(int page) {

    }

    @Override
    public void handleResult(ResponseResult resultObject) {
        if (resultObject != null && !TextUtils.isEmpty(resultObject.getBody())) {
            // Replaces userStyle with the parsed content and rebuilds the adapter, which also
            // scrolls back to the top.
            userStyle = JsonUtils.fromJson(resultObject.getBody(), UserStyleModel.class).getContent();
            showChoices();
        }
    }

    /**
     * 返回上一步：职业（职业页自己读取已保存的样式）
     */
    private void back() {
        // This screen is finished after MyJobActivity starts, so back leads to the job step
        // however this screen was reached.
        ViewHelper.launchActivity(activity, MyJobActivity.class);
        activity.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the default finish does not also run.
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closed:
            case R.id.back_icon:
                // Returns before super.onClick, so the base class never handles these two ids.
                // Commit falls through to super.
                back();
                return;
            case R.id.commit:
                commit();
                break;
        }
        super.onClick(v);
    }

    /**
     * 提交购物偏好（类型3），成功后通知刷新并关闭
     */
    private void commit() {
        // Nothing is sent if no item has been chosen or preselected.
        if (TextUtils.isEmpty(selectedStyleId)) {
            Toast.makeText(activity, R.string.shopinglove_none, Toast.LENGTH_SHORT).show();
            return;
        }
        MineLogic.reqSetUserStyle(3, -1, -1, selectedStyleId, new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult resultObject) {
                if (resultObject != null && !TextUtils.isEmpty(resultObject.getBody())) {
                    BaseModel baseModel = JsonUtils.fromJson(resultObject.getBody(), BaseModel.class);
                    // Only code 200 posts the event and closes the screen. Other codes and empty
                    // replies leave it open with no message.
                    if (baseModel.getCode() == 200) {
                        // Subscribers that listen for EventActions.CHANGE_SEX refresh on this
                        // post.
                        EventBus.getDefault().post(new IntHolder(EventActions.CHANGE_SEX));
                        activity.finish();
                    }
                }
            }
        }, activity);
    }
}
