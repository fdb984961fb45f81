/*
 * Fetches share settings from the server once they are needed and keeps them in
 * UserSession.shareData. ensureShareData only asks for them when no data is stored or it has no
 * share URL; loadShareData sends the request and parses the reply body as JSON on a pool thread,
 * storing the content when the code is 200.
 */
package cn.vallaren.shengqian.view;

import android.content.Context;
import android.text.TextUtils;

import cn.vallaren.shengqian.config.ThreadPool;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.ShareModel;
import cn.vallaren.shengqian.model.logic.ShareLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.util.JsonUtils;

public class ShareHelper {

    public static void ensureShareData(Context context) {
        if (UserSession.shareData == null || TextUtils.isEmpty(UserSession.shareData.getShareUrl())) {
            loadShareData(context);
        }
    }

    public static void loadShareData(Context context) {
        ShareLogic.reqShareData(new TaskCallback() {

            public void taskFinished(final ResponseResult result) {
                // A null result or empty body leaves the current share data unchanged.
                if (result != null && !TextUtils.isEmpty(result.getBody())) {
                    ThreadPool.execute(new Runnable() {

                        public void run() {
                            try {
                                ShareModel model = JsonUtils.fromJson(result.getBody(), ShareModel.class);
                                // Any other code keeps the old data; a null model or a parse error
                                // is caught and printed.
                                if (200 == model.getCode()) {
                                    UserSession.shareData = model.getContent();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }, context);
    }

}
