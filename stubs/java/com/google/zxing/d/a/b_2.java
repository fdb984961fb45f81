/* Stand-in for zxing's IntentResult under its obfuscated name: a() = getContents, null when cancelled. */
package com.google.zxing.d.a;

public class b_2 {
    private final String contents;

    b_2(String contents) {
        this.contents = contents;
    }

    public String a() {
        return contents;
    }
}
