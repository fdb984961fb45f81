/* Stand-in for the QQ SDK's error under its obfuscated name (UiError); c is the error detail. */
package com.tencent.tauth;

public class d {
    public String c;
}
