/*
 * Static helpers shared by screens. They start activities with extras under the KEY_* names, build
 * dimmed full-screen dialogs, run small device and preference checks, and route numeric jump types
 * to screens. dispatchJump maps a type plus an id-or-url, a title and a product id to one of
 * several actions: a screen launch, a share, a login redirect or a BaseActivity.jumpTo call. It
 * then returns the current user id. Login gating goes through redirectToLoginIfNeeded and
 * handleLoginGate, which read the stored user before deciding. openTaobaoOrWebView chooses between
 * a plain WebView load and an AlibcTrade page, based on UserSession switches.
 */
package cn.vallaren.shengqian.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CacheManager;
import cn.vallaren.shengqian.net.DialogHelper;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.net.RegisterHelper;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.share.ShareHelper;
import cn.vallaren.shengqian.util.AppUtil;
import cn.vallaren.shengqian.util.AppUtils;
import cn.vallaren.shengqian.util.UserInfoStore;
import cn.vallaren.shengqian.listener.OnFinishListener;
import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.model.ShareModel;
import cn.vallaren.shengqian.model.UserLoginHelper;
import cn.vallaren.shengqian.model.logic.LogLogic;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.ui.BaseActivity;
import cn.vallaren.shengqian.ui.FLWebActivity;
import cn.vallaren.shengqian.ui.FLWebBomExtActivity;
import cn.vallaren.shengqian.ui.LoginActivity;
import cn.vallaren.shengqian.ui.QuanTwoOneWebActivity;
import cn.vallaren.shengqian.ui.RegistActivity;
import cn.vallaren.shengqian.ui.SearchActivity;
import cn.vallaren.shengqian.ui.SearchTypeActivity;
import cn.vallaren.shengqian.ui.SurpriseDetailActivity;
import cn.vallaren.shengqian.ui.brand.MoreHeartActivity;
import cn.vallaren.shengqian.ui.brand.NewHeartActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.ui.main.SpecialSaleActivity;
import cn.vallaren.shengqian.ui.sales.PracticalTimeSaleActivity;
import cn.vallaren.shengqian.ui.sales.SalesActivity;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class ViewHelper {

    private static Typeface typefaceRegular = null;
    private static Typeface typefaceBold = null;
    private static Typeface typefaceLight = null;

    /**
     * These are the extra names that the launch helpers below write into their intents.
     */
    public static String KEY_BOOL = "booltype";
    public static String KEY_STR = "str";
    public static String KEY_TITLE = "title";
    public static String KEY_ID = "id";
    public static String KEY_OBJ = "obj";
    public static String KEY_OBJ2 = "obj2";
    public static String KEY_BUNDLE = "bundle";

    /**
     * The view must be a ScrollView, or the posted runnable throws ClassCastException. Posting
     * runs the scroll on the UI thread after work already queued, such as layout.
     */
    public static void scrollToTop(final View view) {
        if (view != null) {
            view.post(new Runnable() {
                public void run() {
                    ((ScrollView) view).fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    /**
     * Compares today's day of the month (1 to 31) with the value that saveCurrentDay stored under
     * the same key.
     */
    public static boolean isNewDay(Context context, String key) {
        return Calendar.getInstance()
                .get(Calendar.DAY_OF_MONTH) != PrefsStore.getInt(context, key);
    }

    public static void saveCurrentDay(Context context, String key) {
        PrefsStore.putInt(context, key, Calendar.getInstance()
                .get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Returns true when either the stored value or the new value is empty. For example, stored "a"
     * with value "a" gives false, and value "" always gives true. Nothing is written here.
     */
    public static boolean isValueChanged(Context context, String value, String key) {
        String oldValue = PrefsStore.getString(context, key);
        return TextUtils.isEmpty(oldValue) || TextUtils.isEmpty(value) || !oldValue.equals(value);
    }

    public static Dialog createDimDialog(Context context) {
        // The dialog is centered with a 0.7 dim and no offset.
        return createDialog(context, 0.7f, Gravity.CENTER, 0, 0);
    }

    public static Dialog createDimDialog(Context context, float amount) {
        return createDialog(context, amount, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds a full-screen, match-parent window dimmed behind by amount (0 to 1) and placed by
     * gravity with x and y offsets. Touches outside it do not cancel it.
     */
    public static Dialog createDialog(Context context, float amount, int gravity, int x, int y) {
        Dialog dialog = new Dialog(context, R.style.init_pop);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = amount;
        lp.x = x;
        lp.y = y;
        window.setAttributes(lp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setGravity(gravity);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void launchActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    public static void launchActivityClearTop(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // If cls is already in the task, the activities above it are finished before it comes
        // forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Unlike launchActivityWithStrId, this also sets CLEAR_TOP.
     */
    public static void launchActivityWithId(Context context, int id, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_ID, id);
        context.startActivity(intent);
    }

    public static void launchActivityWithStr(Context context, String str, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY_STR, str);
        context.startActivity(intent);
    }

    public static void launchActivityWithFlag(Context context, String str, boolean flag, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY_STR, str);
        intent.putExtra(KEY_BOOL, flag);
        context.startActivity(intent);
    }

    public static void launchActivityWithStrId(Context context, String str, int id, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY_STR, str);
        intent.putExtra(KEY_ID, id);
        context.startActivity(intent);
    }

    /**
     * The object sits in a Bundle under KEY_OBJ, and that Bundle goes under KEY_BUNDLE, so the
     * receiver must read the bundle first.
     */
    public static void launchActivityWithSerializable(Context context, Serializable serializable, Class cls) {
        Intent intent = new Intent(context, cls);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_OBJ, serializable);
        intent.putExtra(KEY_BUNDLE, bundle);
        context.startActivity(intent);
    }

    /**
     * OnFinishListenerImpl below writes only its url to a Parcel, and CREATOR rebuilds it from
     * that string, so url is the only state that crosses to the started screen.
     */
    public static void launchActivityWithListener(Context context, OnFinishListener listener, Class cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY_OBJ, listener);
        context.startActivity(intent);
    }

    /**
     * When finished, this listener opens its url in FLWebActivity.
     */
    public static class OnFinishListenerImpl implements OnFinishListener {

        private String url;

        public OnFinishListenerImpl(String url) {
            this.url = url;
        }

        @Override
        public void onFinish(Context context) {
            launchActivityWithStr(context, url, FLWebActivity.class);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only url is written. createFromParcel must read fields in the same order, so any
            // added field needs matching code in both places.
            dest.writeString(this.url);
        }

        public static final Parcelable.Creator<OnFinishListenerImpl> CREATOR = new Parcelable.Creator<OnFinishListenerImpl>() {
            public OnFinishListenerImpl createFromParcel(Parcel source) {
                return new OnFinishListenerImpl(source.readString());
            }

            public OnFinishListenerImpl[] newArray(int size) {
                return new OnFinishListenerImpl[size];
            }
        };

    }

    /**
     * Returns "" for a null context or when the package lookup throws.
     */
    public static String getVersionName(Context ctx) {
        String version = "";
        try {
            version = ctx == null ? "" : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void startSlideAnimation(View view, int from, int duration) {
        if (view != null) {
            // Moves the view vertically from a y offset of from pixels back to its own position.
            // fillAfter keeps the end state, and setAnimation only attaches the animation, so it
            // plays on the next draw.
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, from, 0.0f);
            animation.setDuration(duration);
            animation.setFillAfter(true);
            animation.setInterpolator(new AccelerateInterpolator());
            view.setAnimation(animation);
        }
    }

    public static int dpToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 3 dp gives
        // 4.5 + 0.5 = 5, and 10 dp gives 15.5, which truncates to 15.
        return (int) (dip * scale + 0.5f);
    }

    public static boolean isWifiConnected(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        // An IP of 0 means no address is assigned, so Wi-Fi counts as connected only when it is
        // both enabled and holding an address.
        int ip = info == null ? 0 : info.getIpAddress();
        if (manager.isWifiEnabled() && ip != 0)
            return true;
        else
            return false;
    }

    /**
     * Clears the previous temp image, then asks the camera to write to the uri from
     * CacheManager.createTempImageUri(). The result returns to the activity with request code
     * 2030.
     */
    public static void openCamera(Activity activity) {
        CacheManager.deleteTempImage();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CacheManager.createTempImageUri());
        activity.startActivityForResult(intent, 2030);
    }

    /**
     * Returns true when the user is not logged in and LoginActivity was
     * opened. Callers continue only on false.
     */
    public static boolean redirectToLoginIfNeeded(Context context) {
        boolean redirected = false;
        String userId = UserLoginHelper.getUserId();
        if (TextUtils.isEmpty(userId)) {
            launchActivity(context, LoginActivity.class);
            redirected = true;
        }
        return redirected;
    }

    /**
     * Makes the same check as redirectToLoginIfNeeded, but opens login through
     * LoginActivity.startForEntry with requestCode.
     */
    public static boolean redirectToLoginForResult(Context context, int requestCode) {
        boolean redirected = false;
        String userId = UserLoginHelper.getUserId();
        if (TextUtils.isEmpty(userId)) {
            LoginActivity.startForEntry(context, requestCode);
            redirected = true;
        }
        return redirected;
    }

    public static String jumpByType(Context context, int type, final String idOrUrl, final String title, String productId) {
        return dispatchJump(context, type, idOrUrl, title, productId);
    }

    /**
     * context is cast to BaseActivity before the switch, so any other Context throws
     * ClassCastException for every type. The JumpModel carries all four inputs to jumpTo, whose
     * second argument selects the target. Unknown types do nothing. The result is the user id read
     * after the switch, except that types 91 and 109 return "" when a login redirect happened.
     */
    private static String dispatchJump(final Context context, int type, final String idOrUrl, final String title, String productId) {
        RegisterHelper.getInstance();
        BaseActivity activity = (BaseActivity) context;
        JumpModel model = new JumpModel();
        model.setType(type);
        model.setIdOrUrl(idOrUrl);
        model.setTitle(title);
        model.setProductId(productId);
        switch (type) {
            case 1:
                // title is passed as handleLoginGate's last parameter, which that method stores as
                // the web title when it handles the url itself.
                boolean interrupt = handleLoginGate(context, type, idOrUrl, title);
                if (!interrupt) {
                    // The title reaches the web screen through the shared UserSession.webTitle
                    // field, not an intent extra.
                    UserSession.webTitle = title;
                    launchActivityWithStr(context, idOrUrl, FLWebActivity.class);
                }
                break;
            case 2:
                launchActivity(context, NewHeartActivity.class);
                break;
            case 3:
                launchActivityWithStr(context, idOrUrl, SurpriseDetailActivity.class);
                break;
            case 4:
                // Types 4 and 5 use idOrUrl as the product id, replacing the productId argument.
                model.setProductId(idOrUrl);
                activity.jumpTo(model, 1);
                break;
            case 5:
                model.setProductId(idOrUrl);
                activity.jumpTo(model, 22);
                break;
            case 6:
                ShareHelper.shareDefault((Activity) context, 1);
                break;
            case 7:
                activity.jumpTo(model, 16);
                break;
            case 9:
                launchActivity(context, PracticalTimeSaleActivity.class);
                break;
            case 10:
                launchActivity(context, MainActivity.class);
                break;
            case 57:
                if (!redirectToLoginIfNeeded(context)) {
                    // Type 57 sends productId, not idOrUrl, as the string extra.
                    launchActivityWithStr(context, productId, FLWebBomExtActivity.class);
                }
                break;
            case 73:
                if (!TextUtils.isEmpty(title)) {
                    // title is split on "###" into pic, url, title and description; missing parts
                    // are shared as null.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Arrays.copyOf pads to four entries: "a###b" becomes [a, b, null,
                            // null], and any parts past the fourth are dropped. Posting to the
                            // main looper runs the share on the UI thread whichever thread called
                            // dispatchJump.
                            String[] parts = Arrays.copyOf(title.split("###"), 4);
                            ShareModel.ShareData data = new ShareModel.ShareData();
                            data.setSharePic(parts[0]);
                            data.setShareUrl(parts[1]);
                            data.setShareTitle(parts[2]);
                            data.setShareDes(parts[3]);
                            ShareHelper.share((Activity) context, data, 1);
                        }
                    });
                }
                break;
            case 85:
                ((Activity) context).finish();
                break;
            case 91:
                if (redirectToLoginIfNeeded(context)) {
                    launchActivity(context, RegistActivity.class);
                    return "";
                }
                break;
            case 93:
                if (!TextUtils.isEmpty(idOrUrl)) {
                    // Here the parts come from idOrUrl and exactly four are required, or nothing
                    // is shared. Only the first three are set on the ShareData.
                    String[] parts = idOrUrl.split("###");
                    if (parts.length == 4) {
                        ShareModel.ShareData data = new ShareModel.ShareData();
                        data.setSharePic(parts[0]);
                        data.setShareUrl(parts[1]);
                        data.setShareTitle(parts[2]);
                        ShareHelper.share((Activity) context, data, 1);
                    }
                }
                break;
            case 100:
                if (!redirectToLoginIfNeeded(context)) {
                    if (!TextUtils.isEmpty(title)) {
                        // title must be numeric here, or Integer.valueOf throws
                        // NumberFormatException. For example, title "3" starts
                        // QuanTwoOneWebActivity with KEY_STR set to idOrUrl and KEY_ID set to 3.
                        launchActivityWithStrId(context, idOrUrl, Integer.valueOf(title).intValue(), QuanTwoOneWebActivity.class);
                    } else {
                        launchActivityWithStr(context, idOrUrl, QuanTwoOneWebActivity.class);
                    }
                }
                break;
            case 101:
                if (!redirectToLoginIfNeeded(context)) {
                    launchActivityWithFlag(context, idOrUrl, false, FLWebBomExtActivity.class);
                }
                break;
            case 102:
                launchActivity(context, SearchActivity.class);
                break;
            case 103:
                launchActivity(context, SearchTypeActivity.class);
                break;
            case 104:
                // Types 104, 105 and 106 start SalesActivity with -1, 0 and 1.
                SalesActivity.start(context, -1);
                break;
            case 105:
                SalesActivity.start(context, 0);
                break;
            case 106:
                SalesActivity.start(context, 1);
                break;
            case 107:
                activity.jumpTo(model, 11);
                break;
            case 108:
                activity.jumpTo(model, 12);
                break;
            case 109:
                if (redirectToLoginIfNeeded(context)) {
                    launchActivity(context, LoginActivity.class);
                    return "";
                }
                break;
            case 110:
                activity.jumpTo(model, 13);
                break;
            case 111:
                activity.jumpTo(model, 14);
                break;
            case 112:
                launchActivity(context, MoreHeartActivity.class);
                break;
            case 121:
                // Types 121 to 123 pass idOrUrl with "KEY_WORD", "CATEGORY_ID" or "ITEM_ID" as the
                // second argument.
                SpecialSaleActivity.start(context, idOrUrl, "KEY_WORD");
                break;
            case 122:
                SpecialSaleActivity.start(context, idOrUrl, "CATEGORY_ID");
                break;
            case 123:
                SpecialSaleActivity.start(context, idOrUrl, "ITEM_ID");
                break;
            case 1111:
                launchActivityWithStr(context, idOrUrl, FLWebActivity.class);
                break;
            default:
                break;
        }
        // startActivity returns at once, so a login screen just opened has not finished, and this
        // is still the id from before the jump.
        return UserLoginHelper.getUserId();
    }

    /**
     * Returns true when this method took over the url or sent the user to login, so the caller
     * must not open the url again. It acts only when url is non-empty, there is no stored user id,
     * and url splits on "islogin" into exactly two pieces. The text after the marker picks the
     * mode by checking for 1, then 2, then 3. For example, a url ending in "islogin=2" gives
     * splits[1] "=2", which is mode 2.
     */
    public static boolean handleLoginGate(final Context context, int type, final String url, final String userId) {
        boolean interrupt = false;
        if (!TextUtils.isEmpty(url)) {
            // A stored user whose id is empty counts as not logged in.
            if (UserInfoStore.loadUser() == null || TextUtils.isEmpty(UserInfoStore.loadUser().getUserId())) {
                if (url.contains("islogin")) {
                    String[] splits = url.split("islogin");
                    // A url with "islogin" more than once splits into three or more pieces and is
                    // left alone.
                    if (splits.length == 2) {
                        UserSession.webTitle = userId;

                        if (splits[1].contains("1")) {
                            interrupt = redirectToLoginForResult(context, 0);
                        } else if (splits[1].contains("2")) {
                            // Only a stored user record without an id reaches here non-null; that
                            // user goes straight to the page.
                            if (UserInfoStore.loadUser() != null) {
                                launchActivityWithStr(context, url, FLWebActivity.class);
                            } else {
                                // Choice 0 sends the user to login. Any other choice opens the
                                // page without logging in.
                                DialogHelper.showTwoButtonDialog(context, "亲,注册登录后去购物哦~", 0, 18, null, context.getString(R.string.login_register), "先去逛逛", new DialogHelper.DialogCallback() {
                                    @Override
                                    public void onChoice(int choice, String text) {
                                        if (choice == 0) {
                                            redirectToLoginForResult(context, 0);
                                        } else {
                                            launchActivityWithStr(context, url, FLWebActivity.class);
                                        }
                                    }
                                });
                            }
                            // Mode 2 returns true at once, and the dialog answer is handled later
                            // in its callback.
                            interrupt = true;
                        } else if (splits[1].contains("3")) {
                            launchActivityWithStr(context, url, FLWebActivity.class);
                            interrupt = true;
                        }
                    }
                }
            }
        }
        return interrupt;
    }

    /**
     * Both callbacks are empty, so the outcome of the logout is not acted on.
     */
    public static void logoutTaobao(Activity activity) {
        MemberSDK.getService(LoginService.class).logout(activity, new LogoutCallback() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }


    public static void rateApp(final Context context) {
        try {
            // If no app handles the market: uri, startActivity throws and the exception is caught
            // and printed.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every "%USERID%" is replaced. For example, "uid=%USERID%" with user 42 and token t becomes
     * "uid=42&token=t". With no stored user the placeholder is simply removed.
     */
    public static String replaceUserIdPlaceholder(Context context, String url) {
        if (!TextUtils.isEmpty(url) && url.contains("%USERID%")) {
            RegisterModel.Data data = UserInfoStore.loadUser();
            if (data == null) {
                url = url.replace("%USERID%", "");
            } else {
                url = url.replace("%USERID%", data.getUserId() + "&token=" + UserLoginHelper.getToken());
            }
        }
        return url;
    }

    /**
     * url must not be null. It gets "&version=" if it already has a '?', otherwise "?version=".
     */
    public static String appendVersionParam(String url) {
        if (url.contains("?")) {
            url = url + "&version=" + AppUtils.getAppVersion();
        } else {
            url = url + "?version=" + AppUtils.getAppVersion();
        }
        return url;
    }

    /**
     * Falls back to loading the url in the WebView when baichuanFlag is false and
     * tbClientSwitch is "1", or when the Taobao app is not installed. Native open type is chosen
     * only when tbClientSwitch is "2" and link is true.
     */
    public static void openTaobaoOrWebView(Activity activity, String url, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, boolean link) {
        if (!UserSession.baichuanFlag) {
            if ("1".equals(UserSession.tbClientSwitch)) {
                webView.loadUrl(url);
                return;
            }
        }

        // If the package com.taobao.taobao is not installed, the url is always loaded in the plain
        // WebView.
        if (!AppUtil.isAppInstalled(activity, "com.taobao.taobao")) {
            webView.loadUrl(url);
            return;
        }

        AlibcPage alibcPage = new AlibcPage(url);
        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", "appisvcode");
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams();
        String pid = "YOUR_TAOKE_PID";
        alibcTaokeParams.setPid(pid);
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);

        if ("1".equals(UserSession.tbClientSwitch)) {
            alibcShowParams.setOpenType(OpenType.H5);
        } else if ("2".equals(UserSession.tbClientSwitch) && link) {
            alibcShowParams.setOpenType(OpenType.Native);
        } else {
            alibcShowParams.setOpenType(OpenType.H5);
        }

        // AlibcTrade renders the page into the given webView using the supplied clients, and its
        // success and failure callbacks are empty.
        AlibcTrade.show(activity, webView, webViewClient, webChromeClient, alibcPage, alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    public static void openUrl(Activity activity, String url, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        // link false keeps the open type at H5.
        openTaobaoOrWebView(activity, url, webView, webViewClient, webChromeClient, false);
    }

    /**
     * Empty urls are skipped. The request's result is not used.
     */
    public static void recordClickLog(String url) {
        if (!TextUtils.isEmpty(url)) {
            LogLogic.reqRecordClickLog(url, new TaskCallback() {
                @Override
                public void taskFinished(ResponseResult result) {

                }
            }, null);
        }
    }

    /**
     * Sends the event name through recordClickLog, so an empty name is skipped.
     */
    public static void trackEvent(String event) {
        recordClickLog(event);
    }

    /**
     * Works like recordClickLog but calls LogLogic.reqRecordGoodsLog.
     */
    public static void recordGoodsLog(String url) {
        if (!TextUtils.isEmpty(url)) {
            LogLogic.reqRecordGoodsLog(url, new TaskCallback() {
                @Override
                public void taskFinished(ResponseResult result) {

                }
            }, null);
        }
    }
}
