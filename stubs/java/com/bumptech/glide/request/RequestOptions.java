/* Stand-in for Glide's RequestOptions: the placeholder and error drawables of a load. */
package com.bumptech.glide.request;

public class RequestOptions {
    /** Read by Glide when it runs the load. */
    public int placeholderId;
    public int errorId;

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    /** The stand-in never animates, so there is nothing to turn off. */
    public RequestOptions dontAnimate() {
        return this;
    }
}
