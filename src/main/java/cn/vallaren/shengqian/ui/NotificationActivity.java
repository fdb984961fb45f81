/*
 * Routes a notification tap: it reads a message type and extras from the launching intent, opens
 * the matching screen in initView, and then closes itself in onResume. Types 2 and 6 open their
 * second screen only when a stored login value exists.
 */
package cn.vallaren.shengqian.ui;

import android.text.TextUtils;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.ui.brand.NewHeartActivity;
import cn.vallaren.shengqian.ui.coupon.MyQNewActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.view.ViewHelper;

public class NotificationActivity extends BaseActivity {
    private NotificationActivity activity = this;

    @Override
    protected int getLayoutId() {
        return R.layout.lay1;
    }

    @Override
    protected void initView() {


        dispatchNotification();
    }

    private void dispatchNotification() {

        // A missing type extra defaults to 0, which goes to MainActivity just as unlisted values
        // do.
        int messageType = getIntent().getIntExtra(ViewHelper.KEY_ID, 0);
        String relatedId = getIntent().getStringExtra("des");
        String relatedName = getIntent().getStringExtra("des2");
        String relatedContent = getIntent().getStringExtra("userid");
        String url = getIntent().getStringExtra(ViewHelper.KEY_STR);

        switch (messageType) {
            // Types 0, 1, 4 and 5 and the default case only open MainActivity through
            // launchActivityClearTop.
            case 0:

                ViewHelper.launchActivityClearTop(this,
                        MainActivity.class);
                break;

            case 1:

                ViewHelper.launchActivityClearTop(this,
                        MainActivity.class);
                break;

            case 2:

                ViewHelper.launchActivityClearTop(this,
                        MainActivity.class);
                // The check screen opens on top of MainActivity only when the stored login value
                // is not empty.
                if (!TextUtils.isEmpty(UserSession.storage
                        .getStorageValue(this))) {

                    ViewHelper.launchActivity(this, CheckAcitity.class);
                }
                break;
            case 3:
                // With a related id, MainActivity opens first and the brand detail screen opens on
                // top of it. Without an id, only NewHeartActivity opens and MainActivity is not
                // launched.
                if (!TextUtils.isEmpty(relatedId)) {
                    ViewHelper.launchActivityClearTop(this,
                            MainActivity.class);
                    ViewHelper.launchActivityWithStr(activity, relatedId, SurpriseDetailActivity.class);
                } else {
                    ViewHelper.launchActivity(this, NewHeartActivity.class);
                }
                break;
            case 4:

                ViewHelper.launchActivityClearTop(this,
                        MainActivity.class);
                break;

            case 5:

                ViewHelper.launchActivityClearTop(this,
                        MainActivity.class);
                break;
            case 6://直接跳转我的优券

                ViewHelper.launchActivityClearTop(this,
                        MainActivity.class);
                if (!TextUtils.isEmpty(UserSession.storage
                        .getStorageValue(this))) {

                    // My coupons opens only for a logged-in user; otherwise the user stays on
                    // MainActivity.
                    ViewHelper.launchActivity(this, MyQNewActivity.class);
                }
                break;
            default:

                ViewHelper.launchActivityClearTop(this,
                        MainActivity.class);
                break;
        }
    }


    /**
     * Nothing is requested here, so there is no result to handle.
     */
    @Override
    public void handleResult(ResponseResult result) {

    }

    @Override
    protected void loadData(int pageIndex) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Finishing on resume closes this screen once the target screens have been launched, so it
        // does not remain on the back stack.
        finish();
    }
}
