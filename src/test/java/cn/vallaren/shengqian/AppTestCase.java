package cn.vallaren.shengqian;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.model.logic.LoginLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskExecutor;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.view.DialogHelper;

/**
 * Base of the app's tests: the server stand-in runs for the whole JVM and forgets its records before
 * each test; helpers wait for requests, follow started activities and read what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Static, so the stub server is started once and stays up for later tests.
     */
    private static boolean serverStarted;

    /** External storage mounted, as on a phone: before the app first sets up its folders (once per JVM) and in each test. */
    @BeforeClass
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Before
    public void startServer() throws Exception {
        if (!serverStarted) {
            StubServer.start();
            serverStarted = true;
        }
        // Cleared before every test, so records from earlier tests do not leak in.
        StubServer.reset();
        mountStorage();
        // each test is a fresh start of the app: no login kept in memory from the test before
        UserSession.storage.saveToken(RuntimeEnvironment.getApplication(), "");
        UserSession.storage.saveUserId(RuntimeEnvironment.getApplication(), "");
    }

    /**
     * Lets the test's requests finish, so that none reaches the server after the next test's reset, and
     * closes the loading dialog while its window exists.
     */
    @After
    public void closeLoading() {
        // Requests are finished first so their replies are handled before the dialog is closed.
        waitForRequests();
        DialogHelper.dismissLoading();
    }

    /** Runs the main looper, letting the request thread work, until the condition holds (30 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // Deadline of 30 s; the condition is checked after each looper run, so callbacks posted by
        // the request thread are handled first.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 30 s");
            try {
                // Gives the request thread time to work between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets delayed main-looper work (timers, splash delays) run. */
    public static void passTime(long millis) {
        // Advances the main looper's clock by millis and runs whatever falls due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Builds, starts and resumes the activity that {@code from} started last (the target of an alias). */
    public static Activity startNext(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started by " + from);
        try {
            // Resolving through the package manager turns an activity alias into its target class,
            // which buildActivity needs.
            ActivityInfo info = from.getPackageManager().resolveActivity(intent, 0).activityInfo;
            String name = info.targetActivity != null ? info.targetActivity : info.name;
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            // setup() creates, starts and resumes the activity.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown text views under the view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so no blank lines appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Registers the phone on the server stand-in with its SMS code and keeps the reply's login as the app does. */
    public static RegisterModel.Data login(String phone) {
        ResponseResult[] reply = new ResponseResult[1];
        // Sending the code first gives the server stub a code to hand back for this phone.
        LoginLogic.sendSecurityCode(phone, 0, r -> reply[0] = r, null);
        waitFor(() -> reply[0] != null);
        // Cleared so the next wait does not pass on the first reply.
        reply[0] = null;
        // The stub's last code for the phone is passed back, as the user would type it.
        LoginLogic.register("", 0, 0, phone, StubServer.lastSmsCode(phone), "secret1", "", "", 0, r -> reply[0] = r,
                RuntimeEnvironment.getApplication());
        waitFor(() -> reply[0] != null);
        RegisterModel.Data user = JsonUtils.fromJson(reply[0].getBody(), RegisterModel.class).getContent();
        UserSession.saveLogin(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Waits until every request sent so far is answered and its reply handled (requests run one at a time, in order). */
    public static void waitForRequests() {
        // The latch task is queued behind every request sent so far; since requests run one at a
        // time in order, its run means all earlier ones are done.
        CountDownLatch reached = new CountDownLatch(1);
        TaskExecutor.execute(reached::countDown);
        waitFor(() -> reached.getCount() == 0);
        // Handles the replies the last requests posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Starts the main screen and taps its bottom tab (0 home … 4 mine). */
    public static Activity openTab(int index) {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(index).performClick();
        // Lets the work posted by the tap run before the test reads the screen.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The shown text view under root whose text contains text, or null. */
    public static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // The first match in depth-first order wins, a TextView before anything under it.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static TextView withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text (its nearest clickable ancestor, as a finger would). */
    public static void clickText(Activity activity, String text) {
        View view = withText(activity, text);
        if (view == null) throw new AssertionError("no shown text " + text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1×1, because createBitmap rejects a zero size, as with a window not yet laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality value does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
