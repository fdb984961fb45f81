/* Stand-in for Glide's ViewTarget: the view tag id under which a view keeps the model it is loading. */
package com.bumptech.glide.request.target;

public class ViewTarget {
    /** Read by Glide; 0 leaves the views untagged. */
    public static int tagId;

    public static void setTagId(int id) {
        // Glide throws if the id is set twice or after a first load; this stub does not check.
        tagId = id;
    }
}
