/*
 * Checks that the shop's web view spends a back press on its own page history before the screen
 * acts on it. It covers the shop page in the main screen's tab at index 3, and the ShopActivity
 * opened from the my-shop row of tab 4. Each test checks that the shop URL loaded, pushes two
 * history entries onto the shadow web view, presses back, and checks that the view returned to the
 * shop URL while the activity stayed open.
 */
package cn.vallaren.shengqian.fragment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.ui.ShopActivity;

import static org.robolectric.Shadows.shadowOf;

public class ShopTabTest extends AppTestCase {

    @Test
    public void backWalksThePageFirst() {
        Activity main = openTab(3);
        WebView web = main.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        String shop = main.getString(R.string.shop_url);
        assertEquals(shop, page.getLastLoadedUrl());
        // the user follows a link on the page
        page.pushEntryToHistory(shop);
        page.pushEntryToHistory(shop + "#goods");
        // The press should become exactly one goBack on the web view rather than closing the
        // screen.
        main.onBackPressed();
        assertEquals(shop, web.getOriginalUrl());
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(main.isFinishing());
        assertFalse(web.canGoBack());
    }

    @Test
    public void myShopRowOpensThePageWhoseBackWalksFirst() {
        Activity main = openTab(4);
        main.findViewById(R.id.ll_my_shop).performClick();
        ShopActivity shopPage = (ShopActivity) startNext(main);
        WebView web = shopPage.findViewById(R.id.webview);
        String shop = main.getString(R.string.shop_url);
        assertEquals(shop, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(shop);
        shadowOf(web).pushEntryToHistory(shop + "#goods");
        shopPage.findViewById(R.id.back_icon).performClick();
        assertEquals(shop, web.getOriginalUrl());
        assertFalse(shopPage.isFinishing());
        // The page now sits on its first entry, so this press has no history to walk and finishes
        // the activity.
        shopPage.onBackPressed();
        assertTrue(shopPage.isFinishing());
    }
}
