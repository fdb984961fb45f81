/*
 * Asks the server whether a newer app version exists, sending app type 2 and the current app
 * version from AppUtils. It goes through the plain execute path, with no shared headers.
 */
package cn.vallaren.shengqian.model.logic;

import android.content.Context;

import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ParamSigner;
import cn.vallaren.shengqian.net.NetworkTaskRunner;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.util.AppUtils;

/**
 * 与更新应用相关逻辑
 */
public class UpdateLogic {

    /**
     * 检查更新
     **/
    public static void reqVersionCheck(TaskCallback callback, Context context) {
        ExtraMap extra = new ExtraMap();
        extra.putObject("appType", 2);
        extra.putObject("clientVersion", AppUtils.getAppVersion());
        NetworkTaskRunner.execute("http://api.coupons.example:9998/app/version", extra, new ParamSigner(), false, callback, context);
    }
}
