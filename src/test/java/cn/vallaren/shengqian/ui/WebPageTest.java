/*
 * Opens the app's web page from a banner link or a brand coupon and drives its WebView through
 * Robolectric's ShadowWebView: history entries are pushed by hand, the WebViewClient callbacks are
 * called directly, and the JavaScript bridge registered as invokeAndroids is called as the page's
 * script would. The tests check back navigation through history, that an outside page loses the
 * bridge, the coupon fetch a taken coupon triggers, and a link that first needs a login.
 */
package cn.vallaren.shengqian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.holder.IntHolder;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.view.ViewHelper;

/** The app's web page. */
public class WebPageTest extends AppTestCase {
    /**
     * A second page on the same site as the shop page, made by swapping index for page2 in its
     * URL.
     */
    private static final String SECOND = StubServer.SHOP_URL.replace("index", "page2");
    /**
     * A page on another host, whose link the WebView is left to load itself.
     */
    static final String OUTSIDE = "https://www.example.org/other.html";

    /** Takes back the Taobao account that CouponPagesTest.loggedInHost gave the sign-in stand-in. */
    @After
    public void forget() {
        // Runs after each test, whether or not it signed in.
        MemberSDK.getService(LoginService.class).signInAs(null);
    }

    @Test
    public void bannerPageOpensScreensForItsLinksAndWalksBackThroughItsHistory() {
        Activity page = openBanner();
        assertEquals("逛逛好店", ((TextView) page.findViewById(R.id.title_tx)).getText().toString());
        WebView web = CouponPagesTest.webView(page, R.id.weblayout);
        String first = followLink(web);

        // The bridge's skipOnClick with "3" opens the brand screen for the id it is given.
        bridge(web).skipOnClick("3", "503");
        Intent brand = shadowOf(page).getNextStartedActivity();
        assertEquals(SurpriseDetailActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("503", brand.getStringExtra(ViewHelper.KEY_STR));

        // The first back press goes back one history entry and shows the close button; the second,
        // with no history left, finishes the page.
        page.findViewById(R.id.backicon).performClick();
        assertEquals(first, web.getUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.close).getVisibility());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.backicon).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkToAnOutsidePageTakesTheBridgeAwayUntilTheAppsOwnPageIsBack() {
        WebView web = CouponPagesTest.webView(openBanner(), R.id.weblayout);
        // File pages may not reach other origins.
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        // false lets the WebView load the outside page itself, yet the bridge is already gone.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OUTSIDE));
        assertNull(shadowOf(web).getJavascriptInterface("invokeAndroids"));
        // Starting the shop site's second page puts the bridge back.
        shadowOf(web).getWebViewClient().onPageStarted(web, SECOND, null);
        assertNotNull(bridge(web));
    }

    @Test
    public void backKeyWalksTheSameHistory() {
        Activity page = openBanner();
        WebView web = CouponPagesTest.webView(page, R.id.weblayout);
        String first = followLink(web);
        page.onBackPressed();
        assertEquals(first, web.getUrl());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void brandCouponPageFetchesItsCouponWhenThePageSaysItIsTaken() {
        BaseActivity host = CouponPagesTest.loggedInHost();
        JumpModel coupon = new JumpModel();
        coupon.setCouponId("c5031");
        coupon.setItemCouponUrl(StubServer.SHOP_URL.replace("index.html", "coupon.html?coupon=c5031"));
        // jumpTo case 10 opens the coupon page with its bottom bar.
        host.jumpTo(coupon, 10);
        Activity page = startNext(host);
        assertEquals(View.VISIBLE, page.findViewById(R.id.bom).getVisibility());
        WebView web = CouponPagesTest.webView(page, R.id.weblayout);
        // The coupon URL already has a query, so the version is added with & rather than ?.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(coupon.getItemCouponUrl() + "&version="));
        // the page is shown: the app adds the script that watches for the taken coupon, which then reports it
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The watching script is loaded as a URL, so the last loaded URL now holds closePop.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("closePop"));
        // Calling closePop as the script would reports the coupon as taken.
        bridge(web).closePop();
        waitFor(() -> !StubServer.received("/item/quan/myCoupon").isEmpty());
        // The fetch request carries the coupon id the page was opened with.
        assertEquals("c5031", StubServer.received("/item/quan/myCoupon").get(0).get("couponId"));
        page.findViewById(R.id.bomback).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageLinkThatNeedsLoginGoesOnAfterLogin() {
        Activity page = openBanner();
        bridge(CouponPagesTest.webView(page, R.id.weblayout)).skipOnClick("4", "3");
        // Without a login, the bridge sends the user to the login screen first.
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // the login screen succeeds and tells the screen that asked for it
        CouponPagesTest.loggedInHost();
        // The event carries the enter_type the login intent was given, -1 if missing, which tells
        // the page the login was for its link.
        EventBus.getDefault().post(new IntHolder(login.getIntExtra("enter_type", -1)));
        Intent coupon = shadowOf(page).getNextStartedActivity();
        assertEquals(QuanTwoOneWebActivity.class.getName(), coupon.getComponent().getClassName());
        // After login the page goes on to the coupon screen with the id 3.
        assertEquals("3", coupon.getStringExtra(ViewHelper.KEY_STR));
    }

    /** A home banner of type 1 (jumpTo case 0) with the shop's page. */
    private static Activity openBanner() {
        // TaoBaoOrderActivity serves here as a BaseActivity to call jumpTo from.
        BaseActivity host = Robolectric.setupActivity(TaoBaoOrderActivity.class);
        JumpModel banner = new JumpModel();
        banner.setType(1);
        banner.setIdOrUrl(StubServer.SHOP_URL);
        banner.setTitle("逛逛好店");
        host.jumpTo(banner, 0);
        return startNext(host);
    }

    /** The page was shown and the user follows its link, which the page keeps; returns the first page's URL. */
    private static String followLink(WebView web) {
        ShadowWebView engine = shadowOf(web);
        String first = engine.getLastLoadedUrl();
        // The shop page is loaded with a version query added.
        assertTrue(first.startsWith(StubServer.SHOP_URL + "?version="));
        engine.pushEntryToHistory(first);
        // false: the link stays inside this WebView, so both pages go into its history.
        assertFalse(engine.getWebViewClient().shouldOverrideUrlLoading(web, SECOND));
        engine.pushEntryToHistory(SECOND);
        // History now holds first and SECOND, so one step back lands on first.
        return first;
    }

    private static FLWebActivity.JsBridge bridge(WebView web) {
        // The cast passes null through, which is how a removed bridge shows up.
        return (FLWebActivity.JsBridge) shadowOf(web).getJavascriptInterface("invokeAndroids");
    }
}
