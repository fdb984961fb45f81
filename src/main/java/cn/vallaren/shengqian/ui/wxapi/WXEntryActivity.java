/*
 * Activity the WeChat Open SDK opens with a result for this app. initView builds an IWXAPI and
 * hands it the launching intent, and onNewIntent hands it any later one, so the SDK calls back
 * into onReq or onResp here. onReq just closes the screen. onResp also closes it, but first, on
 * errCode 0 while ShareHelper.isWeixinLogin is set, it clears that flag and may copy the
 * authorization code into the static ShareHelper.weixinAuthCode.
 */
package cn.vallaren.shengqian.ui.wxapi;

import android.content.Intent;
import android.text.TextUtils;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.share.ShareHelper;
import cn.vallaren.shengqian.ui.BaseActivity;
import cn.vallaren.shengqian.util.LogUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives callbacks from the WeChat SDK.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Holds this activity so it can be passed as both the Context and the IWXAPIEventHandler.
     */
    private WXEntryActivity activity = this;
    private IWXAPI wxApi;

    @Override
    protected void initView() {
        LogUtils.log("init==","111111111111111111111111111111");
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        // Hands the launching intent to the SDK, which calls back into onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.weixinloginhelp;
    }

    @Override
    protected void loadData(int loadType) {

    }


    @Override
    public void handleResult(ResponseResult result) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest one rather than
        // the one that first started the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.log("onReq","11111111111111111111111");
        // Any incoming request closes the screen without further handling.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.log("onResp","222222222222222222222222222222");
        // A null response just closes the screen and leaves ShareHelper untouched.
        if (baseResp == null){
            finish();
        }else {
            LogUtils.log("onResp","333333333333333333333333333");
            switch (baseResp.errCode) {
                case 0:
                    LogUtils.log("onResp","444444444444444444444444444444444");
                    // Clearing the flag first means a second success response skips this block
                    // until login sets the flag again; the casts below need the response to be a
                    // SendAuth.Resp.
                    if(ShareHelper.isWeixinLogin){
                        ShareHelper.isWeixinLogin = false;
                        String state = ((SendAuth.Resp)baseResp).state;
                        // weixinAuthCode changes only when the state is "xigou"; an empty or other value
                        // leaves it as it was.
                        if (!TextUtils.isEmpty(state) && state.equals("xigou")) {
                            ShareHelper.weixinAuthCode = ((SendAuth.Resp)baseResp).code;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Reached for every non-null response, whatever its errCode.
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
