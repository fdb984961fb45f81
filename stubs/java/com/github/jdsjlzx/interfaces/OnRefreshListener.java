/* Stand-in for LRecyclerView's refresh listener (com.github.jdsjlzx): called when a pull on the list is released
 * past its refresh header. */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
