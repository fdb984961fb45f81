/*
 * Robolectric test of the JPush receivers. A received-notification broadcast raises
 * UserSession.badgeCount. An opened-notification broadcast starts NotificationActivity, which
 * finishes at once after starting the screens chosen by the type in the extras JSON. The open
 * helper clears pending started intents, replays that path and returns the started screens in
 * launch order, adding any KEY_STR extra after the class name.
 */
package cn.vallaren.shengqian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.ui.NotificationActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import static org.junit.Assert.assertEquals;

/** A tapped push notification, as JPush broadcasts it, opens the screens its type names. */
public class PushTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // Clears the token saved during the test, so later tests in the JVM start logged out.
        UserSession.storage.saveToken(app, "");
    }

    /** Broadcasts the opened notification and lists the screens started from it, in order (they come out last first). */
    private List<String> open(String extras) {
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        while (shadowApp.getNextStartedActivity() != null) ;
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        ShadowLooper.idleMainLooper();
        Intent push = shadowApp.getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), push.getComponent().getClassName());
        Activity trampoline = Robolectric.buildActivity(NotificationActivity.class, push).setup().get();
        assertEquals(true, trampoline.isFinishing());
        List<String> opened = new ArrayList<>();
        for (Intent started; (started = shadowApp.getNextStartedActivity()) != null; ) {
            String name = started.getComponent().getShortClassName();
            // Inserting at index 0 undoes the last-first order in which the started intents come
            // out.
            opened.add(0, started.hasExtra(ViewHelper.KEY_STR) ? name + " " + started.getStringExtra(ViewHelper.KEY_STR) : name);
        }
        return opened;
    }

    @Test
    public void eachTypeOpensItsScreen() {
        UserSession.badgeCount = 0;
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(1, UserSession.badgeCount);
        assertEquals("[.ui.main.MainActivity]", open("{\"type\":\"1\",\"style\":\"1\"}").toString());
        // Opening a notification resets the badge count to 0.
        assertEquals(0, UserSession.badgeCount);
        assertEquals("[.ui.main.MainActivity]", open("{\"type\":\"2\",\"style\":\"1\"}").toString());
        // Type 3 with des opens SurpriseDetailActivity with des as its KEY_STR; without des, it
        // opens NewHeartActivity instead.
        assertEquals("[.ui.main.MainActivity, .ui.SurpriseDetailActivity 7]",
                open("{\"type\":\"3\",\"style\":\"1\",\"des\":\"7\"}").toString());
        assertEquals("[.ui.brand.NewHeartActivity]", open("{\"type\":\"3\",\"style\":\"1\"}").toString());
        UserSession.storage.saveToken(app, "token");
        // With a token saved, type 2 also opens CheckAcitity over the main screen.
        assertEquals("[.ui.main.MainActivity, .ui.CheckAcitity]", open("{\"type\":\"2\",\"style\":\"1\"}").toString());
        assertEquals("[.ui.main.MainActivity, .ui.coupon.MyQNewActivity]",
                open("{\"type\":\"6\",\"style\":\"1\"}").toString());
    }
}
