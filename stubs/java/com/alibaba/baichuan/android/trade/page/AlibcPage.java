/* Stand-in for the Baichuan trade SDK's page: a URL to show. */
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage {
    public final String url;

    public AlibcPage(String url) {
        this.url = url;
    }
}
