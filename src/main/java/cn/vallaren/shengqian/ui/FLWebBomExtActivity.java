/*
 * Shows a product page in a full-screen WebView and, once the coupon data arrives, opens a
 * bottom-sheet dialog with a second WebView for claiming a coupon, a coupon list and a countdown.
 * initView reads the launch extras and builds the main WebView. loadData sends the requests, and
 * handleResult parses the reply, loads the item URL into the main WebView and opens the popup.
 * Picking a list row loads that coupon's URL into the popup WebView and slides it in. The page
 * calls back through JsBridge, and closePop posts to the handler, which slides the sheet out and
 * asks for the coupon. couponId, popShowing, popWebView and popContainer are shared by the dialog,
 * both web clients and the bridge; the dialog's dismiss listener resets the popup fields.
 */
package cn.vallaren.shengqian.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.CountdownItem;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.brand.BrandGoodsDetailModel;
import cn.vallaren.shengqian.model.brand.BrandGoodsDetailModel.BrandGoodsDetail;
import cn.vallaren.shengqian.model.coupon.BaseCouponModel;
import cn.vallaren.shengqian.model.logic.BrandLogic;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.view.CountdownManager;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.list.XListView;

import java.util.List;

public class FLWebBomExtActivity extends BaseWebActivity {

    /**
     * Self reference used inside the anonymous listeners, where a bare this would mean the
     * listener object.
     */
    private FLWebBomExtActivity activity = this;

    private WebView webView;
    /**
     * Exists only while a popup dialog is open: showPopup creates it and the dismiss listener
     * destroys it and sets it to null, so every other use checks for null first.
     */
    private WebView popWebView;

    private LinearLayout backLayout;
    /**
     * Set together with popWebView in showPopup and cleared in the dismiss listener, so the slide
     * methods and selectCoupon do nothing once the sheet is gone.
     */
    private RelativeLayout popContainer;
    private TextView titleView;
    private LinearLayout webContainer;
    private LinearLayout bomLayout;
    private ProgressBar popProgress;
    private String url;
    private String itemId;
    /**
     * Set to true when showPopup builds a dialog. Set back to false on dismiss or on the page's
     * first closePop call, so runPageScript only injects while a sheet is open and closePop acts
     * once per showing.
     */
    private boolean popShowing;

    /**
     * Read from the launch intent and falls back to defaultType (3). When it equals 3, the reply's
     * coupon list drives the popup; any other value uses the single amount from getCouponValueNum.
     */
    private int couponType = 0;
    private final int defaultType = 3;
    private boolean singleCoupon;
    /**
     * Filled in handleResult from the end and last times in milliseconds. Zero means no countdown
     * is started.
     */
    private long countdownSeconds;
    private Dialog popupDialog;
    private XListView listView;
    /**
     * Assigned only in the type-3 branch of handleResult, so for other types it stays null and
     * getListCount returns 0.
     */
    private List<BaseCouponModel> coupons;
    /**
     * Set only when the coupon list has exactly one entry; otherwise it stays null and the popup
     * WebView loads nothing until a row is picked.
     */
    private BaseCouponModel selectedCoupon;

    /**
     * Empty or null makes fetchCoupon run with mode "1"; any id makes it run with mode "2" and
     * that id.
     */
    private String couponId;
    private LinearLayout popContent;

    private String clipboardText;

    @Override
    protected void initView() {
        // The defaults apply when an extra is absent: type 3 and the full coupon list.
        couponType = getIntent().getIntExtra(ViewHelper.KEY_ID, defaultType);
        itemId = getIntent().getStringExtra(ViewHelper.KEY_STR);
        singleCoupon = getIntent().getBooleanExtra(ViewHelper.KEY_BOOL, true);
        // Keeps the inherited script unless the session supplies a non-empty one.
        if (!TextUtils.isEmpty(UserSession.closePopupJs)) {
            closePopupJs = UserSession.closePopupJs;
        }

        // Slide distance in pixels for the sheet. The close paths slide by popOffset + 100, so the
        // panel ends fully past its start position before the dialog is dismissed.
        popOffset = ViewHelper.dpToPx(activity, 400);

        titleView = findView(R.id.title_tx);
        titleView.setText("淘宝/天猫");
        webContainer = findView(R.id.weblayout);

        webView = createWebView();
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);

        // The session title wins over the default and is then cleared, so the next page opened
        // does not pick it up.
        if (!TextUtils.isEmpty(UserSession.webTitle)) {
            titleView.setText(UserSession.webTitle);
            UserSession.webTitle = "";
        }

        bomLayout = findView(R.id.bomlayout);
        // Each tap builds a brand-new dialog through showPopup. The bar itself is shown or hidden
        // by updateBomVisibility as the main page navigates.
        bomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopup();
            }
        });

        final LinearLayout rightBtn = findView(R.id.right_btn);
        View closedBtn = findView(R.id.closed);
        closedBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One step back in the main page's history when possible, otherwise the activity
                // closes. After stepping back, the right button appears as a direct way out.
                if (webView.canGoBack()) {
                    webView.goBack();
                    rightBtn.setVisibility(View.VISIBLE);
                } else {
                    activity.finish();
                }
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

    }

    /**
     * Builds both the main WebView and each popup WebView with the same settings. If any setter
     * inside the try throws, the setters after it are skipped, but the view is still returned.
     */
    public WebView createWebView() {
        WebView webView = new WebView(activity);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.requestFocus();

        allowUniversalAccess(webView);
        WebSettings webSettings = webView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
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

        return webView;
    }

    @Override
    protected void loadData(int page) {
        // Requests the coupon data for itemId with the chosen type, then records a scan entry that
        // uses itemId for both id arguments and the fixed codes 2 and 0.
        BrandLogic.reqCouponList(itemId, couponType,
                CallbackFactory.forActivity(this), activity);
        MineLogic.reqAddScanRecord(itemId, itemId, 2, 0, null, activity);
    }

    /**
     * Starts as an empty instance and is replaced by the parsed content of each reply.
     */
    private BrandGoodsDetail goodsDetail  = new BrandGoodsDetail();

    @Override
    public void handleResult(ResponseResult result) {
        // A missing or empty reply leaves the page blank and opens no popup.
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            return;
        }

        TextView tip1 = findView(R.id.tipinfo);
        TextView tip2 = findView(R.id.tipinfo2);
        BrandGoodsDetailModel data = JsonUtils.fromJson(result.getBody(),
                BrandGoodsDetailModel.class);

        goodsDetail = data.getContent();
        url = goodsDetail.getUrl();
        // Converts the millisecond difference to seconds, using integer division. For example, an
        // end of 1,000,000 and a last time of 400,000 give 600 seconds.
        countdownSeconds = (goodsDetail.getEndTime() - goodsDetail
                .getLastTime()) / 1000;

        if (couponType == defaultType) {
            coupons = goodsDetail.getCouponList();
            // The flag is true by default, which lists every coupon; a caller that passes false
            // (a page's jump 101) gets the first coupon alone, none when there is none.
            if (!singleCoupon) {
                coupons = coupons.subList(0, Math.min(1, coupons.size()));
            }

            loadItemPage();
            tip1.setText("先领券后购买");
            // With exactly one coupon it is preselected and its amount shown, so the popup opens
            // straight on its page. With zero or several coupons the short tip stays and the popup
            // shows the list instead.
            if (coupons.size() == 1) {
                selectedCoupon = coupons.get(0);
                couponId = selectedCoupon.getCouponId();

                tip1.setText("先领券后购买，立减");
                tip2.setText(selectedCoupon.getCouponValue() + "元");
            }
            showPopup();

        } else {
            // For non-default types the amount comes from the goods detail itself. No coupon is
            // selected here, so the popup WebView stays empty.
            loadItemPage();
            tip1.setText("先领券后购买,立减");
            tip2.setText(goodsDetail.getCouponValueNum() + "元");

            showPopup();
        }

    }

    private void loadItemPage() {
        ProgressBar progress = findView(R.id.progress);

        // Overwrites the field with the resolved URL, because updateBomVisibility compares the
        // current page against this field.
        url = ViewHelper.replaceUserIdPlaceholder(activity, url);

        // Mode 0 on both clients: page events toggle the bottom bar, and progress events inject no
        // script.
        PageClient pageClient = new PageClient();
        FLWebBomExtActivity.ProgressChromeClient chromeClient = new FLWebBomExtActivity.ProgressChromeClient(
                0, progress);

        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);
        JsBridge bridge = new FLWebBomExtActivity.JsBridge();
        exposeBridge(webView, url, bridge);

        ViewHelper.openUrl(this, url, webView, pageClient, chromeClient);
    }

    private BaseActivity.ItemAdapter adapter;
    private FLWebBomExtActivity.ItemHolder itemHolder;
    private CountdownItem countdownTimer;

    private void showPopup() {

        // A new dialog is made on every call, bottom-aligned, with the 0.6f and zero values passed
        // to ViewHelper.createDialog. Tapping outside it dismisses it and triggers the dismiss
        // listener below.
        popupDialog = ViewHelper.createDialog(activity, 0.6f, Gravity.BOTTOM, 0, 0);
        popupDialog.setCanceledOnTouchOutside(true);

        // Raised before the WebView exists; runPageScript still checks popWebView for null.
        popShowing = true;
        popupDialog.setContentView(R.layout.pop_webbomext);

        RelativeLayout topLayout = popupDialog
                .findViewById(R.id.toplayout);
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
                ViewHelper.dpToPx(activity, 50)));

        popContainer = popupDialog
                .findViewById(R.id.dweblayout);
        popProgress = popupDialog.findViewById(R.id.popprogress);
        popWebView = createWebView();
        popWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Index 0 puts the WebView first in the container's drawing order, so the container's
        // other children draw over it.
        popContainer.addView(popWebView, 0);

        popContent = popupDialog.findViewById(R.id.view);
        // Brings the panel in over the popOffset distance in 400 ms.
        ViewHelper.startSlideAnimation(popContent, popOffset, 400);

        if (couponType == defaultType) {
            // In list mode with any count other than one, the coupon page stays hidden until
            // selectCoupon shows it. A null list takes the else branch, but with no selected
            // coupon nothing is loaded.
            if (coupons != null && coupons.size() != 1) {
                popContainer.setVisibility(View.GONE);
            } else {
                PageClient popClient = new PageClient(1);
                FLWebBomExtActivity.ProgressChromeClient chromeClient = new FLWebBomExtActivity.ProgressChromeClient(
                        1, popProgress);
                popWebView.setWebViewClient(popClient);
                popWebView.setWebChromeClient(chromeClient);
                JsBridge bridge = new FLWebBomExtActivity.JsBridge();
                // Called with a null URL when no coupon is selected, the same as in the other
                // branch.
                exposeBridge(popWebView, selectedCoupon == null ? null : selectedCoupon.getItemCouponUrl(), bridge);

                if (selectedCoupon != null && !TextUtils.isEmpty(selectedCoupon.getItemCouponUrl())) {
                    ViewHelper.openUrl(activity, selectedCoupon.getItemCouponUrl(), popWebView,
                            popClient, chromeClient);
                }
            }
        } else {
            PageClient popClient = new PageClient(1);
            FLWebBomExtActivity.ProgressChromeClient chromeClient = new FLWebBomExtActivity.ProgressChromeClient(
                    1, popProgress);
            popWebView.setWebViewClient(popClient);
            popWebView.setWebChromeClient(chromeClient);

            JsBridge bridge = new JsBridge();
            exposeBridge(popWebView, selectedCoupon == null ? null : selectedCoupon.getItemCouponUrl(), bridge);

            if (selectedCoupon != null && !TextUtils.isEmpty(selectedCoupon.getItemCouponUrl())) {
                ViewHelper.openUrl(activity, selectedCoupon.getItemCouponUrl(), popWebView,
                        popClient, chromeClient);
            }
        }

        // The rows come from getListCount and getListItemView through the shared ItemAdapter.
        // Pull-to-load and pull-to-refresh are both off because the list is fixed.
        adapter = new BaseActivity.ItemAdapter();
        listView = popupDialog.findViewById(R.id.xlistview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAdapter(adapter);
        listView.setDivider(null);

        TextView dayView = popupDialog.findViewById(R.id.day);
        TextView hourView = popupDialog.findViewById(R.id.hour);
        TextView minuteView = popupDialog.findViewById(R.id.minute);
        TextView secondsView = popupDialog.findViewById(R.id.second);
        TextView dayString = popupDialog.findViewById(R.id.daystr);

        // The countdown is created at most once per activity and only for a non-zero duration. It
        // is registered with CountdownManager and removed again in onDestroy.
        if (countdownSeconds != 0 && countdownTimer == null) {
            countdownTimer = new CountdownItem();
            countdownTimer.setRemainingTime(countdownSeconds);
            CountdownManager.getInstance().addItem(countdownTimer);
        }
        if (countdownTimer != null) {
            // the running countdown shows in this popup, also when it is opened again
            countdownTimer.setTimeViews(dayView, hourView, minuteView,
                    secondsView);
            countdownTimer.setDayUnitView(dayString);
        }

        // Hidden until a coupon is picked. Tapping it slides the coupon page back out to the left
        // to reveal the list, then hides itself.
        backLayout = popupDialog.findViewById(R.id.back);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideOutPopup();
                backLayout.setVisibility(View.GONE);
            }
        });

        View closeImageView = popupDialog
                .findViewById(R.id.close);
        // Slides the whole panel down, and slideOutView dismisses the dialog once the animation
        // ends.
        closeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideOutView(popContent, popOffset + 100, 400);
            }
        });

        LinearLayout panelView = popupDialog
                .findViewById(R.id.view);
        View closeView = popupDialog.findViewById(R.id.closeview);

        // When the flag is set, closeView fills the height above the 400 dp panel and closes the
        // sheet on tap. For example, a 1920 px screen at density 3 leaves 1920 − 1200 = 720 px.
        // Otherwise the panel is fixed at 370 dp and closeView is hidden.
        if (UserSession.baichuanFlag) {
            closeView.setLayoutParams(new LinearLayout.LayoutParams(
                    screenWidth, screenHeight - ViewHelper.dpToPx(activity, 400)));
            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideOutView(popContent, popOffset + 100, 400);
                }
            });
        } else {
            panelView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
                    ViewHelper.dpToPx(activity, 370)));
            closeView.setVisibility(View.GONE);
        }

        popupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back is consumed so it animates the sheet away instead of dismissing it at once;
                // other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    slideOutView(popContent, popOffset + 100, 400);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Runs however the dialog closes: close icon, back key, outside tap or the bridge. It
        // frees the popup WebView and nulls the shared fields so later bridge calls and touches
        // skip them.
        popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                popShowing = false;

                if (popContainer != null) {
                    popContainer.removeAllViews();
                    popContainer = null;
                }
                if (popWebView != null) {
                    popWebView.stopLoading();
                    popWebView.clearHistory();
                    popWebView.removeAllViews();
                    popWebView.destroy();
                    popWebView = null;
                }
            }
        });

        popupDialog.show();

    }

    /**
     * Rows appear only for two or more coupons. For example, 3 coupons give 3 rows, while 1 gives
     * 0 because that coupon's page is loaded directly.
     */
    @Override
    protected int getListCount() {

        return coupons != null && coupons.size() >= 2 ? coupons.size() : 0;
    }

    @Override
    protected View getListItemView(int position, View convertView, ViewGroup parent) {
        // Standard holder reuse: a fresh row is inflated only when no recycled view is offered.
        if (convertView == null) {
            itemHolder = new FLWebBomExtActivity.ItemHolder();
            convertView = layoutInflater.inflate(R.layout.pop_webbomext_item,
                    parent, false);
            itemHolder.leftIcon = convertView.findViewById(R.id.leftcion);
            itemHolder.tagView = convertView.findViewById(R.id.tag);
            itemHolder.infoView = convertView.findViewById(R.id.info);
            itemHolder.highlightView = convertView
                    .findViewById(R.id.bomhigh);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (FLWebBomExtActivity.ItemHolder) convertView.getTag();
        }

        // Only the last row shows the highlight view.
        if (position == coupons.size() - 1) {
            itemHolder.highlightView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.highlightView.setVisibility(View.GONE);
        }

        final BaseCouponModel coupon = coupons.get(position);

        // Match status 0 hides the tag and also picks the click-log code in the listener below.
        if (coupon.getMatchStatus() == 0) {
            itemHolder.tagView.setVisibility(View.GONE);
        } else {
            itemHolder.tagView.setVisibility(View.VISIBLE);
        }
        if (coupon.getType() == 0) {
            itemHolder.leftIcon.setBackgroundResource(R.drawable.new_quanleft);
        } else {
            itemHolder.leftIcon.setBackgroundResource(R.drawable.new_quanleft2);
        }
        itemHolder.infoView.setText(coupon.getCouponValueShow());
        // Set again on every bind so the listener always holds the coupon now shown in the row.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (coupon.getMatchStatus() == 0) {
                    ViewHelper.recordClickLog("YQ47");
                } else {
                    ViewHelper.recordClickLog("YQ46");
                }
                selectCoupon(coupon);
            }
        });
        return convertView;
    }

    /**
     * Reveals the coupon page and back button, loads the picked coupon's URL and slides the page
     * in from the left. After the dialog is dismissed every step is skipped because the fields are
     * null.
     */
    private void selectCoupon(BaseCouponModel coupon) {
        if (popContainer != null) {
            popContainer.setVisibility(View.VISIBLE);
        }
        if (backLayout != null) {
            backLayout.setVisibility(View.VISIBLE);
        }
        if (popWebView != null) {
            // Updated only while the popup WebView exists; later coupon requests then use mode "2"
            // with this id.
            couponId = coupon.getCouponId();

            PageClient popClient = new PageClient(1);
            FLWebBomExtActivity.ProgressChromeClient chromeClient = new FLWebBomExtActivity.ProgressChromeClient(
                    1, popProgress);
            popWebView.setWebViewClient(popClient);
            popWebView.setWebChromeClient(chromeClient);
            JsBridge bridge = new FLWebBomExtActivity.JsBridge();
            exposeBridge(popWebView, coupon.getItemCouponUrl(), bridge);

            ViewHelper.openUrl(activity, coupon.getItemCouponUrl(), popWebView,
                    popClient, chromeClient);
        }
        slideInPopup();
    }

    /**
     * Moves the container from one screen width left to its place in 500 ms. Fill-after keeps it
     * there after the animation ends.
     */
    public void slideInPopup() {
        if (popContainer != null) {
            popContainer.clearAnimation();

            TranslateAnimation slide = new TranslateAnimation(
                    -screenWidth, 0.0F, 0.0F, 0.0F);
            slide.setDuration(500);
            slide.setFillAfter(true);
            slide.setInterpolator(new AccelerateInterpolator());

            popContainer.setAnimation(slide);
        }

    }

    /**
     * Moves the container one screen width left without fill-after. The end callback hides it, so
     * it does not reappear at its place when the animation ends.
     */
    public void slideOutPopup() {
        if (popContainer != null) {
            popContainer.clearAnimation();

            TranslateAnimation slide = new TranslateAnimation(
                    0.0F, -screenWidth, 0.0F, 0.0F);
            slide.setDuration(500);
            slide.setInterpolator(new AccelerateInterpolator());

            slide.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (popContainer != null) {
                        popContainer.setVisibility(View.GONE);
                    }
                }
            });

            popContainer.setAnimation(slide);
        }

    }

    /**
     * Slides any view down by offset pixels over duration ms. When the animation ends, the popup
     * dialog is dismissed, whichever view was passed.
     */
    public void slideOutView(View view, int offset, int duration) {
        if (view != null) {
            view.clearAnimation();

            TranslateAnimation slide = new TranslateAnimation(
                    0.0F, 0.0F, 0.0F, offset);
            slide.setDuration(duration);
            slide.setFillAfter(true);
            slide.setInterpolator(new AccelerateInterpolator());

            slide.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (popupDialog != null) {
                        popupDialog.dismiss();
                    }
                }
            });

            view.setAnimation(slide);
        }

    }

    /**
     * Wraps closePopupJs in a function literal and runs it as a javascript: URL in the popup
     * WebView, only while a sheet is showing.
     */
    public void runPageScript() {
        if (popShowing && popWebView != null) {
            popWebView.loadUrl("javascript:(function() { " + closePopupJs
                    + "})()");
        }

    }

    /**
     * Every finger-up delivered to this activity's window runs the popup script first; the event
     * is then dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:

                runPageScript();
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reads the WebView's own current URL; the url argument is not used. The bar shows on the item
     * page or any URL containing itemId unless the URL contains order, cart or login. For example,
     * an item URL with id=123 and itemId 123 shows it, while a cart URL with id=123 hides it. An
     * empty current URL leaves the bar as it is.
     */
    public void updateBomVisibility(final WebView webView, final String url) {
        if (webView != null) {

            if (!TextUtils.isEmpty(webView.getUrl())) {
                String currentUrl = webView.getUrl();
                if (currentUrl.equals(FLWebBomExtActivity.this.url) || currentUrl.contains(itemId)) {
                    if (currentUrl.contains("order") || currentUrl.contains("cart")
                            || currentUrl.contains("login")) {
                        bomLayout.setVisibility(View.GONE);
                    } else {
                        bomLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    bomLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the main page's history and only then falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Mode 0 for the main page, any other value for the popup page.
     */
    private class ProgressChromeClient extends WebChromeClient {
        private ProgressBar progressBar;

        private int progressMode = 0;

        public ProgressChromeClient(int mode, ProgressBar progressBar) {
            this.progressMode = mode;
            this.progressBar = progressBar;
        }

        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // Above 97 counts as loaded. In popup mode the script is injected on every
                // progress call past that point, so it can run several times per page (98, 99,
                // 100).
                if (newProgress > 97) {
                    progressBar.setVisibility(View.GONE);
                    if (progressMode != 0) {
                        // js窗口
                        injectHideAdsJs(view);
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        public void onReceivedTitle(WebView window, String title) {

        }

        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {

            return super.onJsAlert(view, url, message, result);

        }

        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    }

    /**
     * Mode 0 serves the main page and only toggles the bottom bar. Mode 1 serves the popup and
     * injects its scripts at page start, on each link navigation and at page finish.
     */
    private class PageClient extends WebViewClient {

        int pageMode = 0;

        public PageClient() {
            super();
        }

        public PageClient(int mode) {
            super();
            this.pageMode = mode;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.log("shouldOverrideUrlLoading===", url);
            // A fresh bridge is exposed for each new URL before the page's own script can run.
            exposeBridge(view, url, new JsBridge());

            if (pageMode == 0) {
                updateBomVisibility(view, url);
            } else {
                injectCouponClickJs(view);
                runPageScript();
                injectHideAdsJs(view);
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the load; it is never allowed to proceed.
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.log("onPageFinished===", url);

            if (pageMode == 0) {
                updateBomVisibility(view, url);
            } else {
                injectCouponClickJs(view);
                runPageScript();
                injectHideAdsJs(view);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.log("onPageStarted===", url);
            exposeBridge(view, url, new JsBridge());
            if (pageMode == 0) {
                updateBomVisibility(view, url);
            } else {
                injectCouponClickJs(view);
                runPageScript();
                injectHideAdsJs(view);
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

    }

    /**
     * Methods called from page script. WebView runs them off the main thread, so closePop hands
     * the UI work to the handler.
     */
    @SuppressLint("NewApi")
    public class JsBridge {
        @JavascriptInterface
        public void doGetQuan() {
            // Uses the same mode choice as the handler: "1" without a coupon id, "2" with one.
            if (TextUtils.isEmpty(couponId)) {
                fetchCoupon("1", itemId, couponId);
            } else {
                fetchCoupon("2", itemId, couponId);
            }
        }

        @JavascriptInterface
        public void closePop() {
            // Only the first call while a sheet is showing acts; clearing the flag here makes
            // repeated calls from the page do nothing.
            if (popShowing) {
                popShowing = false;
                handler.sendEmptyMessage(0);
            }
        }

        @JavascriptInterface
        public String getClipboard() {
            return clipboardText;
        }

        @JavascriptInterface
        public void sendOkToAndroid() {
            // Stores the text under the "clipboardstr" key only when there is something to store.
            if (!TextUtils.isEmpty(clipboardText)) {
                PrefsStore.putString(activity, "clipboardstr",
                        clipboardText);
            }
        }

        @JavascriptInterface
        public String skipOnClick(String jumpType, String url, String name) {

            // The jump type must be a decimal integer, or Integer.valueOf throws
            // NumberFormatException. The context is the main WebView's, cast to BaseActivity. The
            // empty string return is the same on every path.
            if (!TextUtils.isEmpty(jumpType)) {
                BaseActivity ctx = (BaseActivity) webView.getContext();
                JumpModel jumpModel = new JumpModel();
                jumpModel.setType(Integer.valueOf(jumpType));
                jumpModel.setIdOrUrl(url);
                jumpModel.setTitle(name);
                ctx.jumpTo(jumpModel, 0);
            }

            return "";
        }

        @JavascriptInterface
        public String skipOnClick(String jumpType, String url) {

            if (!TextUtils.isEmpty(jumpType)) {
                BaseActivity ctx = (BaseActivity) webView.getContext();
                JumpModel jumpModel = new JumpModel();
                jumpModel.setType(Integer.valueOf(jumpType));
                jumpModel.setIdOrUrl(url);
                ctx.jumpTo(jumpModel, 0);
            }

            return "";
        }

        @JavascriptInterface
        public String skipOnClick(String jumpType) {

            if (!TextUtils.isEmpty(jumpType)) {
                BaseActivity ctx = (BaseActivity) webView.getContext();
                JumpModel jumpModel = new JumpModel();
                jumpModel.setType(Integer.valueOf(jumpType));
                ctx.jumpTo(jumpModel, 0);
            }

            return "";
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.flwebbomext;
    }

    @Override
    protected void onDestroy() {
        // Releases both WebViews and their containers. The dialog is dismissed only if still
        // showing; otherwise its dismiss listener has already cleaned up the popup fields.
        if (webContainer != null) {
            webContainer.removeAllViews();
            webContainer = null;
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (popContainer != null) {
            popContainer.removeAllViews();
            popContainer = null;
        }
        if (popWebView != null) {
            popWebView.removeAllViews();
            popWebView.destroy();
            popWebView = null;
        }
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
            popupDialog = null;
        }

        // Unregisters the countdown so the manager stops updating this activity's views.
        CountdownManager.getInstance().removeItem(countdownTimer);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Reloads the coupon page when the activity comes back to the foreground while a popup is
        // open.
        if (popWebView != null) {
            popWebView.reload();
        }
        super.onRestart();
    }

    /**
     * Created on the main thread during construction, so messages from the bridge thread are
     * handled there. It closes the sheet, requests the coupon and shows a success toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            slideOutView(popContent, popOffset + 100, 400);

            if (TextUtils.isEmpty(couponId)) {
                fetchCoupon("1", itemId, couponId);
            } else {
                fetchCoupon("2", itemId, couponId);
            }

            Toast.makeText(activity, "领券成功", Toast.LENGTH_LONG).show();
            super.handleMessage(msg);
        }
    };

    private boolean handling = false;
    /**
     * Zero until initView converts 400 dp to pixels.
     */
    private int popOffset = 0;

    /**
     * Views of one coupon row, stored as the row's tag for reuse.
     */
    class ItemHolder {
        View leftIcon;
        TextView infoView;
        View tagView;
        View highlightView;
    }
}
