/* Stand-in for Glide's RequestBuilder under its obfuscated name: b(String) = load, b(options) = apply,
 * a(ImageView) = into. */
package com.bumptech.glide;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

public class k {
    private final RequestBuilder builder;

    k(RequestBuilder builder) {
        this.builder = builder;
    }

    public k b(String url) {
        builder.load(url);
        return this;
    }

    public k b(RequestOptions options) {
        builder.apply(options);
        return this;
    }

    public void a(ImageView view) {
        builder.into(view);
    }
}
