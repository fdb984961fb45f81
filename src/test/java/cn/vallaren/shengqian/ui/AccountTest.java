/*
 * Drives the account screens through the UI, starting from MainActivity's Mine tab, against
 * StubServer, and checks the requests it received and what UserInfoStore holds afterwards. mine()
 * builds MainActivity and taps the Mine tab, keeping the controller in main so that mineShows can
 * later pause and resume that same activity. account() creates a user by posting straight to the
 * server, so login tests begin with a server account but no stored user. Most tests reach the next
 * screen with startNext, read SMS codes through StubServer.lastSmsCode and poll with waitFor for
 * results that arrive asynchronously. Third-party tests sign the SDK in with signInAs and clear it
 * in a finally block, so the account does not carry over into later tests.
 */
package cn.vallaren.shengqian.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;

import javax.imageio.ImageIO;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.coupon.MyQNewActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.util.UserInfoStore;

/** Password login, SMS registration and password reset, started from the Mine tab. */
public class AccountTest extends AppTestCase {
    /**
     * account() also registers this number as the nickname, so the Mine tab shows it once the user
     * is logged in.
     */
    static final String PHONE = "13800138000";

    /**
     * Null until mine() runs; mineShows and the settings test depend on it.
     */
    ActivityController<MainActivity> main;

    /** The main screen on its Mine tab, as a user reaches it. */
    Activity mine() {
        // setup() runs create, start and resume, so the views exist before the tab is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.bottom_bar)).getChildAt(4).performClick();
        // The condition is always true, so this wait ends at the first check waitFor makes.
        waitFor(() -> true);
        return main.get();
    }

    /** Back on the main screen, the Mine tab refreshes from the stored user and the server until it shows the text. */
    void mineShows(String text) {
        // mine() must have run first, or main is null here.
        main.pause().resume();
        waitFor(() -> texts(main.get()).contains(text));
    }

    static String text(Activity activity, int id) {
        // EditText views also pass this cast because EditText extends TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        // performClick runs the click listener at once on the test thread; any request it starts
        // still has to be awaited.
        activity.findViewById(id).performClick();
    }

    /** An account made earlier on the server (not by this device): SMS code, then registration. */
    static void account(String phone, String password) throws Exception {
        // This step must come first, because register needs the code that this send request makes
        // the server issue.
        post("/user/sms/send", "phoneNumber=" + phone + "&type=0");
        // Values are joined without URL encoding, which works for the digit-only phone numbers
        // used here but would break on '&' or spaces; the password is sent through
        // StringUtils.md5.
        post("/user/register", "phoneNumber=" + phone + "&nick=" + phone + "&code=" + StubServer.lastSmsCode(phone)
                + "&password=" + StringUtils.md5(password));
    }

    private static String post(String path, String form) throws Exception {
        // The request goes straight to the server at port 9998 and does not pass through the app's
        // own request code.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.shop.example:9998" + path).openConnection();
        // With output enabled, HttpURLConnection sends the form as a POST body.
        connection.setDoOutput(true);
        // Closing the stream finishes the body before the reply is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // getInputStream throws for HTTP error statuses, so a rejected request fails the calling
        // test.
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void registersWithTheSmsCodeAndTheScannedInviteCode() {
        Activity mine = mine();
        tap(mine, R.id.my_login_layout);
        Activity reg = startNext(mine);
        tap(reg, R.id.iv_scan);
        // The scan screen is started for a result; the test answers it itself instead of running a
        // scanner.
        Intent scan = shadowOf(reg).getNextStartedActivityForResult().intent;
        shadowOf(reg).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "INV42"));
        type(reg, R.id.edit_phone, PHONE);
        tap(reg, R.id.next_btn);
        // style02 becoming visible marks the second step, which appears only after the code has
        // been sent.
        waitFor(() -> reg.findViewById(R.id.style02).getVisibility() == View.VISIBLE);
        // The code is typed exactly as the server issued it for this phone.
        type(reg, R.id.edit_verid, StubServer.lastSmsCode(PHONE));
        type(reg, R.id.edit_passwords, "secret1");
        tap(reg, R.id.login);
        // The screen finishing is the sign that registration succeeded.
        waitFor(reg::isFinishing);
        // The scanned value has to reach the server's first register request under yq_openid.
        assertEquals("INV42", StubServer.received("/user/register").get(0).get("yq_openid"));
        assertEquals(PHONE, UserInfoStore.loadUser().getPhoneNumber());
        mineShows(PHONE);
    }

    @Test
    public void logsInWithThePasswordAndShowsTheServersMessageForAWrongOne() throws Exception {
        // The account exists only on the server, so loadUser stays null until a login succeeds.
        account(PHONE, "secret1");
        Activity mine = mine();
        tap(mine, R.id.loginRegister);
        Activity login = startNext(mine);
        type(login, R.id.edit_phone, PHONE);
        type(login, R.id.edit_password, "wrong11");
        tap(login, R.id.login);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong password, the screen stays open and no user is stored.
        assertFalse(login.isFinishing());
        assertNull(UserInfoStore.loadUser());
        // The retry happens on the same screen, so the failed attempt must not have left the
        // screen stuck.
        type(login, R.id.edit_password, "secret1");
        tap(login, R.id.login);
        waitFor(login::isFinishing);
        assertEquals(PHONE, UserInfoStore.loadUser().getPhoneNumber());
        mineShows(PHONE);
    }

    @Test
    public void loginButtonWakesWhenThePhoneIsTypedAfterThePassword() {
        Activity login = Robolectric.setupActivity(RegistActivity.class);
        // The password is typed first, so the button state has to be checked again when the phone
        // field changes, not only when the password field does.
        type(login, R.id.edit_password, "secret1");
        type(login, R.id.edit_phone, PHONE);
        assertTrue(login.findViewById(R.id.login).isEnabled());
    }

    @Test
    public void passwordLoginReplaysTheJumpThatAskedForIt() throws Exception {
        account(PHONE, "secret1");
        Activity mine = mine();
        // With no user, myquan opens the registration screen; after the login, the jump to
        // MyQNewActivity is expected to be started anyway.
        tap(mine, R.id.myquan);
        Activity register = startNext(mine);
        tap(register, R.id.login_btn);
        Activity login = startNext(register);
        type(login, R.id.edit_phone, PHONE);
        type(login, R.id.edit_password, "secret1");
        tap(login, R.id.login);
        waitFor(login::isFinishing);
        // The replayed jump is started from the main activity, not from the login or registration
        // screen.
        assertEquals(MyQNewActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetsThePasswordThenLogsInWithTheNewOne() throws Exception {
        account(PHONE, "secret1");
        Activity mine = mine();
        tap(mine, R.id.loginRegister);
        // The login screen is built from the started intent rather than by startNext, so the test
        // holds a controller and can run its lifecycle later.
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
        // Returning from the reset screen takes the login screen through stop and restart;
        // afterwards its phone field is expected to hold the phone used in the reset.
        login.pause().stop().restart().start().resume();
        assertEquals(PHONE, ((EditText) login.get().findViewById(R.id.edit_phone)).getText().toString());
        type(login.get(), R.id.edit_password, "newpass2");
        tap(login.get(), R.id.login);
        waitFor(login.get()::isFinishing);
        assertEquals(PHONE, UserInfoStore.loadUser().getPhoneNumber());
    }

    @Test
    public void thirdPartyButtonsLogInOnlyWhenTheirSdkHasAnAccount() throws Exception {
        Activity mine = mine();
        tap(mine, R.id.loginRegister);
        Activity login = startNext(mine);
        // Neither SDK has an account yet, so both taps must leave the user logged out.
        tap(login, R.id.qq_btn);
        tap(login, R.id.sina_btn);
        waitFor(() -> true);
        assertFalse(login.isFinishing());
        assertNull(UserInfoStore.loadUser());
        HashMap<String, Object> user = new HashMap<>();
        user.put("id", "wb77");
        user.put("screen_name", "微博用户");
        user.put("avatar_large", "http://images.example/wb77.png");
        user.put("gender", "m");
        // The Weibo platform is given a user with these fields; the finally block clears it even
        // if the wait fails.
        ShareSDK.getPlatform(SinaWeibo.NAME).signInAs(user);
        try {
            tap(login, R.id.sina_btn);
            waitFor(login::isFinishing);
        } finally {
            ShareSDK.getPlatform(SinaWeibo.NAME).signInAs(null);
        }
        // The Weibo id is sent as openId in the first register request.
        assertEquals("wb77", StubServer.received("/user/register").get(0).get("openId"));
        // screen_name is what the Mine tab shows as the nickname.
        mineShows("微博用户");
    }

    @Test
    public void qqButtonRegistersTheQqAccount() throws Exception {
        Activity mine = mine();
        tap(mine, R.id.loginRegister);
        Activity login = startNext(mine);
        // The QQ user's openid is expected back as openId, and its nickname is expected on the
        // Mine tab.
        Tencent.signInAs(new JSONObject().put("openid", "qq88").put("nickname", "QQ用户").put("gender", "男")
                .put("figureurl_qq_2", "http://images.example/qq88.png"));
        try {
            tap(login, R.id.qq_btn);
            waitFor(login::isFinishing);
        } finally {
            Tencent.signInAs(null);
        }
        assertEquals("qq88", StubServer.received("/user/register").get(0).get("openId"));
        mineShows("QQ用户");
    }

    @Test
    public void settingsClearTheImageCacheShowAboutAndLogOut() throws Exception {
        login(PHONE);
        Activity mine = mine();
        File disk = new File(mine.getCacheDir(), "image_manager_disk_cache");
        // The Mine tab has to have cached images on disk first, so that the settings screen has a
        // non-zero size to show.
        waitFor(() -> disk.list() != null && disk.list().length > 0);
        tap(mine, R.id.set);
        Activity set = startNext(mine);
        // The pattern needs at least one non-zero digit and a unit: "12.5KB" matches, while
        // "0.0KB" and "0" do not.
        assertTrue(text(set, R.id.cache), text(set, R.id.cache).matches("[0-9.]*[1-9][0-9.]*(Byte|KB)"));
        // The names are captured before clearing, so each file can be checked as gone afterwards.
        String[] cached = disk.list();
        tap(set, R.id.cleardata);
        waitFor(() -> "缓存已清理".equals(ShadowToast.getTextOfLatestToast()));
        // Once cleared, the size shows a bare "0" with no unit.
        assertEquals("0", text(set, R.id.cache));
        for (String name : cached) assertFalse(name, new File(disk, name).exists());
        tap(set, R.id.selflayout);
        assertEquals(SelfActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        tap(set, R.id.aboutyq);
        assertTrue(texts(startNext(set)).contains("For Android V1.0.0"));
        tap(set, R.id.gooddis);
        assertEquals("market://details?id=" + set.getPackageName(), shadowOf(set).getNextStartedActivity().getDataString());
        // Logging out finishes settings, clears the stored user and opens RegistActivity.
        tap(set, R.id.btninfo);
        assertTrue(set.isFinishing());
        assertNull(UserInfoStore.loadUser());
        assertEquals(RegistActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // On resume, the Mine tab shows the loginRegister entry again because no user is stored.
        main.pause().resume();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.loginRegister).getVisibility());
    }

    @Test
    public void profileRenamesTheUserAndUploadsTheCameraPictureAsAvatar() throws Exception {
        login(PHONE);
        Activity mine = mine();
        tap(mine, R.id.my_login_btn);
        Activity self = startNext(mine);
        // The profile screen has loaded the user once the phone number appears.
        waitFor(() -> texts(self).contains(PHONE));
        tap(self, R.id.nickname_row);
        Activity rename = startNext(self);
        type(rename, R.id.set_username, "小明");
        tap(rename, R.id.right_tx);
        waitFor(rename::isFinishing);
        mineShows("小明");

        // The permission is granted before the tap, so the tap goes straight to the camera.
        shadowOf(self.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(self, R.id.avatar_row);
        Intent camera = shadowOf(self).getNextStartedActivityForResult().intent;
        // EXTRA_OUTPUT carries the file the app expects the camera to write.
        File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The test writes a 7×7 PNG into that file itself.
        ImageIO.write(new BufferedImage(7, 7, BufferedImage.TYPE_INT_RGB), "png", picture);
        byte[] png = Files.readAllBytes(picture.toPath());
        // The result has no data, so the app must read the picture from the EXTRA_OUTPUT file.
        shadowOf(self).receiveResult(camera, Activity.RESULT_OK, null);
        // The first update request is the rename; the second carries the avatar.
        waitFor(() -> StubServer.received("/user/update").size() == 2);
        String avatar = StubServer.received("/user/update").get(1).get("avatar");
        // The avatar field is a URI whose file must hold exactly the bytes written above.
        assertArrayEquals(png, Files.readAllBytes(new File(Uri.parse(avatar).getPath()).toPath()));
        ImageView shown = self.findViewById(R.id.avatar);
        // A bitmap 7 pixels wide shows that the avatar view displays the new picture.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 7);
    }

    @Test
    public void aWrongSmsCodeOrAnUnknownPhoneShowsTheServersMessage() throws Exception {
        Activity reg = Robolectric.setupActivity(LoginActivity.class);
        type(reg, R.id.edit_phone, PHONE);
        tap(reg, R.id.next_btn);
        waitFor(() -> reg.findViewById(R.id.style02).getVisibility() == View.VISIBLE);
        // The "000" prefix keeps the code all digits but makes it wrong.
        type(reg, R.id.edit_verid, "000" + StubServer.lastSmsCode(PHONE));
        type(reg, R.id.edit_passwords, "secret1");
        tap(reg, R.id.login);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        assertNull(UserInfoStore.loadUser());
        Activity reset = Robolectric.setupActivity(ResetPasswordActivity.class);
        // No test here registers this number, so the server rejects it.
        type(reset, R.id.edit_phone, "13900139000");
        tap(reset, R.id.next_btn);
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // The second step never appears when the phone is unknown.
        assertEquals(View.GONE, reset.findViewById(R.id.style02).getVisibility());
    }
}
