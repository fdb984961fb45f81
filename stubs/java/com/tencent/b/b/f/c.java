/*
 * Stand-in for the WeChat SDK's sign-in messages, under their obfuscated names (SendAuth): a_2 is the
 * request (c scope, d state), b_2 the response (e the auth code, f the state sent back).
 */
package com.tencent.b.b.f;

public class c {
    public static final int TYPE = 1;

    public static class a_2 extends com.tencent.b.b.d.a_2 {
        public String c;
        public String d;
    }

    public static class b_2 extends com.tencent.b.b.d.b_2 {
        public String e;
        public String f;

        @Override
        public int a() {
            return TYPE;
        }
    }
}
