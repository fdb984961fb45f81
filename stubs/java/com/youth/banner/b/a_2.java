/* Stand-in for the youth Banner's image loader under its obfuscated name: a(...) = displayImage. */
package com.youth.banner.b;

import android.content.Context;
import android.widget.ImageView;

public interface a_2 {
    void a(Context context, Object path, ImageView imageView);
}
