/*
 * Plain Activity that receives WeChat SDK payment-side callbacks. onCreate shows an empty
 * TextView, builds an IWXAPI and passes it the launching intent, and onNewIntent passes it later
 * ones. onResp only shows a Toast with the response's errCode, and nothing here finishes the
 * activity.
 */
package cn.vallaren.shengqian.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        setContentView(textView);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq request) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // resp is dereferenced directly, so the SDK must pass a non-null response.
        Toast.makeText(WXPayEntryActivity.this, "onResp====" + resp.errCode, Toast.LENGTH_LONG).show();
        if(resp.getType() == 5){
        }
    }
}
