/*
 * Stand-in for the Baichuan trade SDK's Taobao login. It signs in through the ali auth stand-in's
 * LoginService, so it answers as a user who cancels unless a test gave that service an account.
 */
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;

public class AlibcLogin {
    private static final AlibcLogin instance = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return MemberSDK.getService(LoginService.class).isLogin();
    }

    public void showLogin(final AlibcLoginCallback callback) {
        MemberSDK.getService(LoginService.class).auth(null, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                callback.onSuccess(0);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
