package cn.vallaren.shengqian.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.b.b.h.a_2;
import com.tencent.b.b.h.b_2;
import com.tencent.b.b.h.d;

/**
 * Plain Activity whose only content is an empty TextView, so the screen shows nothing while the
 * SDK delivers its callback.
 */
public class WXPayEntryActivity extends Activity implements b_2 {

    private a_2 wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        setContentView(textView);
        wxApi = d.a(this, "YOUR_WECHAT_APP_ID");
        wxApi.a(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later reads of getIntent() see the newest one.
        setIntent(intent);
        wxApi.a(intent, this);
    }

    @Override
    public void a(com.tencent.b.b.d.a_2 request) {
    }

    @Override
    public void a(com.tencent.b.b.d.b_2 resp) {
        // resp is used without a null check, so a null response throws here.
        Toast.makeText(WXPayEntryActivity.this, "onResp====" + resp.a, Toast.LENGTH_LONG).show();
        if(resp.a() == 5){
        }
    }
}
