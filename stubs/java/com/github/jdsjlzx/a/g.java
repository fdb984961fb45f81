/* Stand-in for LRecyclerView's refresh listener under its obfuscated name (com.github.jdsjlzx): a() reloads the
 * list. */
package com.github.jdsjlzx.a;

public interface g {
    void a();
}
