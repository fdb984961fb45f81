/*
 * Settings screen. It shows a login or a logout button depending on whether a stored login value
 * exists, shows the image cache size, and handles taps for the profile, clearing the cache, about,
 * rating and login or logout. The login state is read from UserSession.storage again on every
 * check and is not cached. When this screen sends the user to LoginActivity it sets needLogin, and
 * onRestart then closes the screen if the user comes back logged in and reloads the stored user.
 */
package cn.vallaren.shengqian.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.vallaren.shengqian.BaseApplication;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.model.EventActions;
import cn.vallaren.shengqian.model.holder.IntHolder;
import cn.vallaren.shengqian.net.CacheManager;
import cn.vallaren.shengqian.net.CacheSizeUtils;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.util.UserInfoStore;
import cn.vallaren.shengqian.view.ViewHelper;

import java.io.File;

public class NumSetActivity extends BaseActivity {
    private RegisterModel.Data userData;
    private TextView infoButton;
    private TextView cacheText;
    /**
     * Set only when this screen launches LoginActivity, and read in onRestart.
     */
    private boolean needLogin = false;
    private NumSetActivity activity = this;

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        // userData may first come in the intent bundle. loadUserData replaces it with the stored
        // user whenever a login value exists.
        Bundle bundle = getIntent().getBundleExtra(
                ViewHelper.KEY_BUNDLE);
        if (bundle != null) {
            userData = (RegisterModel.Data) bundle.getSerializable(ViewHelper.KEY_OBJ);
        }
        infoButton = findView(R.id.btninfo);

        // An empty stored value means logged out, so the button offers login in dark text;
        // otherwise it offers logout in grey.
        if (TextUtils
                .isEmpty(UserSession.storage.getStorageValue(activity))) {
            infoButton
                    .setTextColor(getResources().getColor(R.color._333333));
            infoButton.setText("登 录");
        } else {
            infoButton
                    .setTextColor(getResources().getColor(R.color._999999));
            infoButton.setText("退出登录");
        }

        cacheText = findView(R.id.cache);

        cacheText.setText(CacheSizeUtils.getImageCacheSize());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.numset;
    }

    @Override
    protected void loadData(int pageIndex) {
        loadUserData();
    }

    /**
     * When logged out, userData keeps whatever came with the intent, possibly null.
     */
    private void loadUserData() {

        if (!TextUtils
                .isEmpty(UserSession.storage.getStorageValue(activity))) {
            userData = UserInfoStore.loadUser();
        }
    }

    @Override
    public void handleResult(ResponseResult result) {

    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, and then the IDs specific to this screen.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.selflayout:
                if (!TextUtils
                        .isEmpty(UserSession.storage.getStorageValue(activity))) {
                    ViewHelper.launchActivityWithSerializable(
                            activity, userData, SelfActivity.class);
                } else {
                    needLogin = true;
                    ViewHelper.launchActivity(activity,
                            LoginActivity.class);
                }
                break;
            case R.id.cleardata:
                CacheManager.clearCache(activity);
                // The label is set straight to "0" and not measured again.
                cacheText.setText("0");
                break;
            case R.id.aboutyq:
                ViewHelper.launchActivity(activity,
                        AboutActivity.class);
                break;
            case R.id.gooddis:
                ViewHelper.rateApp(activity);
                break;
            case R.id.btninfo:
                // Whichever way it goes, the login/logout button first deletes both image cache
                // folders.
                File imagesDir = new File(CacheManager.imagesDir);
                CacheManager.deleteRecursive(imagesDir);
                String folderPath = BaseApplication.getInstance()
                        .getCacheDir()
                        + "/image_manager_disk_cache";
                File folder = new File(folderPath);
                CacheManager.deleteRecursive(folder);
                if (TextUtils.isEmpty(UserSession.storage
                        .getStorageValue(activity))) {
                    needLogin = true;
                    ViewHelper.launchActivity(activity,
                            LoginActivity.class);
                } else {
                    logout();
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Closes the screen only after a login started here, and only if that login succeeded.
        // finish is called before super.onRestart.
        if (needLogin) {
            if (!TextUtils.isEmpty(UserSession.storage
                    .getStorageValue(activity))) {
                activity.finish();
            }
        }
        // Reloads the stored user, which may have changed during login or on the profile screen.
        loadUserData();

        super.onRestart();
    }

    private void logout() {

        // Empty strings clear the saved token and user id. A failure while clearing the saved user
        // is only printed, so the logout still completes.
        UserSession.storage.saveToken(activity, "");
        UserSession.storage.saveUserId(activity, "");
        try {
            UserInfoStore.saveUser(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the wel_sex preference to 2 and posts CHANGE_SEX on the default EventBus to its
        // registered subscribers.
        PrefsStore.putInt(activity, "wel_sex", 2);
        org.greenrobot.eventbus.EventBus.getDefault().post(
                new IntHolder(EventActions.CHANGE_SEX));
        ViewHelper.logoutTaobao(activity);
        // Opens the registration screen and closes the settings screen.
        ViewHelper.launchActivity(activity, RegistActivity.class);
        activity.finish();

    }
}
