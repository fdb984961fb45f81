/* Stand-in for PackerNg, which reads a release channel written into the APK: no build here carries one. */
package com.mcxiaoke.packer.helper;

import android.content.Context;

public class PackerNg {
    public static String getChannel(Context context) {
        return "";
    }
}
