/*
 * Keeps one shared API client and the session's access and refresh tokens as static state, plus a
 * Handler that passes finished task results to their listeners.
 */
package cn.vallaren.shengqian.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.view.LoadingDialog;

import com.taobao.top.android.TopAndroidClient;

public class ClientHolder {
    private static TopAndroidClient apiClient = TopAndroidClient.getAndroidClientByAppKey(
            "YOUR_TOP_APP_KEY");

    public static String accessToken;
    public static String refreshToken;

    /**
     * Expects a Bundle holding a serializable TaskCallback under "listener" and a ResponseResult
     * under "result". The loading dialog is dismissed both after the listener runs and when
     * anything throws.
     */
    private static Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle bundle = msg.getData();

                TaskCallback listener = (TaskCallback) bundle.getSerializable("listener");
                ResponseResult result = (ResponseResult) bundle.getSerializable("result");
                listener.taskFinished(result);
                LoadingDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
                LoadingDialog.dismiss();
            }
        }
    };

}
