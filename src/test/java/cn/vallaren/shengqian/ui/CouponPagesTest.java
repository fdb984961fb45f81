/*
 * Opens coupon and product web pages through BaseActivity.jumpTo and ViewHelper.jumpByType from a
 * logged-in host. The tests play the page's side by calling the JsBridge objects registered under
 * "invokeAndroids". loggedInHost registers a user through LoginLogic.reqRegFromExternal, stores it
 * with UserSession.saveLogin and signs a Session into MemberSDK's LoginService; forget() signs
 * that Session out after each test. The assertions check loaded URLs, requests StubServer
 * received, dialog contents and toasts.
 */
package cn.vallaren.shengqian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.model.logic.LoginLogic;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.coupon.MyQNewActivity;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.UserInfoStore;
import cn.vallaren.shengqian.view.ViewHelper;

/** The coupon page of an item and the product page with coupons. */
public class CouponPagesTest extends AppTestCase {

    /** Takes back the Taobao account that loggedInHost gave the sign-in stand-in. */
    @After
    public void forget() {
        // @After runs this even when a test fails, so no test inherits the account.
        MemberSDK.getService(LoginService.class).signInAs(null);
    }

    @Test
    public void goodsTapOpensCouponPageWhichRecordsTheVisitAndFetchesTheCoupon() {
        Activity page = openCouponPage("3");
        WebView web = webView(page, R.id.weblayout);
        // The page is loaded asynchronously once the item detail arrives.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/shop/coupon.html?id=3"));

        // the page has loaded: the app asks it whether the coupon is still valid, and it answers
        QuanTwoOneWebActivity.JsBridge bridge = (QuanTwoOneWebActivity.JsBridge) shadowOf(web).getJavascriptInterface("invokeAndroids");
        // Robolectric's WebView runs no page, so the test calls onPageFinished itself; the app
        // then loads a URL naming couponOk.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("couponOk"));
        // The test makes the call the page would make.
        bridge.couponOk();
        waitFor(() -> !StubServer.received("/browserRecords/add").isEmpty());
        assertEquals("3", StubServer.received("/browserRecords/add").get(0).get("itemId"));

        // The coupon fetched here then has to appear on MyQNewActivity.
        bridge.doGetQuan();
        waitFor(() -> !StubServer.received("/item/quan/myCoupon").isEmpty());
        Activity mine = Robolectric.setupActivity(MyQNewActivity.class);
        waitFor(() -> texts(mine).contains("夏季连衣裙"));
    }

    @Test
    public void correctionReportSendsTheChosenType() {
        Activity page = openCouponPage("3");
        WebView web = webView(page, R.id.weblayout);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        page.findViewById(R.id.correction).performClick();
        // The type02 choice is sent as type "2".
        ShadowDialog.getLatestDialog().findViewById(R.id.type02).performClick();
        waitFor(() -> !StubServer.received("/user/check/add").isEmpty());
        Map<String, String> report = StubServer.received("/user/check/add").get(0);
        assertEquals("3", report.get("itemId"));
        assertEquals("2", report.get("type"));
        waitFor(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void itemOffTheShelfClosesItsCouponPage() {
        // For item 999 the page closes itself and shows the off-shelf toast.
        Activity page = openCouponPage("999");
        waitFor(page::isFinishing);
        assertEquals("该商品已下架", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void circleCouponOpensItsUrlWithoutItemDetail() {
        BaseActivity host = loggedInHost();
        JumpModel coupon = new JumpModel();
        coupon.setItemCouponUrl(StubServer.SHOP_URL + "?a=1&amp;b=2");
        host.jumpTo(coupon, 23);
        Activity page = startNext(host);
        // The "&amp;" in the stored URL is loaded as a plain "&".
        assertEquals(StubServer.SHOP_URL + "?a=1&b=2", shadowOf(webView(page, R.id.weblayout)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.correction).getVisibility());
        waitForRequests();
        // Opening this coupon URL must not request the item detail.
        assertTrue(StubServer.received("/item/detail").isEmpty());
    }

    @Test
    public void brandGoodsPageShowsCouponDialogWithCountdownAndFetchesTheChosenCoupon() {
        Activity page = openProductPage("1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View panel = dialog.findViewById(R.id.view);
        waitFor(() -> texts(panel).contains("40元券") && texts(panel).contains("15元券"));
        assertTrue(shadowOf(webView(page, R.id.weblayout)).getLastLoadedUrl().endsWith("/shop/coupon.html?id=1"));
        TextView second = dialog.findViewById(R.id.second);
        String shown = second.getText().toString();
        // The seconds text changing shows that the countdown is ticking.
        waitFor(() -> !second.getText().toString().equals(shown));
        assertTrue(Integer.parseInt(((TextView) dialog.findViewById(R.id.day)).getText().toString()) >= 2);

        ListView coupons = dialog.findViewById(R.id.xlistview);
        // Skips the header views to click the first coupon row.
        coupons.getChildAt(coupons.getHeaderViewsCount()).performClick();
        // The dialog's WebView is the first child of dweblayout.
        WebView popWeb = (WebView) ((ViewGroup) dialog.findViewById(R.id.dweblayout)).getChildAt(0);
        assertTrue(shadowOf(popWeb).getLastLoadedUrl().endsWith("/shop/coupon.html?coupon=c5011"));
        // the coupon page tells the app that the coupon was taken
        ((FLWebBomExtActivity.JsBridge) shadowOf(popWeb).getJavascriptInterface("invokeAndroids")).closePop();
        // Taking the coupon sends its id to myCoupon and shows a success toast.
        waitFor(() -> !StubServer.received("/item/quan/myCoupon").isEmpty());
        assertEquals("c5011", StubServer.received("/item/quan/myCoupon").get(0).get("couponId"));
        assertEquals("领券成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brandWithOneCouponShowsItsValueAndOpensItsPage() {
        Activity page = openProductPage("15");
        // With one coupon, its value is shown on the page itself.
        assertEquals("20元", ((TextView) page.findViewById(R.id.tipinfo2)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView popWeb = (WebView) ((ViewGroup) dialog.findViewById(R.id.dweblayout)).getChildAt(0);
        assertTrue(shadowOf(popWeb).getLastLoadedUrl().endsWith("/shop/coupon.html?coupon=c5021"));
        ((FLWebBomExtActivity.JsBridge) shadowOf(popWeb).getJavascriptInterface("invokeAndroids")).doGetQuan();
        waitFor(() -> !StubServer.received("/item/quan/myCoupon").isEmpty());
        assertEquals("c5021", StubServer.received("/item/quan/myCoupon").get(0).get("couponId"));
        // This coupon is sent with type "2".
        assertEquals("2", StubServer.received("/item/quan/myCoupon").get(0).get("type"));
    }

    @Test
    public void couponDialogOpenedAgainShowsTheRunningCountdown() {
        Activity page = openProductPage("22");
        Dialog first = ShadowDialog.getLatestDialog();
        // Closing the dialog and tapping bomlayout opens it again.
        first.findViewById(R.id.close).performClick();
        waitFor(() -> !first.isShowing());
        page.findViewById(R.id.bomlayout).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        TextView second = again.findViewById(R.id.second);
        // A seconds value other than "00" shows that the countdown kept running rather than
        // restarting at zero.
        waitFor(() -> !second.getText().toString().equals("00"));
    }

    @Test
    public void anOutsidePageOfTheCouponPageGetsNoBridge() {
        WebView coupon = webView(openCouponPage("3"), R.id.weblayout);
        waitFor(() -> shadowOf(coupon).getLastLoadedUrl() != null);
        // After the navigation to an outside URL, the bridge must be removed.
        shadowOf(coupon).getWebViewClient().shouldOverrideUrlLoading(coupon, WebPageTest.OUTSIDE);
        assertNull(shadowOf(coupon).getJavascriptInterface("invokeAndroids"));
    }

    @Test
    public void anOutsidePageOfTheProductPageGetsNoBridge() {
        WebView product = webView(openProductPage("1"), R.id.weblayout);
        // The same holds when the outside page is reported through onPageStarted.
        shadowOf(product).getWebViewClient().onPageStarted(product, WebPageTest.OUTSIDE, null);
        assertNull(shadowOf(product).getJavascriptInterface("invokeAndroids"));
    }

    @Test
    public void aPageLinkedProductWhoseCouponsAreGoneStillOpensItsPage() {
        BaseActivity host = loggedInHost();
        // The coupon list is empty, but the reply still carries the page URL that must be loaded.
        StubServer.answerNext("/brand/goods/detail", 200, "{\"code\":200,\"content\":{\"url\":\"" + StubServer.SHOP_URL + "\",\"couponList\":[]}}");
        ViewHelper.jumpByType(host, 101, "1", "", "");
        WebView web = webView(startNext(host), R.id.weblayout);
        waitFor(() -> StubServer.SHOP_URL.equals(shadowOf(web).getLastLoadedUrl()));
    }

    /** A goods tap (jumpTo case 1) with a signed-in user. */
    private static Activity openCouponPage(String productId) {
        BaseActivity host = loggedInHost();
        JumpModel goods = new JumpModel();
        goods.setProductId(productId);
        host.jumpTo(goods, 1);
        return startNext(host);
    }

    /** A brand goods tap on the brand page (jumpTo case 6, a goods with coupon type 1). */
    private static Activity openProductPage(String productId) {
        BaseActivity host = loggedInHost();
        JumpModel goods = new JumpModel();
        goods.setProductId(productId);
        goods.setCouponType(1);
        host.jumpTo(goods, 6);
        Activity page = startNext(host);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dweblayout) != null);
        return page;
    }

    /** A host screen with a signed-in user (registered through the third-party path) and a Taobao account. */
    static BaseActivity loggedInHost() {
        BaseActivity host = Robolectric.setupActivity(TaoBaoOrderActivity.class);
        // The callback parses the register reply and stores the user, and the wait below polls for
        // that stored user.
        LoginLogic.reqRegFromExternal(0, "", 0, "", "", "测试", "open-1", 1, result ->
                UserSession.saveLogin(host, JsonUtils.fromJson(result.getBody(), RegisterModel.class).getContent()), host);
        waitFor(() -> UserInfoStore.loadUser() != null);
        // A Session is signed in for the Taobao account.
        MemberSDK.getService(LoginService.class).signInAs(new Session());
        return host;
    }

    static WebView webView(Activity page, int container) {
        // The container's first child must be the WebView, or the cast fails.
        return (WebView) ((ViewGroup) page.findViewById(container)).getChildAt(0);
    }
}
