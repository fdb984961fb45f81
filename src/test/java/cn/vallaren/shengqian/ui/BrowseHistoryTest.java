package cn.vallaren.shengqian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.server.StubServer;

/** Job 25: the browse history, grouped by the day of each view. */
public class BrowseHistoryTest extends AppTestCase {

    @Test
    public void viewedGoodsAreListedByDate() {
        login("13800000025");
        view("4");
        StubServer.passDays(1);
        view("9");
        view("10");
        Activity main = openTab(4);
        main.findViewById(R.id.scanHistory).performClick();
        Activity history = startNext(main);
        waitFor(() -> withText(history, "纯棉T恤女") != null);
        View today = row(history, "商务衬衫"), sameDay = row(history, "格子衬衫"), dayBefore = row(history, "纯棉T恤女");
        assertTrue(today.getTop() > 0); // room for its date header
        assertEquals(today.getBottom(), sameDay.getTop());
        assertTrue(dayBefore.getTop() > sameDay.getBottom());
    }

    @Test
    public void aRefreshAfterAnEmptyHistoryShowsNewRecords() {
        login("13800000251");
        Activity history = Robolectric.setupActivity(ScanHistoryNewActivity.class);
        View empty = history.findViewById(R.id.defaultLinear), list = history.findViewById(R.id.recyclerView);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        pull(list);
        waitFor(() -> StubServer.received("/browserRecords/list").size() == 2);
        waitForRequests();
        passTime(1000);
        view("4");
        pull(list);
        waitFor(() -> withText(history, "纯棉T恤女") != null);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aRefreshAfterTheLoginExpiredAsksAgainWithoutAUser() {
        login("13800000252");
        StubServer.answerNext("/browserRecords/list", 401, "{\"code\":401,\"message\":\"登录已过期\"}");
        Activity history = Robolectric.setupActivity(ScanHistoryNewActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick(); // then back from the login screen
        pull(history.findViewById(R.id.recyclerView));
        waitFor(() -> history.findViewById(R.id.defaultLinear).getVisibility() == View.VISIBLE);
        assertEquals("", StubServer.received("/browserRecords/list").get(1).get("userId"));
    }

    private static void view(String itemId) {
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
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 200; y <= 900; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
    }
}
