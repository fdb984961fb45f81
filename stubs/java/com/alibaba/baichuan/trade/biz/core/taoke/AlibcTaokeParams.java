/* Stand-in for the Baichuan trade SDK's affiliate parameters. */
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
    private String pid;

    public void setPid(String pid) {
        this.pid = pid;
    }
}
