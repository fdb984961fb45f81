/* Stand-in for the WeChat SDK's base request, under its obfuscated name (BaseReq). */
package com.tencent.b.b.d;

public abstract class a_2 {
}
