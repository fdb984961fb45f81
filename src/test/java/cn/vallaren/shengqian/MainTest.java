/*
 * Robolectric tests of MainActivity, each starting from AppTestCase's per-test reset. The tab test
 * scrolls the home list to its end and re-taps home to bring it back to the top. It then visits
 * every bottom-bar tab, using shownTab to check that exactly one fragment view is visible and that
 * it holds the view TAB_VIEWS lists for that tab. The update tests use updateDialog to get past
 * the storage permission request and wait for the dialog built from StubServer's version reply.
 */
package cn.vallaren.shengqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;

import cn.vallaren.shengqian.common.ActivityStack;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.main.MainActivity;

/** The main screen's bottom tabs, back-to-exit, and the permission then update check. */
public class MainTest extends AppTestCase {
    /** A view that only the layout of each tab's fragment holds, in bottom-bar order. */
    private static final int[] TAB_VIEWS = {R.id.search_top, R.id.left_layout, R.id.hotSearch, R.id.webview, R.id.my_login_layout};

    @Test
    public void tabsSwitchAndRetapRefreshes() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewGroup bar = main.findViewById(R.id.bottom_bar);

        // re-tapping home brings its list back to the top
        View home = shownTab(main);
        // The home list is filled by a request, so each poll passes 100 ms of looper time to let
        // delayed work run, until the list is tall enough to scroll down.
        waitFor(() -> {
            passTime(100);
            RecyclerView list = home.findViewById(R.id.recyclerView);
            return list != null && list.canScrollVertically(1);
        });
        RecyclerView list = home.findViewById(R.id.recyclerView);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(list.getAdapter().getItemCount() - 1, -list.getHeight());
        // After scrolling to the last item, the list must be able to scroll up, which proves it
        // has left the top before home is re-tapped.
        assertTrue(list.canScrollVertically(-1));
        bar.getChildAt(0).performClick();
        assertFalse(list.canScrollVertically(-1));

        for (int i = 0; i < TAB_VIEWS.length; i++) {
            bar.getChildAt(i).performClick();
            // A condition that is always true runs the main looper once, so the fragment change
            // from the click is applied before the check.
            waitFor(() -> true);
            assertNotNull(shownTab(main).findViewById(TAB_VIEWS[i]));
        }

        // re-tapping categories selects the first category again
        bar.getChildAt(1).performClick();
        ViewGroup rows = main.findViewById(R.id.left_layout);
        // The category rows arrive by request, so the test waits until a third row exists before
        // tapping it.
        waitFor(() -> rows.getChildCount() > 2);
        rows.getChildAt(2).findViewById(R.id.name).performClick();
        bar.getChildAt(1).performClick();
        // Row 0's marker visible and row 2's hidden shows that the re-tap reselected the first
        // category, replacing the earlier tap on row 2.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.left).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(2).findViewById(R.id.left).getVisibility());
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsExits() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Sleeping 1.6 s places the first press outside the 1.5 s window, so it only shows the
        // exit toast and the activity stays open.
        Thread.sleep(1600); // the clock of the last back press starts at launch
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press comes right after the first, inside the window, so the activity
        // finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void grantedStoragePermissionLeadsToUpdateDialog() throws Exception {
        updateDialog();
        assertEquals("1.0.0", StubServer.received("/app/version").get(0).get("clientVersion"));
    }

    @Test
    public void anUpdateWhoseDownloadFailsInstallsNothing() throws Exception {
        // Queues the next /app/version reply: a newer version whose download URL the test expects
        // to fail.
        StubServer.answerNext("/app/version", 200, "{\"code\":200,\"content\":{\"version\":\"1.1.0\",\"forceupdate\":2,"
                + "\"url\":\"http://api.shop.example:9998/gone.apk\",\"changelog\":\"修复已知问题\"}}");
        MainActivity main = updateDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> StubServer.received("/gone.apk").size() > 0);
        // The request reaching the server is not the end of the download, so the test gives that
        // thread time to finish.
        Thread.sleep(500); // the download thread's end
        // Drains every started intent; none may carry ACTION_VIEW, because a failed download must
        // not lead to an install.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
    }

    /** Starts the main screen on Wi-Fi, grants the storage permission and waits for the update dialog. */
    private static MainActivity updateDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        // A WifiInfo with an address, set as the connection info with Wi-Fi enabled, makes the
        // shadow WifiManager report a connected Wi-Fi network.
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);

        // the update dialog shows only for the one main screen, as in a fresh process: forget earlier tests' screens
        Field screens = ActivityStack.class.getDeclaredField("activities");
        // ActivityStack's activities list is private, so reflection opens it and clears it on the
        // shared singleton.
        screens.setAccessible(true);
        ((List<?>) screens.get(ActivityStack.getInstance())).clear();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Launch must have asked for the permission with request code 200, and the grant below
        // answers with that same code.
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        main.onRequestPermissionsResult(200, perms, new int[]{PackageManager.PERMISSION_GRANTED});

        waitFor(() -> StubServer.received("/app/version").size() > 0);
        // Waits for a showing dialog whose texts contain the changelog that the version reply
        // carries.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && texts(d.getWindow().getDecorView()).contains("修复已知问题")));
        return main;
    }

    /** The one fragment view in the main container that is shown. */
    private static View shownTab(MainActivity main) {
        ViewGroup container = main.findViewById(R.id.container);
        View shown = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                // A second visible child fails the test; if no child is visible, the method
                // returns null.
                assertTrue("one tab shown", shown == null);
                shown = container.getChildAt(i);
            }
        }
        return shown;
    }
}
