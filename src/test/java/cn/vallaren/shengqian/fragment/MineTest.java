/*
 * Checks the Mine tab, bottom bar child 4, with Robolectric and StubServer. The logged-in test
 * logs in through the shared login helper and changes the user's data on the server with MineLogic
 * calls. It then opens the tab and expects the fetched user info, a hidden login panel and each
 * row opening its screen. The other tests cover a user-info reply without a user, which keeps the
 * login, and the logged-out state, which requests no user info and offers register and login.
 */
package cn.vallaren.shengqian.fragment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.AboutActivity;
import cn.vallaren.shengqian.ui.FLWebActivity;
import cn.vallaren.shengqian.ui.FeedbackActivity;
import cn.vallaren.shengqian.ui.LoginActivity;
import cn.vallaren.shengqian.ui.NumSetActivity;
import cn.vallaren.shengqian.ui.QuandouDetailAcitity;
import cn.vallaren.shengqian.ui.ScanHistoryNewActivity;
import cn.vallaren.shengqian.ui.ShopActivity;
import cn.vallaren.shengqian.ui.coupon.MyQNewActivity;
import cn.vallaren.shengqian.ui.RegistActivity;
import cn.vallaren.shengqian.ui.SelfActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.view.ViewHelper;

public class MineTest extends AppTestCase {

    @Test
    public void showsLoggedInUsersDataFromServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // main is built before the login, so the tab has to pick the user up when it is shown.
        RegisterModel.Data user = login("13800000001");
        // the server's data changes after the login was stored: a new nickname and the points of a sign-in
        boolean[] done = new boolean[2];
        MineLogic.reqUpdateUserInfo("", "", "小红", r -> done[0] = true, null);
        MineLogic.reqSign(1, r -> done[1] = true, null);
        waitFor(() -> done[0] && done[1]);
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(4).performClick();
        // The button shows the nickname set after login, so the tab read the user from the server
        // and not only from the stored login.
        waitFor(() -> "小红".contentEquals(((TextView) main.findViewById(R.id.my_login_btn)).getText()));
        assertEquals(user.getUserId(), StubServer.received("/user/info").get(0).get("userId"));
        assertNotEquals("", ((TextView) main.findViewById(R.id.mydounum)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.loginRegister).getVisibility());
        // each row opens its screen (orders: the user's order page)
        int[] rows = {R.id.set, R.id.myorder, R.id.myquan, R.id.scanHistory, R.id.myquandou, R.id.feedsuggest, R.id.ll_my_shop, R.id.about};
        // Paired by index with rows; changing one array needs the same change in the other.
        Class<?>[] screens = {NumSetActivity.class, FLWebActivity.class, MyQNewActivity.class, ScanHistoryNewActivity.class,
                QuandouDetailAcitity.class, FeedbackActivity.class, ShopActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // Robolectric's getNextStartedActivity takes the intent off its queue, so each click
            // is checked alone.
            Intent next = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Index 1 is myorder, whose intent carries the user's order URL.
            if (i == 1) assertEquals(user.getOrderUrl(), next.getStringExtra(ViewHelper.KEY_STR));
        }
    }

    @Test
    public void userInfoReplyWithoutAUserKeepsTheLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("13800000001");
        // A 200 reply with no user for the next user/info request.
        StubServer.answerNext("/user/info", 200, "{\"code\":200}");
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(4).performClick();
        // Waits for the request and then for its reply to be handled before tapping.
        waitFor(() -> !StubServer.received("/user/info").isEmpty());
        waitForRequests();
        // The avatar still opens SelfActivity, so the empty reply left the user logged in.
        main.findViewById(R.id.avatar).performClick();
        assertEquals(SelfActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutOffersLoginAndRegister() {
        // Tab 4 is Mine, as the logged-in tests tap bottom bar child 4.
        Activity main = openTab(4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginRegister).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_login_btn).getVisibility());
        assertTrue(StubServer.received("/user/info").isEmpty());
        main.findViewById(R.id.loginRegister).performClick();
        assertEquals(RegistActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.my_login_layout).performClick();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
