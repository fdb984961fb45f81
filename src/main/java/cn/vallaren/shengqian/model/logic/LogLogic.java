/*
 * Reports client actions to the server: an entrance click with user and device details, and a
 * goods-detail click. Each method fills an ExtraMap and sends it through NetworkTaskRunner.execute
 * with a new ParamSigner, without AppInfo headers.
 */
package cn.vallaren.shengqian.model.logic;

import android.content.Context;

import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ParamSigner;
import cn.vallaren.shengqian.net.NetworkTaskRunner;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.util.AppUtils;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.UserLoginHelper;

public class LogLogic extends BaseModel {

    /**
     * 入口数据点击日志
     *
     * @param entrance 入口位置
     */
    public static void reqRecordClickLog(String entrance, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        // The entrance value is sent under the key "serviceId", not under its own parameter name.
        extraMap.putObject("serviceId", entrance);
        extraMap.putObject("userId", UserLoginHelper.getUserId());
        // The device serial, app version and the IP cached in UserSession.clientIp are read at
        // call time, so a stale or unset clientIp is sent as it is.
        extraMap.putObject("clientKey", AppUtils.getDeviceSerial());
        extraMap.putObject("appVersion", AppUtils.getAppVersion());
        extraMap.putObject("clientIp", UserSession.clientIp);

        NetworkTaskRunner.execute("http://api.shop.example:9998/myLog/userAction", extraMap, new ParamSigner(), false, callback, context);
    }

    /**
     * 商品详情点击记录
     *
     * @param productId 商品id
     */
    public static void reqRecordGoodsLog(String productId, TaskCallback callback, Context context) {

        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("productId", productId);
        // The source is fixed at 2 for every goods click logged from here.
        extraMap.putObject("source", 2);

        NetworkTaskRunner.execute("http://api.shop.example:9998/item/click/goods", extraMap, new ParamSigner(), false, callback, context);
    }
}
