/*
 * Builds the query string for one API call, sends it through HttpHelper and turns the reply into a
 * ResponseResult. For URLs not starting with "http", addCommonParams first adds app, device,
 * session and location fields plus a signature hash to the caller's map. Several of those values
 * are cached in static UserSession and ChannelUtil fields on first use and reused by later
 * requests.
 */
package cn.vallaren.shengqian.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.vallaren.shengqian.common.ChannelUtil;
import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ParamSigner;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.view.ViewHelper;

import java.util.Iterator;
import java.util.Map;

public class ApiRequest {
    private ExtraMap params = null;
    private ParamSigner signer = null;
    private String url = "";

    public ApiRequest(String strUrl, ExtraMap extraparams, ParamSigner paramSigner) {
        this.params = extraparams;
        this.signer = paramSigner;
        this.url = strUrl;
    }

    /**
     * A reply of exactly "NOTAUTH" is not parsed: it becomes a ResponseResult whose meta holds
     * that text, so callers can tell it apart from a JSON body.
     */
    public ResponseResult request(Context context, boolean encrypted, Map<String, String> headers, boolean isPost) {
        ResponseResult result = null;
        String jsonString = HttpHelper.retrieveContent(this.url, buildQuery(context, this.params), encrypted, headers, isPost);
        if ("NOTAUTH".equals(jsonString)) {
            result = new ResponseResult();
            result.setMeta("NOTAUTH", jsonString);
        } else {
            onResponse(jsonString);
            result = JsonParser.parse(jsonString);
        }
        return result;
    }

    private void onResponse(String result) {
        if (this.url.equals("http://api.coupon.example:9998/homePage/load")) {
        }
    }

    /**
     * Joins key=value pairs with '&', skipping empty keys and encoding each value with
     * Uri.encode(String.valueOf(...)), so a null value is sent as "null". For example a="x y" then
     * b=1 gives "a=x%20y&b=1"; pair order is whatever keys() yields.
     */
    private String buildQuery(Context context, ExtraMap params) {
        StringBuilder postString = new StringBuilder();
        String key = "";
        if (params == null) {
            return "";
        }
        Iterator<String> keys;
        // Relative paths are our own API and get the common parameters
        if (!this.url.startsWith("http")) {
            // addCommonParams adds to this same map object, so the caller's ExtraMap also ends up
            // holding the common fields.
            params = addCommonParams(context, params);
        }
        ExtraMap extras = params;
        for (Iterator<String> logKeys = extras.keys(); logKeys.hasNext(); ) {
            String k = logKeys.next();
            // The auth token is kept out of the log
            LogUtils.log("#######REQUEST: ", k + "=" + ("token".equals(k) ? "***" : extras.getObject(k)));
        }
        // The token is kept only to mask it in the log; the returned string carries it unmasked.
        String token = null;
        keys = extras.keys();
        while (keys.hasNext()) {
            key = keys.next();
            if (!TextUtils.isEmpty(key)) {
                Object obj = extras.getObject(key);
                if ("token".equals(key) && obj != null) {
                    token = obj.toString();
                }
                if (keys.hasNext()) {
                    postString.append(key + "=" + Uri.encode(String.valueOf(obj)) + "&");
                } else {
                    postString.append(key + "=" + Uri.encode(String.valueOf(obj)));
                }
            }
        }
        String logged = postString.toString();
        if (!TextUtils.isEmpty(token)) {
            logged = logged.replace("token=" + token, "token=***");
        }
        LogUtils.log("postString=", logged);
        return postString.toString();
    }

    /**
     * Later puts overwrite caller values under the same keys, such as token or time.
     */
    private ExtraMap addCommonParams(Context context, ExtraMap params) {
        params.putObject("fmt", "json");
        if (TextUtils.isEmpty(ChannelUtil.version)) {
            ChannelUtil.version = ViewHelper.getVersionName(context);
        }
        params.putObject("ver", ChannelUtil.version);
        params.putObject("dlsource", ChannelUtil.getChannel(context));
        params.putObject("clientinfo", ChannelUtil.deviceModel);
        params.putObject("trackcode", Integer.valueOf(ChannelUtil.platformType));
        // The push id comes from the "baiduchannelid" preference, else from the JPush registration
        // id, which is then saved there; an empty result means the lookup repeats on the next
        // request.
        if (TextUtils.isEmpty(UserSession.baiduChannelId)) {
            UserSession.baiduChannelId = PrefsStore.getString(context, "baiduchannelid");
            if (TextUtils.isEmpty(UserSession.baiduChannelId) && context != null) {
                UserSession.baiduChannelId = JPushInterface.getRegistrationID(context.getApplicationContext());
                if (!TextUtils.isEmpty(UserSession.baiduChannelId)) {
                    PrefsStore.putString(context.getApplicationContext(), "baiduchannelid", UserSession.baiduChannelId);
                }
            }
        }
        if (TextUtils.isEmpty(UserSession.token)) {
            UserSession.token = PrefsStore.getString(context, "token");
        }
        params.putObject("token", UserSession.token);
        params.putObject("baidu_id", UserSession.baiduChannelId);
        params.putObject("verid", "15");
        // Whole seconds; the same value feeds the "time" param, the signer and a newly built
        // session, so they agree.
        Long now = Long.valueOf(System.currentTimeMillis() / 1000);
        params.putObject("time", now.toString());
        if (!TextUtils.isEmpty(UserSession.storage.getUserId(context))) {
            params.putObject("user_id", UserSession.storage.getUserId(context));
        }
        String clientKey = DeviceInfo.getDeviceId(context);
        params.putObject("clientkey", clientKey);
        // Built once from the first request's time and client key, then reused while
        // UserSession.session stays non-empty.
        if (TextUtils.isEmpty(UserSession.session)) {
            UserSession.session = buildSession(now.toString(), clientKey);
        }
        params.putObject("session", UserSession.session);
        // A non-null array needs at least three entries for mcc, mnc and lac.
        String[] cellInfo = DeviceInfo.getCellInfo(context);
        if (cellInfo != null) {
            params.putObject("mcc", cellInfo[0]);
            params.putObject("mnc", cellInfo[1]);
            params.putObject("lac", cellInfo[2]);
        }
        Double[] lonLat = DeviceInfo.getLastLocation(context);
        if (lonLat != null) {
            params.putObject("latitude", lonLat[0]);
            params.putObject("longitude", lonLat[1]);
        }
        // Only "time" is added to the signer here; "hash" is attached only for a non-empty
        // signature.
        this.signer.addParam("time", now.toString());
        String sign = this.signer.buildSignature();
        if (!TextUtils.isEmpty(sign)) {
            params.putObject("hash", sign);
        }
        return params;
    }

    // Session id: the middle 16 characters of md5(clientkey + time)
    private String buildSession(String now, String clientKey) {
        String ret = "";
        LogUtils.log("ck+now=", clientKey + now);
        ret = StringUtils.md5(clientKey + now);
        LogUtils.log("ck+now=md5=", ret);
        // A 32-character digest keeps characters 8 through 23; empty results or ones of 24
        // characters or fewer come back whole.
        return (TextUtils.isEmpty(ret) || ret.length() <= 24) ? ret : ret.substring(8, 24);
    }
}
