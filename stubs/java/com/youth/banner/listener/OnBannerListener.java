/* Stand-in for the youth Banner's click listener: OnBannerClick(position) reports a tap. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
