/* Stand-in for Glide's entry point under its obfuscated name: a(Context) = get, a(Activity) and
 * b(Context) = with, g() = clearDiskCache. */
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

public class e_2 {
    private final Glide glide;

    private e_2(Glide glide) {
        this.glide = glide;
    }

    public static e_2 a(Context context) {
        return new e_2(Glide.get(context));
    }

    public static l a(Activity activity) {
        return new l(Glide.with(activity));
    }

    public static l b(Context context) {
        return new l(Glide.with(context));
    }

    public void g() {
        glide.clearDiskCache();
    }
}
