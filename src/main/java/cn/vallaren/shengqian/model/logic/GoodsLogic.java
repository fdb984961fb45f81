/*
 * Fetches goods details. One method handles a plain item and the other a time-limited flash-sale
 * item. Each puts the item id plus type fields into an ExtraMap and sends it through
 * executeWithParams with AppInfo.getHeaders() and a new ParamSigner.
 */
package cn.vallaren.shengqian.model.logic;

import android.content.Context;

import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ParamSigner;
import cn.vallaren.shengqian.net.NetworkTaskRunner;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.app.AppInfo;

/**
 * 商品详情
 */

public class GoodsLogic {
    /**
     * 商品详情
     *
     * @param itemId
     * @param type
     */
    public static void reqSingleGoodsDetail(String itemId, int type, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("itemId", itemId);
        // The type goes into the map as an int, while the flash-sale variant below passes its
        // goods and coupon types as Strings.
        extraMap.putObject("type", type);

        NetworkTaskRunner.executeWithParams("http://api.shop.example:9998/item/detail", extraMap, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 商品详情限时秒杀
     *
     * @param itemId 商品编号
     * @param goodsType 商品类型
     * @param couponType 优惠券类型
     */
    public static void regLimitSalesGoodsDetail(String itemId, String goodsType, String couponType, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("itemId", itemId);
        extraMap.putObject("goodsType", goodsType);
        extraMap.putObject("couponType", couponType);
        // This call targets a separate endpoint from reqSingleGoodsDetail and is sent with its own
        // parameter names (goodsType, couponType), so the two detail methods are not
        // interchangeable.
        NetworkTaskRunner.executeWithParams("http://api.shop.example:9998/item/repertory/detail", extraMap, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }
}
