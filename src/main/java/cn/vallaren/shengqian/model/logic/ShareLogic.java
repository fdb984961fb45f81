/*
 * Requests share data with an empty parameter map, so no user id is sent. The result comes back
 * through the callback.
 */
package cn.vallaren.shengqian.model.logic;

import android.content.Context;

import cn.vallaren.shengqian.app.AppInfo;
import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ParamSigner;
import cn.vallaren.shengqian.net.NetworkTaskRunner;
import cn.vallaren.shengqian.net.TaskCallback;

/**
 * 分享module相关
 */
public class ShareLogic {
    /**
     * 获取分享数据
     **/
    public static void reqShareData(TaskCallback callback, Context context) {
        ExtraMap extra = new ExtraMap();
        // Goes through executeInternal with the shared headers and a trailing false, not the
        // executeWithParams path the other request classes use.
        NetworkTaskRunner.executeInternal("http://api.coupons.example:9998/user/share",
                extra, new ParamSigner(), false, callback, context, AppInfo.getHeaders(), false);
    }
}
