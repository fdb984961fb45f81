package cn.vallaren.shengqian.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.sales.PracticalTimeSaleActivity;
import cn.vallaren.shengqian.view.ViewHelper;

/** Real-time sales ranking: countdown to the next update, the top ten, paging. */
public class RealTimeSaleTest extends AppTestCase {

    /** Opens the ranking with the server's clock at this time of day. */
    private static PracticalTimeSaleActivity open(int hour, int minute, int second) {
        // The host Activity is only there to start the ranking from.
        Activity host = Robolectric.setupActivity(Activity.class);
        // Set before the ranking opens, so its first reply already carries this time.
        SalesTest.serverAt(hour, minute, second);
        // As ViewHelper.jumpByType opens it for type 9 (the home page's ranking icon).
        ViewHelper.launchActivity(host, PracticalTimeSaleActivity.class);
        PracticalTimeSaleActivity ranking = (PracticalTimeSaleActivity) startNext(host);
        // The first ranked item marks the first page as bound.
        waitFor(() -> texts(ranking).contains("香辣豆干\n"));
        return ranking;
    }

    @Test
    public void topTenWithRankIconsThenTheNextPage() {
        PracticalTimeSaleActivity ranking = open(10, 20, 0);
        // Updates fall on the hour: 10:20:00 is 40:00 away, so the minutes read 39 after the first
        // tick.
        waitFor(() -> SalesTest.clock(ranking, R.id.firstMin, R.id.secondMin).equals("39"));
        ListView list = ranking.findViewById(R.id.goodsList);
        // Counts and positions below are the wrapped adapter's, without the list's own header and
        // footer views.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The countdown header, ten ranked rows, five rows of two, the footer.
        assertEquals(17, rows.getCount());
        String[] topTen = {"香辣豆干", "每日坚果", "快充数据线", "蓝牙耳机", "纯棉T恤女", "轻薄充电宝", "夹心饼干", "夏季连衣裙",
                "挂耳咖啡", "桌面收纳盒"};
        for (int i = 1; i <= 10; i++) {
            View row = rows.getView(i, null, list);
            assertTrue(texts(row), texts(row).startsWith(topTen[i - 1] + "\n"));
            // Rank i must use drawable rank_icon_i; a missing drawable gives 0 and fails the
            // match.
            int icon = ranking.getResources().getIdentifier("rank_icon_" + i, "drawable", ranking.getPackageName());
            assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.iconLevel)).getDrawable()).getCreatedFromResId());
        }
        assertTrue(texts(rows.getView(1, null, list)).contains("销量:25000\n"));
        String pair = texts(rows.getView(11, null, list));
        assertTrue(pair, pair.contains("修身牛仔裤\n") && pair.contains("防滑衣架\n"));

        // Asks for page 2; the count then grows from 17 to 25 rows.
        ranking.onLoadMore();
        waitFor(() -> rows.getCount() == 25);
        assertEquals("[1, 2]", pages().toString());
        // An odd count: the last row's right half, in the view the row above used, shows nothing.
        String last = texts(rows.getView(23, rows.getView(22, null, list), list));
        assertTrue(last, last.contains("商务衬衫\n") && !last.contains("针织开衫\n"));
        // Row 24 is now the footer, with its tip shown.
        assertEquals(View.VISIBLE, rows.getView(24, null, list).findViewById(R.id.tx_notip).getVisibility());
    }

    @Test
    public void countdownAtZeroReloadsTheFirstPage() throws Exception {
        // Twelve seconds before the 11:00 update.
        PracticalTimeSaleActivity ranking = open(10, 59, 48);
        // The next page arrives before the update; the header is bound again.
        ranking.onLoadMore();
        waitFor(() -> pages().size() == 2);
        // Minutes and seconds at 00:05 or less, so the update is seconds away.
        SalesTest.waitForCountdown(ranking, "0005", R.id.firstMin, R.id.secondMin, R.id.firstSec, R.id.secondSec);
        waitFor(() -> pages().size() >= 3);
        waitFor(() -> SalesTest.clock(ranking, R.id.firstMin, R.id.secondMin).equals("59"));
        // Reloaded from the first page (again if the server's hour had not yet turned), then no more.
        String reloads = pages().toString();
        // Real time passes so that any further countdown can fire; the empty wait then runs what
        // it posted.
        Thread.sleep(2500);
        waitFor(() -> true);
        assertEquals(reloads, pages().toString());
        // Page 1 once, page 2 once, then one or more reloads of page 1 only.
        assertTrue(reloads, reloads.matches("\\[1, 2(, 1)+]"));
    }

    @Test
    public void leavingTheRankingStopsItsCountdown() throws Exception {
        Robolectric.setupActivity(Activity.class);
        SalesTest.serverAt(10, 59, 50);
        // Built through a controller so the test can take it through pause, stop and destroy.
        ActivityController<PracticalTimeSaleActivity> ranking = Robolectric.buildActivity(PracticalTimeSaleActivity.class).setup();
        // Waits for the data and for the countdown's first tick.
        waitFor(() -> texts(ranking.get()).contains("香辣豆干\n") && !SalesTest.clock(ranking.get(), R.id.firstSec).isEmpty());
        ranking.pause().stop().destroy();
        // Requests still in flight are counted before the baseline is taken.
        waitForRequests();
        String asked = pages().toString();
        // past the update: the countdown does not reload the first page
        Thread.sleep(11000);
        waitFor(() -> true);
        waitForRequests();
        assertEquals(asked, pages().toString());
    }

    /**
     * The pageNo of each ranking request, in the order the server got them.
     */
    private static List<String> pages() {
        List<String> out = new ArrayList<>();
        for (Map<String, String> request : StubServer.received("/item/realTimeSale/list")) out.add(request.get("pageNo"));
        return out;
    }
}
