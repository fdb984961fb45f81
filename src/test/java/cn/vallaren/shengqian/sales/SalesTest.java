/*
 * Exercises the limited-time sale screen, SalesActivity, against the stub server, with the
 * server's clock moved by serverAt. Its previous, current and next session tabs each hold a list
 * fragment. Countdowns are read as one string by concatenating the text of the digit views, so
 * times compare as strings. row finds a shown list row by its text, while types, notices and
 * events read back what was sent to the server or written to the calendar. CalendarProvider stands
 * in for the phone's calendar and is registered under the calendar authority before the remind-me
 * flow runs. Several helpers are package-visible and are also used by the other sales tests.
 */
package cn.vallaren.shengqian.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.fragment.BaseListFragment;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.QuanTwoOneWebActivity;
import cn.vallaren.shengqian.ui.sales.ComeSalesFragment;
import cn.vallaren.shengqian.ui.sales.GrossSalesFragment;
import cn.vallaren.shengqian.ui.sales.SalesActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import static org.robolectric.Shadows.shadowOf;

/** Limited-time sale: the three session tabs, their countdowns and remind-me. */
public class SalesTest extends AppTestCase {
    /**
     * Digit views of the current session's countdown in hours, minutes, seconds order, so
     * clock(activity, CLOCK) reads like "025959".
     */
    private static final int[] CLOCK = {R.id.firstHour, R.id.secondHour, R.id.firstMin, R.id.secondMin, R.id.firstSec, R.id.secondSec};
    /**
     * The same six digits for the next session's countdown.
     */
    private static final int[] NEXT_CLOCK = {R.id.firstHourNext, R.id.secondHourNext, R.id.firstMinNext, R.id.secondMinNext,
            R.id.firstSecNext, R.id.secondSecNext};

    @Test
    public void tabsCountDownAndRemindMeKeepsACalendarEvent() {
        // At 9:00 the 08:00 session is running and ends at 12:00, three hours away, so the clock
        // first reads 02:59:xx.
        serverAt(9, 0, 0);
        // Registered before the screen opens, so the remind-me step writes into this provider.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        Activity host = Robolectric.setupActivity(Activity.class);
        login("13800000027");
        SalesActivity.start(host, 0);
        SalesActivity sales = (SalesActivity) startNext(host);
        View current = sales.findViewById(R.id.curFragment);
        waitFor(() -> texts(current).contains("夏季连衣裙\n"));
        assertEquals("08:00\n抢购中", text(sales, R.id.secondRadio));
        assertTrue(texts(current).contains("已抢62%"));
        assertEquals(View.VISIBLE, sales.findViewById(R.id.secondArrow).getVisibility());
        waitFor(() -> clock(sales, CLOCK).startsWith("0259"));
        String shown = clock(sales, CLOCK);
        // Fixed-width digits make the string comparison a time comparison, so this waits for the
        // clock to tick down.
        waitFor(() -> clock(sales, CLOCK).compareTo(shown) < 0);

        sales.findViewById(R.id.firstRadio).performClick();
        waitFor(() -> texts(sales.findViewById(R.id.previousFragment)).contains("香辣豆干\n"));
        assertTrue(texts(sales.findViewById(R.id.previousFragment)).contains("已抢75%"));
        assertEquals(View.VISIBLE, sales.findViewById(R.id.firstArrow).getVisibility());
        // Opening the previous tab hides the current tab's fragment.
        assertEquals(View.GONE, current.getVisibility());

        sales.findViewById(R.id.thirdRadio).performClick();
        ViewGroup next = sales.findViewById(R.id.goodsListNext);
        waitFor(() -> texts(next).contains("纯棉T恤女\n"));
        // The next session starts at 12:00, also just under three hours away.
        waitFor(() -> clock(sales, NEXT_CLOCK).startsWith("0259"));
        TextView remind = row(next, "纯棉T恤女").findViewById(R.id.remainMe);
        assertEquals("提醒我", remind.getText().toString());

        // The first reminder asks for the calendar permission; granted, the reminder is set.
        remind.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(sales).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_CALENDAR, request.requestedPermissions[0]);
        // The grant is recorded before the result is delivered, so a later permission check by the
        // screen passes.
        shadowOf(sales.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        sales.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> remind.getText().toString().equals("取消提醒"));
        // Noon of today in milliseconds is the start of the 12:00 session; events are compared at
        // ten-second precision.
        long noon = LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<String> events = events(sales);
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("好货秒杀： 纯棉T恤女@" + noon / 10000));
        // The notice request sends the row's id with type 1 when the reminder is set.
        assertEquals("301/1", notices().get(0));

        // A second click removes the event and sends type 0.
        remind.performClick();
        waitFor(() -> remind.getText().toString().equals("提醒我"));
        assertEquals(0, events(sales).size());
        assertEquals("301/0", notices().get(1));
    }

    @Test
    public void soldOutRowShowsATipAndAnOpenRowOpensItsItem() {
        serverAt(9, 0, 0);
        Activity host = Robolectric.setupActivity(Activity.class);
        login("13800000027");
        SalesActivity.start(host, 0);
        SalesActivity sales = (SalesActivity) startNext(host);
        View current = sales.findViewById(R.id.curFragment);
        waitFor(() -> row(current, "每日坚果") != null);
        row(current, "每日坚果").performClick();
        // A sold-out row only shows the toast and starts nothing.
        assertEquals("已经抢光了", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(sales).getNextStartedActivity());
        row(current, "夏季连衣裙").performClick();
        Intent item = shadowOf(sales).getNextStartedActivity();
        assertEquals(QuanTwoOneWebActivity.class.getName(), item.getComponent().getClassName());
        // The item page receives the goods' productId, "3", as its string extra.
        assertEquals("3", item.getStringExtra(ViewHelper.KEY_STR));
        // The server counts one more taken.
        waitFor(() -> StubServer.received("/goods/count/add").size() == 1);
        ((GrossSalesFragment) current).onRefresh();
        waitFor(() -> texts(current).contains("已抢63%"));
    }

    @Test
    public void countdownAtZeroLoadsTheNextSession() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Twelve seconds before the 12:00 session change.
        serverAt(11, 59, 48);
        SalesActivity.start(host, 0);
        SalesActivity sales = (SalesActivity) startNext(host);
        View current = sales.findViewById(R.id.curFragment);
        waitFor(() -> texts(current).contains("夏季连衣裙\n"));
        // A pull-to-refresh before the end brings a second countdown for the same views.
        ((GrossSalesFragment) current).onRefresh();
        waitFor(() -> StubServer.received("/secKill/list").size() == 2);
        // Waits until the countdown has started and is at most five seconds.
        waitForCountdown(sales, "000005", CLOCK);
        // At zero the tabs move on: the current tab becomes 12:00, and the 08:00 one is marked as
        // over.
        waitFor(() -> text(sales, R.id.secondRadio).startsWith("12:00"));
        assertEquals("08:00\n已开抢", text(sales, R.id.firstRadio));
        assertTrue(texts(current).contains("纯棉T恤女\n"));
        // The new session ends at 16:00, four hours away, so the clock reads 03:59:xx.
        waitFor(() -> clock(sales, CLOCK).startsWith("0359"));
        // Only the current tab was asked again (again if the server's session had not yet turned),
        // then no more; the previous tab was never opened.
        String types = types();
        // The 2.5-second real sleep gives any further reload time to be sent; the list of types
        // must not grow.
        Thread.sleep(2500);
        waitFor(() -> true);
        assertEquals(types, types());
        // The pattern is the first load and the refresh, then one or more reloads, all of type 0.
        assertTrue(types, types.matches("\\[0, 0(, 0)+]"));
    }

    @Test
    public void nextSessionCountdownAtZeroReloadsItsList() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Ten seconds before the next session starts at 12:00.
        serverAt(11, 59, 50);
        SalesActivity.start(host, 1);
        SalesActivity sales = (SalesActivity) startNext(host);
        View next = sales.findViewById(R.id.nextFragment);
        waitFor(() -> texts(next).contains("纯棉T恤女\n"));
        // A pull-to-refresh before the start brings a second countdown for the same views.
        ((ComeSalesFragment) next).onRefresh();
        waitFor(() -> StubServer.received("/secKill/list").size() == 2);
        // After the reload the next tab counts down just under four hours.
        waitFor(() -> clock(sales, NEXT_CLOCK).startsWith("0359"));
        String types = types();
        Thread.sleep(2500);
        waitFor(() -> true);
        assertEquals(types, types());
        // Only type 1 requests: the first load, the refresh, then one or more reloads.
        assertTrue(types, types.matches("\\[1, 1(, 1)+]"));
    }

    @Test
    public void leavingTheSaleStopsItsCountdowns() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        serverAt(11, 59, 50);
        ActivityController<SalesActivity> sales = Robolectric.buildActivity(SalesActivity.class,
                new Intent(host, SalesActivity.class).putExtra("ENTER_TYPE", 0)).setup();
        waitFor(() -> texts(sales.get().findViewById(R.id.curFragment)).contains("夏季连衣裙\n"));
        sales.get().findViewById(R.id.thirdRadio).performClick();
        waitFor(() -> texts(sales.get().findViewById(R.id.goodsListNext)).contains("纯棉T恤女\n"));
        // Destroying the screen must cancel both countdowns that were running, on the current tab
        // and the next tab.
        sales.pause().stop().destroy();
        waitForRequests();
        // Counted only after every request sent while the screen was alive has finished.
        int asked = StubServer.received("/secKill/list").size();
        // past the end of the session: neither countdown asks for its list again
        Thread.sleep(11000);
        waitFor(() -> true);
        waitForRequests();
        assertEquals(asked, StubServer.received("/secKill/list").size());
    }

    @Test
    public void aFailedReplyEndsThePullAndAFailedPageIsAskedForAgain() {
        serverAt(9, 0, 0);
        Activity host = Robolectric.setupActivity(Activity.class);
        SalesActivity.start(host, 0);
        SalesActivity sales = (SalesActivity) startNext(host);
        // A full page of twenty goods with ids 900 to 919, so each list has a next page to ask
        // for.
        StringBuilder full = new StringBuilder("{\"code\":200,\"content\":{\"title\":\"08:00,12:00,16:00\",\"lastTime\":3600,\"secKillGoodsList\":[");
        for (int i = 0; i < 20; i++) {
            full.append(i == 0 ? "" : ",").append("{\"id\":").append(900 + i).append(",\"productId\":\"3\",\"itemName\":\"G").append(i)
                    .append("\",\"itemMainImg\":\"http://images.example/goods/3.png\",\"itemPrice\":\"9.9\",\"couponPrice\":\"5\",\"total\":20}");
        }
        full.append("]}}");
        // Each row names a tab's radio button, its fragment and its list view.
        int[][] tabs = {{R.id.firstRadio, R.id.previousFragment, R.id.goodsListPrevious}, {R.id.secondRadio, R.id.curFragment, R.id.goodsList},
                {R.id.thirdRadio, R.id.nextFragment, R.id.goodsListNext}};
        for (int[] tab : tabs) {
            sales.findViewById(tab[0]).performClick();
            // Lets the tab's own first load finish before the replies below are queued, so they go
            // to the refresh and the pull.
            waitForRequests();
            BaseListFragment page = sales.findViewById(tab[1]);
            ListView list = sales.findViewById(tab[2]);
            StubServer.answerNext("/secKill/list", 200, full.toString());
            page.onRefresh();
            waitForRequests();
            // A pull answered with a page that does not parse: the header closes.
            StubServer.answerNext("/secKill/list", 200, "<html>busy</html>");
            long t = SystemClock.uptimeMillis();
            // One down, forty-five moves from y 120 to 1000 in steps of 20, and an up at 1000 form
            // a downward drag long enough to open the pull header.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            for (int y = 120; y <= 1000; y += 20) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
            // The first adapter item is the pull header; its first child is the part whose height
            // opens and closes.
            View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
            // The header is still open right after the gesture, before the reply has been handled.
            assertTrue(header.getLayoutParams().height > 0);
            waitForRequests();
            assertEquals(0, header.getLayoutParams().height);
            // A failed next page is asked for again.
            StubServer.answerNext("/secKill/list", 500, "");
            page.onLoadMore();
            waitForRequests();
            page.onLoadMore();
            waitForRequests();
            List<Map<String, String>> sent = StubServer.received("/secKill/list");
            // Both requests ask for page 2, so the failed page did not move the page count on.
            assertEquals("2, 2", sent.get(sent.size() - 2).get("pageNo") + ", " + sent.get(sent.size() - 1).get("pageNo"));
        }
    }

    /**
     * Lists the type parameter of each /secKill/list request, in sending order.
     */
    private static String types() {
        List<String> out = new ArrayList<>();
        for (Map<String, String> request : StubServer.received("/secKill/list")) out.add(request.get("type"));
        return out.toString();
    }

    /** Waits until the countdown shows at most this time (and no longer the layout's zeros). */
    static void waitForCountdown(Activity activity, String atMost, int... ids) {
        // The layout starts at all zeros, so those are skipped; after that, fixed-width string
        // order compares times, so with atMost "000005", "000007" still waits and "000004" passes.
        waitFor(() -> !clock(activity, ids).matches("0+") && clock(activity, ids).compareTo(atMost) <= 0);
    }

    /** Sets the server's clock to this time of today. */
    static void serverAt(int hour, int minute, int second) {
        // Passes the stub the gap in seconds between the wanted time and the current time of day,
        // negative when that time has already passed today; at 08:30:00, serverAt(9, 0, 0) passes
        // 1800.
        StubServer.passSeconds(LocalTime.of(hour, minute, second).toSecondOfDay() - LocalTime.now().toSecondOfDay());
    }

    static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String clock(Activity activity, int... ids) {
        // Joins the texts in the given order, so six digit views give a string such as "025959".
        StringBuilder out = new StringBuilder();
        for (int id : ids) out.append(text(activity, id));
        return out.toString();
    }

    /** The shown row, of a list under the view, that shows this text. */
    static View row(View view, String text) {
        // Searches the view tree depth-first; the first match wins, and null means no shown row
        // has the text. Inside a ListView only its attached children are checked, and a child
        // matches when the text is followed by a newline in its texts.
        View found = null;
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            found = view instanceof ListView ? (texts(child).contains(text + "\n") ? child : null) : row(child, text);
        }
        return found;
    }

    private static List<String> notices() {
        List<String> out = new ArrayList<>();
        // Each /secKill/notice request as id/type, such as "301/1".
        for (Map<String, String> request : StubServer.received("/secKill/notice")) out.add(request.get("id") + "/" + request.get("type"));
        return out;
    }

    /** The calendar's events as "title@start/10 s". */
    private static List<String> events(Activity activity) {
        List<String> out = new ArrayList<>();
        // Asks only for title and start; the start is cut to tens of seconds to match the expected
        // values.
        try (Cursor cursor = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART}, null, null, null)) {
            while (cursor.moveToNext()) out.add(cursor.getString(0) + "@" + cursor.getLong(1) / 10000);
        }
        return out;
    }

    /** The phone's calendar provider: one calendar; events kept in an in-memory database. */
    public static class CalendarProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A database with a null path lives only in memory, so each provider instance starts
            // empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
                    + " dtstart INTEGER, dtend INTEGER, eventTimezone TEXT)");
            db.execSQL("INSERT INTO calendars (_id) VALUES (1)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the request URI, which is the URI that insert returns.
            return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getLastPathSegment(), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
