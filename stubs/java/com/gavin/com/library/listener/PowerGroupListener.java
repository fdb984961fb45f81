/* Stand-in for the sticky-header decoration's group callback (com.gavin.com.library): getGroupName(position)
 * names the group of the item at a list position (null: none), getGroupView(position) makes the view shown as its
 * header. */
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener {
    String getGroupName(int position);

    View getGroupView(int position);
}
