package cn.vallaren.shengqian.ui.wxapi;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.share.ShareHelper;
import cn.vallaren.shengqian.ui.BaseActivity;

import com.tencent.b.b.f.c;
import com.tencent.b.b.h.a_2;
import com.tencent.b.b.h.b_2;
import com.tencent.b.b.h.d;

/**
 * Same flow as WXEntryActivity, but it has no null branch and a response that is not code 0 still
 * closes it.
 */
public class WXEntryActivityTest extends BaseActivity implements b_2 {

    private WXEntryActivityTest activity = this;
    private a_2 wxApi;

    @Override
    protected void initView() {
        wxApi = d.a(activity, "YOUR_WECHAT_APP_ID", false);
        wxApi.a(getIntent(), activity);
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
        wxApi.a(intent, this);
    }

    @Override
    public void a(com.tencent.b.b.d.a_2 baseReq) {

    }

    @Override
    public void a(com.tencent.b.b.d.b_2 baseResp) {
        // On a null response this activity stays open.
        if (baseResp != null) {
            switch (baseResp.a) {
                case 0:
                    // isWeixinLogin is read but not cleared here, so it stays set after this
                    // response.
                    if(ShareHelper.isWeixinLogin){
                        String state = ((c.b_2)baseResp).f;
                        if (!TextUtils.isEmpty(state) && state.equals("xigou")) {
                            ShareHelper.weixinAuthCode=((c.b_2)baseResp).e;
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
