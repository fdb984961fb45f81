/* Stand-in for Glide's RequestOptions under its obfuscated name: l() = dontAnimate. */
package com.bumptech.glide.f;

import com.bumptech.glide.request.RequestOptions;

public class e extends RequestOptions {
    public e l() {
        dontAnimate();
        return this;
    }
}
