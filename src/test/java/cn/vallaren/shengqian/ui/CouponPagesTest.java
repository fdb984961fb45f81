package cn.vallaren.shengqian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

/** The coupon page of an item (job 10) and the product page with coupons (job 11). */
public class CouponPagesTest extends AppTestCase {

    @Test
    public void goodsTapOpensCouponPageWhoseCouponIsFetched() {
        BaseActivity host = loggedInHost();
        JumpModel goods = new JumpModel();
        goods.setProductId("3");
        host.jumpTo(goods, 1);
        Activity page = startNext(host);
        WebView web = webView(page, R.id.weblayout);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/shop/coupon.html?id=3"));
        assertEquals("3", StubServer.received("/item/detail").get(0).get("itemId"));

        // the page's coupon button calls the bridge
        ((QuanTwoOneWebActivity.JsBridge) shadowOf(web).getJavascriptInterface("invokeAndroids")).doGetQuan();
        waitFor(() -> !StubServer.received("/item/quan/myCoupon").isEmpty());
        Activity mine = Robolectric.setupActivity(MyQNewActivity.class);
        waitFor(() -> texts(mine).contains("夏季连衣裙"));
    }

    @Test
    public void brandGoodsPageShowsCouponDialogWithCountdownAndFetchesTheChosenCoupon() {
        BaseActivity host = loggedInHost();
        JumpModel goods = new JumpModel();
        goods.setProductId("1");
        goods.setCouponType(1);
        host.jumpTo(goods, 6);
        Activity page = startNext(host);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View panel = dialog.findViewById(R.id.view);
        waitFor(() -> texts(panel).contains("40元券") && texts(panel).contains("15元券"));
        assertTrue(shadowOf(webView(page, R.id.weblayout)).getLastLoadedUrl().endsWith("/shop/coupon.html?id=1"));
        String seconds = ((TextView) dialog.findViewById(R.id.second)).getText().toString();
        waitFor(() -> !((TextView) dialog.findViewById(R.id.second)).getText().toString().equals(seconds));
        assertTrue(Integer.parseInt(((TextView) dialog.findViewById(R.id.day)).getText().toString()) >= 2);

        ListView coupons = (ListView) dialog.findViewById(R.id.xlistview);
        coupons.getChildAt(coupons.getHeaderViewsCount()).performClick();
        WebView popWeb = webView(dialog, R.id.dweblayout);
        assertTrue(shadowOf(popWeb).getLastLoadedUrl().endsWith("/shop/coupon.html?coupon=c5011"));
        // the coupon page tells the app that the coupon was taken
        ((FLWebBomExtActivity.JsBridge) shadowOf(popWeb).getJavascriptInterface("invokeAndroids")).closePop();
        waitFor(() -> !StubServer.received("/item/quan/myCoupon").isEmpty());
        assertEquals("c5011", StubServer.received("/item/quan/myCoupon").get(0).get("couponId"));
        assertEquals("领券成功", ShadowToast.getTextOfLatestToast());
    }

    /** A host screen with a signed-in user (registered through the third-party path) and a Taobao account. */
    static BaseActivity loggedInHost() {
        BaseActivity host = Robolectric.setupActivity(TaoBaoOrderActivity.class);
        LoginLogic.reqRegFromExternal(0, "", 0, "", "", "测试", "open-1", 1, result ->
                UserSession.saveLogin(host, JsonUtils.fromJson(result.getBody(), RegisterModel.class).getContent()), host);
        waitFor(() -> UserInfoStore.loadUser() != null);
        MemberSDK.getService(LoginService.class).signInAs(new Session());
        return host;
    }

    static WebView webView(Activity page, int container) {
        return (WebView) ((ViewGroup) page.findViewById(container)).getChildAt(0);
    }

    static WebView webView(Dialog dialog, int container) {
        return (WebView) ((ViewGroup) dialog.findViewById(container)).getChildAt(0);
    }
}
