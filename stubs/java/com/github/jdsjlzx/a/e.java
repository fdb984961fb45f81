/* Stand-in for LRecyclerView's load-more listener under its obfuscated name (com.github.jdsjlzx): a() loads the
 * next page. */
package com.github.jdsjlzx.a;

public interface e {
    void a();
}
