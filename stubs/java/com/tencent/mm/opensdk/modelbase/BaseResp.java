/*
 * Stand-in for the WeChat OpenSDK's base response: errCode is the error code (0 ok, -2 the user
 * cancelled), getType() the response type.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
