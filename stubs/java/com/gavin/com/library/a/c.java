/* Stand-in for the sticky-header decoration's group callback (com.gavin.com.library, obfuscated names): a(position)
 * names the group of the item at a list position (null: none), b(position) makes the view shown as its header. */
package com.gavin.com.library.a;

import android.view.View;

public interface c {
    String a(int position);

    View b(int position);
}
