/*
 * Drives the launcher's start with Robolectric: each test builds SplashActivity, advances the
 * clock 2000 ms so the splash hands off, and checks which screen startNext returns. The first test
 * walks the welcome screen's sex and age choices and reads back what they store under wel_sex and
 * wel_old. It then waits for the home page to cache the loading picture, and requires a second
 * splash to show that picture and go straight to MainActivity. afterSplash is the shared first
 * start, and it also pins that a first splash has no picture.
 */
package cn.vallaren.shengqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.vallaren.shengqian.net.CacheManager;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.ui.SplashActivity;
import cn.vallaren.shengqian.ui.WelcomeActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;

/** The launcher's first run through the welcome screen, and the starts after it. */
public class StartTest extends AppTestCase {
    /**
     * Application context used to read back the ints the welcome screen stores.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunSavesSexAndAgeThenNextStartGoesToMain() {
        Activity welcome = afterSplash();
        assertTrue(welcome instanceof WelcomeActivity);
        welcome.findViewById(R.id.commit).performClick();
        assertNull("commit without a sex does nothing", shadowOf(welcome).getNextStartedActivity());
        welcome.findViewById(R.id.girllayout).performClick();
        welcome.findViewById(R.id.tx03).performClick();
        welcome.findViewById(R.id.commit).performClick();
        assertTrue(startNext(welcome) instanceof MainActivity);
        // Tapping girllayout then tx03 stores 2 and 3, read back as ints.
        assertEquals(2, PrefsStore.getInt(app, "wel_sex"));
        assertEquals(3, PrefsStore.getInt(app, "wel_old"));

        // the home page caches the loading picture, which the next splash shows before main
        waitFor(() -> new File(CacheManager.loadingPath).exists());
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        ImageView picture = splash.findViewById(R.id.loading_pic);
        // Checks that the cached file actually reaches the splash's view before its 2000 ms are
        // passed.
        waitFor(() -> picture.getDrawable() != null);
        passTime(2000);
        assertTrue(startNext(splash) instanceof MainActivity);
    }

    @Test
    public void skipStoresSexTwo() {
        Activity welcome = afterSplash();
        welcome.findViewById(R.id.gotx).performClick();
        assertTrue(startNext(welcome) instanceof MainActivity);
        assertEquals(2, PrefsStore.getInt(app, "wel_sex"));
    }

    private static Activity afterSplash() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // On a fresh run no loading picture is cached, so the splash's picture starts empty; the
        // first test's second splash contrasts with this.
        assertNull(((ImageView) splash.findViewById(R.id.loading_pic)).getDrawable());
        passTime(2000);
        return startNext(splash);
    }
}
