/* Stand-in for the Baichuan trade SDK's trade result, handed to AlibcTradeCallback.onTradeSuccess. */
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
