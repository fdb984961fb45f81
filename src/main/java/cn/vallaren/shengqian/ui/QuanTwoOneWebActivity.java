/*
 * Shows a store coupon or goods page inside an embedded WebView and lets the page call back into
 * the app through a JavaScript bridge. When the source type is 1000, the URL from the intent is
 * loaded directly. For any other source type, loadData first requests the goods detail, and
 * handleResult takes the coupon URL, share data and match text from the response before calling
 * initWeb. The two web clients re-expose the bridge and re-run the page scripts on navigation and
 * at full progress, and they toggle the correction and share buttons. A bottom dialog slides in to
 * collect coupon problem reports.
 */
package cn.vallaren.shengqian.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.ShareModel;
import cn.vallaren.shengqian.model.goods.SingleGoodsDetailModel;
import cn.vallaren.shengqian.model.logic.CouponLogic;
import cn.vallaren.shengqian.model.logic.GoodsLogic;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.share.ShareHelper;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.view.ViewHelper;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;

public class QuanTwoOneWebActivity extends BaseWebActivity {
    private final int limitCode = 10000;
    private WebView webView;
    private String itemUrl;
    private SingleGoodsDetailModel.SingleDetail goodsInfo;
    private String matchText;
    private LinearLayout webContainer;
    private TextView titleView;
    private LinearLayout backView;
    private LinearLayout closeView;
    private LinearLayout correctionView;
    private Dialog popDialog;
    private int popHeight;
    private LinearLayout shareView;
    private ShareModel.ShareData shareData;
    private ProgressBar progressBar;
    private String clipboardText;
    /**
     * Lets the anonymous listeners and the inner classes below refer to the activity without
     * writing QuanTwoOneWebActivity.this.
     */
    private QuanTwoOneWebActivity activity = this;
    private PageClient pageClient;
    /**
     * Read from the intent extra, defaulting to 1. The value 1000 switches to direct loading, and
     * 1, 3 and 4 are the only values that doHetQuan forwards.
     */
    private int sourceType = 1;
    private ChromeClient chromeClient;
    /**
     * Created once per activity, so the couponHandled flag inside it persists across every page
     * loaded in this WebView.
     */
    private JsBridge jsBridge = new JsBridge();

    @Override
    protected int getLayoutId() {
        return R.layout.quantwooneflweb;
    }

    @Override
    protected void initView() {
        // The fixed title set here is replaced below when a one-shot title has been left in
        // UserSession.
        titleView = findView(R.id.title_tx);
        titleView.setText("淘宝/天猫");
        if (!TextUtils.isEmpty(UserSession.couponJs)) {
            bindCouponClickJs = UserSession.couponJs;
        }
        webContainer = findView(R.id.weblayout);
        // The WebView is built in code with this activity as its context and added to the
        // container, so skipOnClick can cast its context back to BaseActivity.
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);
        sourceType = getIntent().getIntExtra(ViewHelper.KEY_ID, 1);
        itemUrl = getIntent().getStringExtra(ViewHelper.KEY_STR);
        initButtons();
        // The session title is cleared after use so that it applies only to this one opening.
        if (!TextUtils.isEmpty(UserSession.webTitle)) {
            titleView.setText(UserSession.webTitle);
            UserSession.webTitle = "";
        }
        // For source type 1000, no goods request is made, so goodsInfo and matchText stay null.
        // The correction and share buttons are hidden, and HTML-escaped ampersands are restored,
        // e.g. "a=1&amp;b=2" becomes "a=1&b=2".
        if (sourceType == 1000) {
            itemUrl = itemUrl.replace("amp;", "");
            correctionView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            initWeb(itemUrl);
        }
    }

    @Override
    protected void loadData(int type) {
        // For source type 1000, the page was already opened from initView; every other type needs
        // the goods detail before anything can load.
        if (sourceType != 1000) {
            GoodsLogic.reqSingleGoodsDetail(itemUrl, sourceType, CallbackFactory.forActivity(this), activity);
        }
    }

    /**
     * Called once from initView, while shareData is still null so the share button starts hidden,
     * and again from handleResult once shareData may be set.
     */
    private void initButtons() {
        backView = findView(R.id.couponback);
        closeView = findView(R.id.couponclosed);
        correctionView = findView(R.id.correction);// 纠错
        shareView = findView(R.id.share);// 分享
        correctionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHelper.recordClickLog("YQ40");
                showCorrectionPopup();
            }
        });
        if (shareData == null) {
            shareView.setVisibility(View.GONE);
        } else {
            shareView.setVisibility(View.VISIBLE);
        }
        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHelper.recordClickLog("YQ39");
                ShareHelper.share(activity, shareData, 1);
            }
        });
    }

    @Override
    public void handleResult(ResponseResult rs) {
        // A null response or an empty body is ignored, which leaves the WebView blank.
        if (rs != null && !TextUtils.isEmpty(rs.getBody())) {
            SingleGoodsDetailModel goods = JsonUtils.fromJson(rs.getBody(), SingleGoodsDetailModel.class);
            SingleGoodsDetailModel.SingleGoodsDetailContent content = goods.getContent();
            // A response without goods info means the item can no longer be shown, so the user is
            // told and the activity closes without loading a page.
            if (content.getGoodsInfo() == null) {
                ToastUtil.showToast(activity, getString(R.string.goods_out_sale));
                finish();
                return;
            }
            shareData = content.getShare();
            if (shareData != null) {
                shareData.setShareDes(shareData.getShareDes());
                shareData.setShareUrl(shareData.getShareUrl());
                shareData.setSharePic(shareData.getSharePic());
                shareData.setShareTitle(shareData.getShareTitle());
            }
            goodsInfo = content.getGoodsInfo();
            // The concatenation turns the match value into text; a null match becomes the string
            // "null". updateButtonVisibility then compares this text against the current page URL.
            matchText = goodsInfo.getMatch() + "";
            // The coupon URL gets the same "amp;" cleanup as the direct-load path before it is
            // opened.
            initWeb(goodsInfo.getItemCouponUrl().replace("amp;", "")); // 初始化webview
            initButtons();
            ViewHelper.recordClickLog("YQ53");
        }
    }

    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWeb(String url) {
        // An empty URL leaves the WebView unconfigured, and progressBar also stays unassigned.
        if (!TextUtils.isEmpty(url)) {
            progressBar = findView(R.id.progress);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.requestFocus();
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAppCacheEnabled(true);
            try {
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                webSettings.setUseWideViewPort(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The bridge is exposed here before the clients are attached, and then again on every
            // navigation and page start inside PageClient.
            allowUniversalAccess(webView);
            pageClient = new PageClient();
            chromeClient = new ChromeClient();
            exposeBridge(webView, url, jsBridge);
            webView.setWebViewClient(pageClient);
            webView.setWebChromeClient(chromeClient);
            final String userUrl = ViewHelper.replaceUserIdPlaceholder(activity, url);
            // If the Alibc login is missing, the page opens only from the login success callback;
            // a failed login leaves nothing loaded.
            if (!AlibcLogin.getInstance().isLogin()) {
                AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int loginResult) {
                        ViewHelper.openTaobaoOrWebView(QuanTwoOneWebActivity.this, userUrl, webView, pageClient, chromeClient, true);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
            } else {
                ViewHelper.openTaobaoOrWebView(this, userUrl, webView, pageClient, chromeClient, true);
            }
            // This check runs right after the open call is made, whichever login branch was taken.
            if ("2".equals(UserSession.isRegistered)) {
                finish();
            }
        }
    }

    /**
     * Builds a fresh bottom dialog on each tap and slides its panel in over 400 ms from popHeight,
     * which is 300 dp converted to pixels.
     */
    private void showCorrectionPopup() {
        popDialog = ViewHelper.createDialog(activity, 0.5f, Gravity.BOTTOM, 0, 0);
        popDialog.setCanceledOnTouchOutside(true);
        popDialog.setContentView(R.layout.pop_correct);
        popHeight = ViewHelper.dpToPx(activity, 300);
        final LinearLayout moveView = popDialog.findViewById(R.id.moveview);
        final LinearLayout view = popDialog.findViewById(R.id.view);
        // The panel is sized to the screen width minus 20 dp, e.g. 1080 px minus 60 px at density
        // 3 gives 1020 px.
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(screenWidth - ViewHelper.dpToPx(activity, 20),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(para);
        ViewHelper.startSlideAnimation(moveView, popHeight, 400);
        // Each of the three report options slides the panel out and sends its own feedback type:
        // 1, 2 or 3.
        popDialog.findViewById(R.id.type01).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sliding by popHeight + 100 px carries the panel fully below its starting point
                // before translateView dismisses the dialog.
                translateView(moveView, popHeight + 100, 400);
                submitFeedback(1);
            }
        });
        popDialog.findViewById(R.id.type02).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                translateView(moveView, popHeight + 100, 400);
                submitFeedback(2);
            }
        });
        popDialog.findViewById(R.id.type03).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                translateView(moveView, popHeight + 100, 400);
                submitFeedback(3);
            }
        });
        popDialog.findViewById(R.id.quit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                translateView(moveView, popHeight + 100, 400);
            }
        });
        // Returning true consumes the back key, so the dialog closes only through the slide-out
        // animation and not at once.
        popDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    translateView(moveView, popHeight + 100, 400);
                    return true;
                }
                return false;
            }
        });
        popDialog.show();
    }

    /**
     * Sends nothing unless goods detail has loaded, so it never fires on the direct-load path. The
     * server's message from the response is shown as a long toast.
     */
    private void submitFeedback(int type) {
        if (goodsInfo != null) {
            TaskCallback taskCallback = new TaskCallback() {

                @Override
                public void taskFinished(ResponseResult rs) {
                    if (rs != null && !TextUtils.isEmpty(rs.getBody())) {
                        BaseModel model = JsonUtils.fromJson(rs.getBody(), BaseModel.class);
                        Toast.makeText(activity, model.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            };
            CouponLogic.reqFeedbackCouponIssue("", itemUrl, type, taskCallback, null);
        }
    }

    /**
     * Slides the view down by height pixels over time ms with an accelerating curve. Fill-after
     * keeps the view at its end position, and the listener dismisses popDialog once the animation
     * finishes.
     */
    public void translateView(View moveView, int height, int time) {
        if (moveView != null) {
            // Clearing any earlier animation first keeps a second tap from stacking a new slide
            // onto one that is still running.
            moveView.clearAnimation();
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, height);
            translateAnimation.setDuration(time);
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (popDialog != null) {
                        popDialog.dismiss();
                    }
                }
            });
            moveView.setAnimation(translateAnimation);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps through the WebView history first and only falls through to the
        // default handling when there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its container before it is destroyed, and both references
        // are cleared so nothing reaches the destroyed view afterwards.
        if (webContainer != null) {
            webContainer.removeAllViews();
            webContainer = null;
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Re-runs the bridge and page scripts on each navigation so that pages reached by in-page
     * links also get them. Every override still returns the default WebViewClient result.
     */
    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.log("shouldOverrideUrlLoading===", url);
            exposeBridge(view, url, jsBridge);
            injectCouponClickJs(view);
            injectConfigJs(view);
            // Uses the view's current URL, which at this point can still be the previous page's
            // URL.
            updateButtonVisibility(view);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            exposeBridge(view, url, jsBridge);
            super.onPageStarted(view, url, favicon);
        }

        // 该回调用来告知主机应用程序网页正在加载的资源
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.log("onPageFinished===", url);
            // Runs the coupon status script once loading ends; that script presumably reports back
            // through couponOk or couponFailure.
            injectCouponStatusJs(view);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, android.view.KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }

    /**
     * Drives the progress bar and repeats the script injection at 100 percent, since the page may
     * finish loading without any navigation callback.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // progressBar is assigned in initWeb before this client is attached, so it is already
            // set when these callbacks start.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                injectCouponClickJs(view);
                injectConfigJs(view);
                updateButtonVisibility(view);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    }

    @SuppressLint("NewApi")
    public class JsBridge {
        /**
         * Set after the first coupon status report, so only one scan record is ever sent for the
         * life of this bridge.
         */
        boolean couponHandled;

        @JavascriptInterface
        public void doGetQuan() {
            if (goodsInfo != null) {
                if (sourceType == 3) {
                    fetchCoupon("3", itemUrl, "");
                } else if (sourceType == 1) {
                    fetchCoupon("1", itemUrl, "");
                } else if (sourceType == 4){
                    fetchCoupon("4", itemUrl, "");
                }
            }
        }

        @JavascriptInterface
        public void couponFailure() {
            if (sourceType != 1000) {
                LogUtils.log("优惠券已失效");
                recordScan(1);
                couponHandled=true;
            }
        }

        @JavascriptInterface
        public void couponOk() {
            if (sourceType != 1000) {
                LogUtils.log("优惠券还有效");
                recordScan(0);
                couponHandled=true;
            }
        }

        /**
         * The flag is checked here before the callers set it, so the first report is recorded and
         * every later one is skipped.
         */
        private void recordScan(int status) {
            if (!couponHandled)
                MineLogic.reqAddScanRecord(itemUrl, "", sourceType, status, null, null);
        }

        @JavascriptInterface
        public void sendOkToAndroid() {
            if (!TextUtils.isEmpty(clipboardText)) {
                PrefsStore.putString(activity, "clipboardstr", clipboardText);
            }
        }

        @JavascriptInterface
        public String skipOnClick(final String type, final String idOrUrl, final String title) {
            if (!TextUtils.isEmpty(type)) {
                BaseActivity context = (BaseActivity) webView.getContext();
                JumpModel jumpModel = new JumpModel();
                jumpModel.setType(Integer.valueOf(type));
                jumpModel.setIdOrUrl(idOrUrl);
                jumpModel.setTitle(title);
                context.jumpTo(jumpModel, 0);
                return "";
            }
            return "";
        }

        @JavascriptInterface
        public String skipOnClick(final String type, final String idOrUrl) {
            if (!TextUtils.isEmpty(type)) {
                BaseActivity context = (BaseActivity) webView.getContext();
                JumpModel jumpModel = new JumpModel();
                jumpModel.setType(Integer.valueOf(type));
                jumpModel.setIdOrUrl(idOrUrl);
                context.jumpTo(jumpModel, 0);
                return "";
            }
            return "";
        }

        @JavascriptInterface
        public String skipOnClick(final String type) {
            if (!TextUtils.isEmpty(type)) {
                BaseActivity context = (BaseActivity) webView.getContext();
                JumpModel jumpModel = new JumpModel();
                jumpModel.setType(Integer.valueOf(type));
                context.jumpTo(jumpModel, 0);
                return "";
            }
            return "";
        }
    }

    /**
     * Leaves both buttons as they are when the view, the match text or the URL is empty. Otherwise
     * both buttons are shown exactly when the current URL contains the match text.
     */
    private void updateButtonVisibility(WebView view) {
        if (view != null && !TextUtils.isEmpty(matchText) && !TextUtils.isEmpty(view.getUrl())) {
            if (view.getUrl().contains(matchText)) {
                correctionView.setVisibility(View.VISIBLE);
                shareView.setVisibility(View.VISIBLE);
            } else {
                correctionView.setVisibility(View.GONE);
                shareView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back goes one page back in history and reveals the close button, then falls through to
        // super.onClick. With no history, it finishes the activity and returns without calling
        // super. Close always finishes the activity and then calls super.
        switch (v.getId()) {
            case R.id.couponback:
            case R.id.backicon:
                if (webView.canGoBack()) {
                    webView.goBack();
                    closeView.setVisibility(View.VISIBLE);
                    break;
                } else {
                    activity.finish();
                }
                return;
            case R.id.couponclosed:
            case R.id.couponclosedicon:
                activity.finish();
                break;
        }
        super.onClick(v);
    }
}
