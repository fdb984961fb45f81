/*
 * Exercises WeChat login from the Mine tab with Robolectric. signInWithWeixin is the shared path:
 * it opens Mine, builds RegistActivity from the intent main fired, taps the weixin button, pauses
 * the login screen while WXEntryActivity starts and finishes, then resumes it.
 * WXAPIFactory.signInAs decides the reply: a user map in the first test, none in the second.
 * forget clears it after each test so no user carries over.
 */
package cn.vallaren.shengqian;

import android.app.Activity;
import android.view.ViewGroup;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.RegistActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.ui.wxapi.WXEntryActivity;
import cn.vallaren.shengqian.util.UserInfoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mine's login screen asks WeChat to sign in; WeChat's reply reaches WXEntryActivity, and
 * back on the login screen its code is turned into the WeChat user, who is registered and logged in.
 */
public class WeixinLoginTest extends AppTestCase {
    /**
     * Kept as controllers so the flow can pause and resume each screen around the hand-off to
     * WeChat and back.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<RegistActivity> regist;

    /**
     * Without this, a user set by one test would answer the next test's sign-in.
     */
    @After
    public void forget() {
        WXAPIFactory.signInAs(null);
    }

    /** From the logged-out Mine tab to the login screen, the weixin button, WeChat's reply and back. */
    private void signInWithWeixin() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.bottom_bar)).getChildAt(4).performClick();
        // An always-true wait, used only to let pending work run before the tab's login button is
        // looked up.
        waitFor(() -> true);
        main.get().findViewById(R.id.loginRegister).performClick();
        regist = Robolectric.buildActivity(RegistActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        regist.get().findViewById(R.id.weixin_btn).performClick();
        // Paused as when WeChat comes to the front; the resume at the end brings the login screen
        // back for the reply.
        regist.pause();
        Activity entry = startNext(regist.get());
        assertEquals(WXEntryActivity.class, entry.getClass());
        assertTrue(entry.isFinishing());
        regist.resume();
    }

    @Test
    public void weixinAccountIsRegisteredAndMineShowsIt() {
        WXAPIFactory.signInAs(Map.of("openid", "wx-open-7", "nickname", "微信小明", "sex", "1", "headimgurl", "http://images.example/wx7.png"));
        signInWithWeixin();
        waitFor(regist.get()::isFinishing);
        // The first register request's parameters, as StubServer recorded them.
        Map<String, String> sent = StubServer.received("/user/register").get(0);
        assertEquals("wx-open-7", sent.get("openId"));
        assertEquals("微信小明", sent.get("nick"));
        assertEquals("20", sent.get("usersource"));
        // Pausing and resuming main makes the Mine tab show the newly registered user's nickname.
        main.pause().resume();
        waitFor(() -> texts(main.get()).contains("微信小明"));
    }

    @Test
    public void cancelledSignInLogsNobodyIn() {
        signInWithWeixin();
        // Lets any request run to its end; with no user signed in none of the token or register
        // calls may happen.
        waitForRequests();
        assertFalse(regist.get().isFinishing());
        assertNull(UserInfoStore.loadUser());
        assertTrue(StubServer.received("/sns/oauth2/access_token").isEmpty());
        assertTrue(StubServer.received("/user/register").isEmpty());
    }
}
