/* Stand-in for the WeChat SDK's event handler, under its obfuscated name: a(request) onReq, a(response) onResp. */
package com.tencent.b.b.h;

public interface b_2 {
    void a(com.tencent.b.b.d.a_2 request);

    void a(com.tencent.b.b.d.b_2 response);
}
