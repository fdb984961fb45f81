/* Stand-in for the WeChat OpenSDK's base request. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
