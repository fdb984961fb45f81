/*
 * Stand-in for ShareSDK's platform (e.g. Weibo). showUser signs in and fetches the user: it answers
 * as a user who cancels, unless a test has given this platform an account with signInAs; then the
 * listener gets that account's user fields. A platform with an account counts as signed in for shares.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private HashMap<String, Object> account;

    /** Gives the stand-in the account that the next sign-ins answer with (null: the user cancels). */
    public void signInAs(HashMap<String, Object> user) {
        account = user;
    }

    public boolean isAuthValid() {
        return account != null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores user; ShareSDK fetches that user, or the signed-in one for null.
     */
    public void showUser(String user) {
        if (account == null) {
            listener.onCancel(this, ACTION_USER_INFOR);
        } else {
            listener.onComplete(this, ACTION_USER_INFOR, account);
        }
    }
}
