/* Stand-in for the youth Banner's click listener under its obfuscated name: a(position) = OnBannerClick. */
package com.youth.banner.a;

public interface b_2 {
    void a(int position);
}
