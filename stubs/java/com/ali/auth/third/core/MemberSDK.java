/* Stand-in for the ali auth (Taobao sign-in) SDK's entry point: hands out its one LoginService. */
package com.ali.auth.third.core;

import com.ali.auth.third.login.LoginService;

public class MemberSDK {
    private static final LoginService loginService = new LoginService();

    public static <T> T getService(Class<T> type) {
        return type.isInstance(loginService) ? type.cast(loginService) : null;
    }
}
