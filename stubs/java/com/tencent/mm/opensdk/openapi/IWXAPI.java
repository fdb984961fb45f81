/*
 * Stand-in for the WeChat OpenSDK's API object (an interface in the SDK). registerApp registers the app;
 * sendReq sends a request: a sign-in request is answered by starting the app's
 * "<package>.wxapi.WXEntryActivity" with the response in its intent, as the user's cancel (or with an
 * auth code for the account given to WXAPIFactory.signInAs); handleIntent hands that response to the
 * handler.
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class IWXAPI {
    private static final String EXTRA_TYPE = "wx_resp_type";
    private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    private static final String EXTRA_CODE = "wx_resp_code";
    private static final String EXTRA_STATE = "wx_resp_state";

    private final Context context;

    IWXAPI(Context context) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        return true;
    }

    public boolean sendReq(BaseReq request) {
        if (!(request instanceof SendAuth.Req)) {
            return false;
        }
        Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        String code = WXAPIFactory.handOutCode();
        intent.putExtra(EXTRA_TYPE, SendAuth.TYPE);
        intent.putExtra(EXTRA_ERR_CODE, code == null ? -2 : 0);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_STATE, ((SendAuth.Req) request).state);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent.getIntExtra(EXTRA_TYPE, 0) != SendAuth.TYPE) {
            return false;
        }
        SendAuth.Resp response = new SendAuth.Resp();
        response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
        response.code = intent.getStringExtra(EXTRA_CODE);
        response.state = intent.getStringExtra(EXTRA_STATE);
        handler.onResp(response);
        return true;
    }
}
