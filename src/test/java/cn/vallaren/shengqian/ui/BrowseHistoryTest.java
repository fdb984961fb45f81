/*
 * Checks the browse-history screens, ScanHistoryNewActivity and the older ScanHistoryActivity,
 * against StubServer. view() records a view through MineLogic.reqAddScanRecord and blocks until
 * the reply arrives, so the records exist before a screen opens. StubServer.passDays moves the
 * server's day on, which spreads records over separate dates. pull() simulates a downward drag to
 * trigger a refresh. answerNext makes one reply fail or come back garbled, and the tests then
 * check how the screen recovers and which page numbers later requests carried.
 */
package cn.vallaren.shengqian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.server.StubServer;

/** The browse history, grouped by the day of each view. */
public class BrowseHistoryTest extends AppTestCase {

    @Test
    public void viewedGoodsAreListedByDate() {
        login("13800000025");
        view("4");
        // Items 9 and 10 are viewed a day after item 4.
        StubServer.passDays(1);
        view("9");
        view("10");
        Activity main = openTab(4);
        main.findViewById(R.id.scanHistory).performClick();
        Activity history = startNext(main);
        // The older record is the last to appear, so once it shows, the whole list has loaded.
        waitFor(() -> withText(history, "纯棉T恤女") != null);
        // The two later views share one date header; item 4's row belongs to the earlier day.
        View today = row(history, "商务衬衫"), sameDay = row(history, "格子衬衫"), dayBefore = row(history, "纯棉T恤女");
        assertTrue(today.getTop() > 0); // room for its date header
        // The rows touch, so no header sits between two rows of the same day.
        assertEquals(today.getBottom(), sameDay.getTop());
        // The gap above the older row holds its own date header.
        assertTrue(dayBefore.getTop() > sameDay.getBottom());
    }

    @Test
    public void aRefreshAfterAnEmptyHistoryShowsNewRecords() {
        login("13800000251");
        Activity history = Robolectric.setupActivity(ScanHistoryNewActivity.class);
        View empty = history.findViewById(R.id.defaultLinear), list = history.findViewById(R.id.recyclerView);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        pull(list);
        // The screen opening sent the first list request; this pull sends the second.
        waitFor(() -> StubServer.received("/browserRecords/list").size() == 2);
        waitForRequests();
        passTime(1000);
        view("4");
        // The second pull comes after the first refresh has finished and a second has passed.
        pull(list);
        waitFor(() -> withText(history, "纯棉T恤女") != null);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aRefreshWhoseReplyDoesNotParseEndsAndShowsTheEmptiedList() {
        login("13800000252");
        view("4");
        Activity history = Robolectric.setupActivity(ScanHistoryNewActivity.class);
        View empty = history.findViewById(R.id.defaultLinear), list = history.findViewById(R.id.recyclerView);
        waitFor(() -> withText(history, "纯棉T恤女") != null);
        // A 200 reply whose body is HTML, not JSON.
        StubServer.answerNext("/browserRecords/list", 200, "<html>busy</html>");
        pull(list);
        waitForRequests();
        // The unparsable reply leaves the list empty and shows the empty view.
        assertNull(withText(history, "纯棉T恤女"));
        assertEquals(View.VISIBLE, empty.getVisibility());
        passTime(1000);
        pull(list); // the refresh has ended, so a pull asks again
        waitFor(() -> withText(history, "纯棉T恤女") != null);
    }

    @Test
    public void theOldListAsksAgainAfterAFailedRefreshOrPage() {
        login("13800000253");
        // 21 records, so there is a second page for onLoadMore to ask for.
        for (int i = 1; i <= 21; i++) view(String.valueOf(i));
        ScanHistoryActivity old = Robolectric.setupActivity(ScanHistoryActivity.class);
        waitForRequests();
        StubServer.answerNext("/browserRecords/list", 500, "");
        pull(old.findViewById(R.id.scanHistoryList));
        waitForRequests();
        pull(old.findViewById(R.id.scanHistoryList));
        waitForRequests();
        StubServer.answerNext("/browserRecords/list", 500, "");
        old.onLoadMore();
        waitForRequests();
        old.onLoadMore();
        waitForRequests();
        List<String> pages = new ArrayList<>();
        for (Map<String, String> request : StubServer.received("/browserRecords/list")) pages.add(request.get("pageNo"));
        // Traced: opening asks for page 1, the failed pull asks for 1, the next pull asks for 1
        // again, the failed load-more asks for 2 and its retry asks for 2 again.
        assertEquals("[1, 1, 1, 2, 2]", pages.toString());
    }

    @Test
    public void theOldListsDateHeaderIsPushedUpOnlyWhereANewDayStarts() {
        login("13800000254");
        for (int i = 1; i <= 5; i++) view(String.valueOf(i));
        StubServer.passDays(1);
        view("9");
        view("10");
        ScanHistoryActivity old = Robolectric.setupActivity(ScanHistoryActivity.class);
        ListView list = old.findViewById(R.id.scanHistoryList);
        View header = old.findViewById(R.id.header);
        // There must be enough rows for the first to scroll partly away while the next row is
        // still on screen.
        waitFor(() -> list.getChildCount() > 3);
        list.scrollListBy(10);
        // Runs the pending main-looper work after the small scroll, so the header has been laid
        // out before the next scroll.
        ShadowLooper.idleMainLooper();
        // the top row, of the newer day, is almost gone; the row below it is of the same day
        list.scrollListBy(list.getChildAt(0).getBottom() - header.getHeight() / 2);
        // A top margin of 0 means the header has not been pushed up.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin);
    }

    @Test
    public void aRefreshAfterTheLoginExpiredAsksAgainWithoutAUser() {
        login("13800000252");
        // A 401 reply carrying the server's message, which leads to the dialog with an ok button.
        StubServer.answerNext("/browserRecords/list", 401, "{\"code\":401,\"message\":\"登录已过期\"}");
        Activity history = Robolectric.setupActivity(ScanHistoryNewActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick(); // then back from the login screen
        pull(history.findViewById(R.id.recyclerView));
        waitFor(() -> history.findViewById(R.id.defaultLinear).getVisibility() == View.VISIBLE);
        // The second list request carries an empty userId, because the login was cleared.
        assertEquals("", StubServer.received("/browserRecords/list").get(1).get("userId"));
    }

    private static void view(String itemId) {
        // The lambda cannot assign a local variable, so the reply goes into a one-slot array that
        // waitFor polls.
        ResponseResult[] reply = new ResponseResult[1];
        MineLogic.reqAddScanRecord(itemId, "", 1, 0, r -> reply[0] = r, null);
        waitFor(() -> reply[0] != null);
    }

    /** The list row that shows the text. */
    private static View row(Activity activity, String text) {
        View view = withText(activity, text);
        while (view.getParent() != activity.findViewById(R.id.recyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Drags the list down by a finger and lets go. */
    private static void pull(View list) {
        // Every event uses the same timestamp.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Eight moves from y=200 to y=900 in steps of 100, after the touch-down at y=100: an
        // 800-pixel downward drag.
        for (int y = 200; y <= 900; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
    }
}
