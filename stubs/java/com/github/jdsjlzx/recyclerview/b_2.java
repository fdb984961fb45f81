/* Stand-in for LRecyclerViewAdapter under its obfuscated name (com.github.jdsjlzx). */
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;

public class b_2 extends LRecyclerViewAdapter {
    public b_2(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
