package cn.vallaren.shengqian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.coupon.MyQNewActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.util.UserInfoStore;

/** Jobs 17-19: password login, SMS registration and password reset, started from the Mine tab. */
public class AccountTest extends AppTestCase {
    static final String PHONE = "13800138000";

    ActivityController<MainActivity> main;

    /** The main screen on its Mine tab, as a user reaches it. */
    Activity mine() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.bottom_bar)).getChildAt(4).performClick();
        waitFor(() -> true);
        return main.get();
    }

    /** Back on the main screen, the Mine tab refreshes from the stored user and the server until it shows the text. */
    void mineShows(String text) {
        main.pause().resume();
        waitFor(() -> texts(main.get()).contains(text));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** An account made earlier on the server (not by this device): SMS code, then registration. */
    static void account(String phone, String password) throws Exception {
        post("/user/sms/send", "phoneNumber=" + phone + "&type=0");
        post("/user/register", "phoneNumber=" + phone + "&nick=" + phone + "&code=" + StubServer.lastSmsCode(phone)
                + "&password=" + StringUtils.md5(password));
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example:9998" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        c.getInputStream().readAllBytes();
    }

    @Test
    public void registersWithTheSmsCodeAndTheScannedInviteCode() {
        Activity mine = mine();
        tap(mine, R.id.my_login_layout);
        Activity reg = startNext(mine);
        tap(reg, R.id.iv_scan);
        Intent scan = shadowOf(reg).getNextStartedActivityForResult().intent;
        shadowOf(reg).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "INV42"));
        type(reg, R.id.edit_phone, PHONE);
        tap(reg, R.id.next_btn);
        waitFor(() -> reg.findViewById(R.id.style02).getVisibility() == View.VISIBLE);
        type(reg, R.id.edit_verid, StubServer.lastSmsCode(PHONE));
        type(reg, R.id.edit_passwords, "secret1");
        tap(reg, R.id.login);
        waitFor(reg::isFinishing);
        assertEquals("INV42", StubServer.received("/user/register").get(0).get("yq_openid"));
        assertEquals(PHONE, UserInfoStore.loadUser().getPhoneNumber());
        mineShows(PHONE);
    }

    @Test
    public void logsInWithThePasswordAndShowsTheServersMessageForAWrongOne() throws Exception {
        account(PHONE, "secret1");
        Activity mine = mine();
        tap(mine, R.id.loginRegister);
        Activity login = startNext(mine);
        type(login, R.id.edit_phone, PHONE);
        type(login, R.id.edit_password, "wrong11");
        tap(login, R.id.login);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(UserInfoStore.loadUser());
        type(login, R.id.edit_password, "secret1");
        tap(login, R.id.login);
        waitFor(login::isFinishing);
        assertEquals(PHONE, UserInfoStore.loadUser().getPhoneNumber());
        mineShows(PHONE);
    }

    @Test
    public void passwordLoginReplaysTheJumpThatAskedForIt() throws Exception {
        account(PHONE, "secret1");
        Activity mine = mine();
        tap(mine, R.id.myquan);
        Activity register = startNext(mine);
        tap(register, R.id.login_btn);
        Activity login = startNext(register);
        type(login, R.id.edit_phone, PHONE);
        type(login, R.id.edit_password, "secret1");
        tap(login, R.id.login);
        waitFor(login::isFinishing);
        assertEquals(MyQNewActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetsThePasswordThenLogsInWithTheNewOne() throws Exception {
        account(PHONE, "secret1");
        Activity mine = mine();
        tap(mine, R.id.loginRegister);
        ActivityController<RegistActivity> login = Robolectric.buildActivity(RegistActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup();
        tap(login.get(), R.id.forgetpw);
        Activity reset = startNext(login.get());
        type(reset, R.id.edit_phone, PHONE);
        tap(reset, R.id.next_btn);
        waitFor(() -> reset.findViewById(R.id.style02).getVisibility() == View.VISIBLE);
        type(reset, R.id.edit_verid, StubServer.lastSmsCode(PHONE));
        type(reset, R.id.edit_passwords, "newpass2");
        tap(reset, R.id.login);
        waitFor(reset::isFinishing);
        login.pause().stop().restart().start().resume();
        assertEquals(PHONE, ((EditText) login.get().findViewById(R.id.edit_phone)).getText().toString());
        type(login.get(), R.id.edit_password, "secret1");
        tap(login.get(), R.id.login);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login.get(), R.id.edit_password, "newpass2");
        tap(login.get(), R.id.login);
        waitFor(login.get()::isFinishing);
        assertEquals(PHONE, UserInfoStore.loadUser().getPhoneNumber());
    }
}
