/*
 * Reports a goods click by passing only the goods' product id to ViewHelper.recordGoodsLog.
 */
package cn.vallaren.shengqian.view.record;

import cn.vallaren.shengqian.model.SingleGoodsModel;
import cn.vallaren.shengqian.view.ViewHelper;

/**
 * 商品点击记录，与其他商品入口一样上报商品点击
 */
public class GoodsClickRecorder {

    public static void recordClick(SingleGoodsModel goods, int source) {
        ViewHelper.recordGoodsLog(goods.getProductId());
    }
}
