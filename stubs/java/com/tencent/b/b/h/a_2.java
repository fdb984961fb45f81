/*
 * Stand-in for the WeChat SDK's API object, under its obfuscated name. a(appId) registers the app;
 * a(request) sends a request: a sign-in request is answered by starting the app's
 * "<package>.wxapi.WXEntryActivity" with the response in its intent, as the user's cancel (or with an
 * auth code for the account given to d.signInAs); a(intent, handler) hands that response to the handler.
 */
package com.tencent.b.b.h;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.b.b.f.c;

public class a_2 {
    private static final String EXTRA_TYPE = "wx_resp_type";
    private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    private static final String EXTRA_CODE = "wx_resp_code";
    private static final String EXTRA_STATE = "wx_resp_state";

    private final Context context;

    a_2(Context context) {
        this.context = context;
    }

    public boolean a(String appId) {
        return true;
    }

    public boolean a(com.tencent.b.b.d.a_2 request) {
        if (!(request instanceof c.a_2)) {
            return false;
        }
        Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        String code = d.handOutCode();
        intent.putExtra(EXTRA_TYPE, c.TYPE);
        intent.putExtra(EXTRA_ERR_CODE, code == null ? -2 : 0);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_STATE, ((c.a_2) request).d);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public boolean a(Intent intent, b_2 handler) {
        if (intent.getIntExtra(EXTRA_TYPE, 0) != c.TYPE) {
            return false;
        }
        c.b_2 response = new c.b_2();
        response.a = intent.getIntExtra(EXTRA_ERR_CODE, -2);
        response.e = intent.getStringExtra(EXTRA_CODE);
        response.f = intent.getStringExtra(EXTRA_STATE);
        handler.a(response);
        return true;
    }
}
