/*
 * Static entry points for sharing and for third-party login through WeChat, Weibo and QQ. share
 * turns a ShareModel.ShareData into a ShareInfo for ShareUtils, and shareDefault does the same
 * with the session's share data. WeChat login has a fixed order. initWeixin must run before
 * loginWeixin, because weixinApi is static and starts null. The authorization code returns outside
 * this class in weixinAuthCode. getWeixinUserInfo then trades that code for a token and then for
 * the user profile, using two chained requests. Weibo goes through ShareSDK, which initWeibo
 * initialises, and QQ goes through the Tencent SDK.
 */
package cn.vallaren.shengqian.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.ShareModel;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.NetworkTaskRunner;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.net.RegisterHelper;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.util.ShareInfo;
import cn.vallaren.shengqian.util.ShareUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 分享与第三方登录（微信、微博、QQ）
 */
public class ShareHelper {
    private static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WEIXIN_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WEIXIN_API = "https://api.weixin.qq.com/sns/";

    /** 微信登录返回的授权码（WXEntryActivity写入） */
    public static String weixinAuthCode = "";
    public static boolean isWeixinLogin = false;
    private static IWXAPI weixinApi;

    public interface ShareCallback {
        void onSuccess(Object result);
    }

    /**
     * activity and type are not read here. When data is null, info stays null and is still passed
     * to ShareUtils.share.
     */
    public static void share(Activity activity, ShareModel.ShareData data, int type) {
        ShareInfo info = null;
        if (data != null) {
            info = new ShareInfo();
            info.title = data.getShareTitle();
            info.text = data.getShareDes();
            info.url = data.getShareUrl();
            info.imageUrl = data.getSharePic();
        }
        ShareUtils.share(info);
    }

    /**
     * 分享应用：使用/user/share的分享内容，尚未取得时先去请求
     */
    public static void shareDefault(Activity activity, int type) {
        // share runs right after this call, using whatever UserSession.shareData holds at that
        // moment, null included.
        cn.vallaren.shengqian.view.ShareHelper.ensureShareData(activity);
        share(activity, UserSession.shareData, type);
    }

    public static void initWeixin(Activity activity) {
        // Uses the application context, so the static weixinApi does not keep the calling activity
        // alive.
        weixinApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WEIXIN_APP_ID, false);
        weixinApi.registerApp(WEIXIN_APP_ID);
    }

    public static void initWeibo(Activity activity) {
        ShareSDK.initSDK(activity);
    }

    public static void loginWeixin(Activity activity) {
        // Sets the static flag before sending the request. Nothing in this class sets it back to
        // false.
        isWeixinLogin = true;
        SendAuth.Req req = new SendAuth.Req();
        // The userinfo scope is what lets getWeixinUserInfo call the userinfo endpoint with the
        // token that is returned later.
        req.scope = "snsapi_userinfo";
        req.state = "xigou";
        weixinApi.sendReq(req);
    }

    /**
     * 微博用户信息以JSON交给callback
     */
    public static void loginWeibo(Activity activity, final ShareCallback callback) {
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // The result map is wrapped in a JSONObject. onError only logs and onCancel does
                // nothing, so callback runs only on success.
                callback.onSuccess(new JSONObject(result));
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        // Passing null asks ShareSDK for the profile of the user who is authorizing.
        weibo.showUser(null);
    }

    /**
     * 登录成功时先保存QQ的openid，再通知listener
     */
    public static void loginQQ(final Activity activity, final IUiListener listener) {
        // Creates a new Tencent instance on each login call.
        final Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
        tencent.login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The openid is stored before listener runs, so the listener can already read it
                // from PrefsStore.
                PrefsStore.putString(activity, "openid", tencent.getOpenId());
                listener.onComplete(response);
            }

            @Override
            public void onError(UiError error) {
                listener.onError(error);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     * 用授权码换取微信用户信息（sex、nickname、headimgurl、openid），失败时回调null
     */
    public static void getWeixinUserInfo(final Activity activity, String code, final RegisterHelper.RegisterCallback callback) {
        // Step one trades the authorization code for an access_token and openid. Step two runs
        // only from inside this callback, so the requests always happen in that order.
        NetworkTaskRunner.executeSimple(WEIXIN_API + "oauth2/access_token?appid=" + WEIXIN_APP_ID + "&secret="
                + WEIXIN_APP_SECRET + "&code=" + code + "&grant_type=authorization_code", new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult token) {
                // A null response or a missing openid ends the chain with callback.onResult(null).
                // Each path ends in exactly one callback.
                if (token == null || TextUtils.isEmpty(token.getString("openid"))) {
                    callback.onResult(null);
                    return;
                }
                NetworkTaskRunner.executeSimple(WEIXIN_API + "userinfo?access_token=" + token.getString("access_token")
                        + "&openid=" + token.getString("openid"), new TaskCallback() {
                    @Override
                    public void taskFinished(ResponseResult user) {
                        // The profile is passed on only if it carries an openid. Otherwise the
                        // result is null, the same as when the token step fails.
                        callback.onResult(user == null || TextUtils.isEmpty(user.getString("openid")) ? null : user);
                    }
                }, activity);
            }
        }, activity);
    }

    /**
     * 登录结果由各SDK的回调直接送达，这里无需转交
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
