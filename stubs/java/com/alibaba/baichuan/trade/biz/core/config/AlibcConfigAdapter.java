/* Stand-in for the Baichuan trade SDK's config adapter: the app uses only its log tag. */
package com.alibaba.baichuan.trade.biz.core.config;

public class AlibcConfigAdapter {
    public static final String TAG = "AlibcConfigAdapter";
}
