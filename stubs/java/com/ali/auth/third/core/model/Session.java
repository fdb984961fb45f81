/* Stand-in for the ali auth SDK's session: the signed-in Taobao user. */
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String openId;
}
