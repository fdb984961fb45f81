/*
 * Handles the same WeChat SDK callbacks as WXEntryActivity, but with a login layout and a
 * different onResp. The IWXAPI gets the launching intent in initView and each later one in
 * onNewIntent. On a non-null response with errCode 0, while ShareHelper.isWeixinLogin is set and
 * the state is "xigou", it stores the SendAuth code in ShareHelper.weixinAuthCode and shows a
 * Toast, then finishes.
 */
package cn.vallaren.shengqian.ui.wxapi;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.share.ShareHelper;
import cn.vallaren.shengqian.ui.BaseActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivityTest extends BaseActivity implements IWXAPIEventHandler {

    private WXEntryActivityTest activity = this;
    private IWXAPI wxApi;

    @Override
    protected void initView() {
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        wxApi.handleIntent(getIntent(), activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login;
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
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests are ignored and the activity stays open.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A null response does nothing, not even finish.
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case 0:
                    // The flag is read but not cleared here, so each matching success response
                    // while it is set overwrites weixinAuthCode.
                    if(ShareHelper.isWeixinLogin){
                        String state = ((SendAuth.Resp)baseResp).state;
                        if (!TextUtils.isEmpty(state) && state.equals("xigou")) {
                            ShareHelper.weixinAuthCode=((SendAuth.Resp)baseResp).code;
                            Toast.makeText(this,"====aaaaaaaaaa",Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                default:
                    break;
            }
            finish();
        }

    }

}
