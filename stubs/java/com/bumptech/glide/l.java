/* Stand-in for Glide's RequestManager under its obfuscated name: f() = asBitmap, b(String) = load. */
package com.bumptech.glide;

public class l {
    private final RequestManager manager;

    l(RequestManager manager) {
        this.manager = manager;
    }

    public k f() {
        return new k(manager.asBitmap());
    }

    public k b(String url) {
        return new k(manager.load(url));
    }
}
