/*
 * Stand-in for the ali auth SDK's login service. auth answers as a user who cancels, unless a test
 * has given the service an account with signInAs; then that account signs in until logout.
 */
package com.ali.auth.third.login;

import android.app.Activity;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;

public class LoginService {
    private Session account;
    private Session session;

    /** Gives the stand-in the account that the next sign-ins answer with (null: the user cancels). */
    public void signInAs(Session account) {
        this.account = account;
    }

    public boolean isLogin() {
        return session != null;
    }

    public void auth(Activity activity, LoginCallback callback) {
        if (account == null) {
            callback.onFailure(10003, "user cancelled");
        } else {
            session = account;
            callback.onSuccess(session);
        }
    }

    public void logout(Activity activity, LogoutCallback callback) {
        session = null;
        callback.onSuccess();
    }
}
