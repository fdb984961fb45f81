/*
 * Gives web-view screens helpers that run scripts through javascript: URLs, add or remove a native
 * bridge named invokeAndroids by host, adjust file and cookie settings, and request a coupon. The
 * scripts call the bridge's closePop, doGetQuan, couponFailure and couponOk only when
 * window.invokeAndroids exists, so exposeBridge must have added it for the page first.
 */
package cn.vallaren.shengqian.ui;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.logic.CouponLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskCallback;

import java.util.Arrays;
import java.util.List;

public class BaseWebActivity extends BaseActivity {

    /**
     * Polls the page body every 2000 ms for either text. The interval is cleared only after
     * closePop is called, so without the bridge it keeps polling.
     */
    protected String closePopupJs = "var dx='null';dx=setInterval('var varStr = document.body.innerHTML; if(varStr.indexOf(\"您已领过了哦\") > 0 || varStr.indexOf(\"领取成功\")> 0){if (window.invokeAndroids) { window.invokeAndroids.closePop(); clearInterval(dx);} } ',2000);";
    /**
     * If no element has both classes, item(0) is null and the assignment throws inside the page.
     */
    protected String bindCouponClickJs = "document.getElementsByClassName(\"coupons-container js-can\").item(0).onclick=function(){if (window.invokeAndroids) { window.invokeAndroids.doGetQuan(); }}";
    /**
     * Repeats every 100 ms so anchors added later are hidden too.
     */
    protected String hideAdsJs = "function hideTx(){var as=document.getElementsByTagName('a');for(var i=0;i<as.length;i++){as[i].style.display='none'}}hideTx();setInterval(hideTx,100);";
    protected String couponStatusJs = "function couponJs(){ var hacl = document.querySelector(\".coupons-container\").classList.contains(\"coupons-container-no\"); if(hacl && window.invokeAndroids){   window.invokeAndroids.couponFailure(); } else if(!hacl && window.invokeAndroids){window.invokeAndroids.couponOk(); }};couponJs();";
    /** The hosts whose pages may call the bridge: the app's own servers and the Taobao coupon pages that the scripts above are written for. */
    private static final List<String> bridgeHosts = Arrays.asList("api.shop.example", "api.coupons.example", "api.coupon.example",
            "api.shopapp.example", "app-server.example", "s.click.taobao.com", "uland.taobao.com");

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void loadData(int mode) {

    }

    @Override
    public void handleResult(ResponseResult result) {

    }

    protected void injectConfigJs(WebView webview){
        // The function wrapper keeps the session script's var and function declarations local to
        // this call.
        webview.loadUrl("javascript:(function() { " + UserSession.taoBaoJs + "})()");
    }

    protected void injectCouponClickJs(WebView webview){
        webview.loadUrl("javascript:(function() { " + bindCouponClickJs + "})()");
    }

    protected void injectClosePopupJs(WebView webview){
        webview.loadUrl("javascript:(function() { " + closePopupJs + "})()");
    }

    protected void injectCouponStatusJs(WebView webview){
        webview.loadUrl("javascript:(function() { " + couponStatusJs + "})()");
    }

    protected void injectHideAdsJs(WebView webview){
        // A non-empty session script overwrites the field, so later calls keep using it even if
        // the session value is cleared.
        if(!TextUtils.isEmpty(UserSession.hideAdsJs)) hideAdsJs = UserSession.hideAdsJs;
        if(webview != null) webview.loadUrl("javascript:(function() { " + hideAdsJs + "})()");
    }

    /** Gives the page that the web view goes to the bridge when it is on one of those hosts, and takes it away elsewhere. */
    protected void exposeBridge(WebView webview, String url, Object bridge){
        // Only an exact host match counts: a subdomain, or a url with no host, gets the bridge
        // removed.
        if (url != null && bridgeHosts.contains(Uri.parse(url).getHost())) webview.addJavascriptInterface(bridge, "invokeAndroids");
        else webview.removeJavascriptInterface("invokeAndroids");
    }

    /** Keeps file pages from reading other files and origins, and lets pages keep third-party cookies. */
    protected void allowUniversalAccess(WebView webview){
        if(webview == null) return;
        // setAllowUniversalAccessFromFileURLs needs API 16, so older devices keep the defaults for
        // both settings.
        if (Build.VERSION.SDK_INT >= 16) {
            webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webview.getSettings().setAllowFileAccess(false);
        }
        if (Build.VERSION.SDK_INT >= 21){
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webview,true);
        }
    }

    protected void fetchCoupon(String type, String itemId, String couponId){
        // couponId is passed before itemId, the reverse of this method's order, and the empty
        // callback drops the result.
        CouponLogic.reqFetchCoupon(type, couponId, itemId, new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
            }
        }, null);
    }

    public boolean isCouponUrl(String url){
        // Only these https prefixes match, so http links return false; a null url throws
        // NullPointerException.
        return url.startsWith("https://s.click.taobao.com/") || url.startsWith("https://uland.taobao.com");
    }
}
