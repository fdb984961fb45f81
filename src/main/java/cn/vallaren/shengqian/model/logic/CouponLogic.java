/*
 * Sends the two coupon requests. One reports to the server that the user has received a coupon;
 * the other fetches a coupon for a product. Both build an ExtraMap, sign it with a new ParamSigner
 * and send it through NetworkTaskRunner.executeWithParams with AppInfo.getHeaders(). The result
 * comes back only through the TaskCallback.
 */
package cn.vallaren.shengqian.model.logic;

import android.content.Context;

import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ParamSigner;
import cn.vallaren.shengqian.net.NetworkTaskRunner;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.app.AppInfo;
import cn.vallaren.shengqian.model.UserLoginHelper;

public class CouponLogic {
    /**
     * 反馈用户已领券
     *
     * @param itemId
     * @param type   类型
     */
    public static void reqFeedbackCouponIssue(String clientKey, String itemId, int type, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("clientKey", clientKey);
        extraMap.putObject("itemId", itemId);
        // Here type is an int, whereas reqFetchCoupon takes it as a String; the map receives
        // whichever form the caller passes.
        extraMap.putObject("type", type);

        NetworkTaskRunner.executeWithParams("http://api.shop.example:9998/user/check/add", extraMap, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 领取优惠券
     *
     * @param type     优惠券来源
     * @param couponId 优惠券编号
     * @param itemId   产品编号
     */
    public static void reqFetchCoupon(String type, String couponId, String itemId, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("type", type);
        extraMap.putObject("couponId", couponId);
        extraMap.putObject("itemId", itemId);
        // The user id is not a parameter of the method; it is read from UserLoginHelper at call
        // time, so the request carries whoever is logged in when it is built.
        extraMap.putObject("userId", UserLoginHelper.getUserId());

        NetworkTaskRunner.executeWithParams("http://api.shop.example:9998/item/quan/myCoupon", extraMap, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }
}
