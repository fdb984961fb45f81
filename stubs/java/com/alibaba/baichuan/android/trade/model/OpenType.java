/* Stand-in for the Baichuan trade SDK's open types: in a web page or in the shop's app. */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    H5, Native
}
