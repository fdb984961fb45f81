/* Stand-in for Glide's RequestBuilder: holds the model and options of one load and runs it into a view. */
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

public class RequestBuilder {
    private final Context context;
    private Object model;
    private RequestOptions options;

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String url) {
        model = url;
        return this;
    }

    public RequestBuilder load(Integer resourceId) {
        model = resourceId;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        // Replaces earlier options, where Glide merges them.
        this.options = options;
        return this;
    }

    public void into(ImageView view) {
        Glide.get(context).load(model, options, view);
    }
}
