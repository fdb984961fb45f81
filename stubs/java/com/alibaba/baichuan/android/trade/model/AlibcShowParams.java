/* Stand-in for the Baichuan trade SDK's show parameters: how a page is to be opened. */
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private OpenType openType;
    private boolean needBack;

    public AlibcShowParams(OpenType openType, boolean needBack) {
        this.openType = openType;
        this.needBack = needBack;
    }

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }
}
