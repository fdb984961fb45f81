package cn.vallaren.shengqian.ui.wxapi;

import android.content.Intent;
import android.text.TextUtils;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.share.ShareHelper;
import cn.vallaren.shengqian.ui.BaseActivity;
import cn.vallaren.shengqian.util.LogUtils;

import com.tencent.b.b.f.c;
import com.tencent.b.b.h.a_2;
import com.tencent.b.b.h.b_2;
import com.tencent.b.b.h.d;

/**
 * Receives callbacks from the WeChat SDK; the library types keep their short names, so the two
 * overloads of a below are told apart only by parameter type.
 */
public class WXEntryActivity extends BaseActivity implements b_2 {

    private WXEntryActivity activity = this;
    private a_2 wxApi;

    @Override
    protected void initView() {
        LogUtils.log("init==","111111111111111111111111111111");
        wxApi = d.a(activity, "YOUR_WECHAT_APP_ID", false);
        // Hands the launching intent to the SDK, which calls back into a(...) on this activity.
        wxApi.a(getIntent(), activity);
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
        // The SDK reads the intent, so the stored one is replaced before handing the new one over.
        setIntent(intent);
        wxApi.a(intent, this);
    }

    @Override
    public void a(com.tencent.b.b.d.a_2 baseReq) {
        LogUtils.log("onReq","11111111111111111111111");
        finish();
    }

    @Override
    public void a(com.tencent.b.b.d.b_2 baseResp) {
        LogUtils.log("onResp","222222222222222222222222222222");
        if (baseResp == null){
            finish();
        }else {
            LogUtils.log("onResp","333333333333333333333333333");
            // Only code 0 acts; every other code just closes the screen.
            switch (baseResp.a) {
                case 0:
                    LogUtils.log("onResp","444444444444444444444444444444444");
                    if(ShareHelper.isWeixinLogin){
                        // Cleared first so a later response does not reuse a finished login.
                        ShareHelper.isWeixinLogin = false;
                        String state = ((c.b_2)baseResp).f;
                        // weixinAuthCode changes only when f equals "xigou"; an empty or other value
                        // leaves it as it was.
                        if (!TextUtils.isEmpty(state) && state.equals("xigou")) {
                            ShareHelper.weixinAuthCode = ((c.b_2)baseResp).e;
                        }
                    }
                    break;
                default:
                    break;
            }
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
