/*
 * Asks the QQ OAuth endpoint for the unionid tied to an access token. The token and a unionid flag
 * of 1 are also put into the parameter map, and the request goes through the plain execute path
 * without shared headers.
 */
package cn.vallaren.shengqian.model.logic;

import android.content.Context;

import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ParamSigner;
import cn.vallaren.shengqian.net.NetworkTaskRunner;
import cn.vallaren.shengqian.net.TaskCallback;

public class TencentLogic {
    public static void getUnionid(String token, TaskCallback callback, Context context) {
        ExtraMap extra = new ExtraMap();
        extra.putObject("access_token", token);
        extra.putObject("unionid", 1);
        NetworkTaskRunner.execute("https://graph.qq.com/oauth2.0/me?access_token=ACCESSTOKEN&unionid=1", extra, new ParamSigner(), false, callback, context);
    }
}
