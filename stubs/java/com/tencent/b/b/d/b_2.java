/*
 * Stand-in for the WeChat SDK's base response, under its obfuscated name (BaseResp): field a is the
 * error code (0 ok, -2 the user cancelled), a() the response type.
 */
package com.tencent.b.b.d;

public abstract class b_2 {
    public int a;

    public abstract int a();
}
