/*
 * Opens special-sale screens the way a special link does, through jumpTo on a host activity, and
 * checks what they ask the stub server for and show. Keyword specials (type 121) call
 * /relateSpecial/keyWordsList and category specials (type 122) call /diyCategory/goodsList; the
 * tests cover sort taps, chip taps, paging, the no-goods case, a sort tapped mid-load and a failed
 * pull-to-refresh.
 */
package cn.vallaren.shengqian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.net.TaskExecutor;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.search.SearchSpecificActivity;
import cn.vallaren.shengqian.view.RefreshHeader;
import cn.vallaren.shengqian.view.ViewHelper;

/** The special sale. */
public class SpecialSaleTest extends AppTestCase {

    @Test
    public void keywordSaleListsItsGoodsSortsThemAndItsChipsReloadIt() {
        // The pipe-separated value carries the keyword, the item id and the title, as the request
        // fields and the shown title below bear out.
        Activity sale = open(121, "连衣裙|3|连衣裙专场");
        waitFor(() -> texts(sale).contains("夏季连衣裙"));
        String shown = texts(sale);
        assertTrue(shown.contains("连衣裙专场") && shown.contains("雪纺裙") && shown.contains("长裙"));
        // The default order lists 碎花雪纺连衣裙 before 夏季连衣裙; the sales sort reverses them.
        assertTrue(shown.indexOf("碎花雪纺连衣裙") < shown.indexOf("夏季连衣裙"));

        sale.findViewById(R.id.saleOrder).performClick();
        waitFor(() -> texts(sale).indexOf("夏季连衣裙") < texts(sale).indexOf("碎花雪纺连衣裙"));
        List<Map<String, String>> sent = StubServer.received("/relateSpecial/keyWordsList");
        assertEquals("连衣裙", sent.get(sent.size() - 1).get("keyword"));
        assertEquals("3", sent.get(sent.size() - 1).get("itemId"));
        // The sales sort is sent as type 2.
        assertEquals("2", sent.get(sent.size() - 1).get("type"));

        // a keyword special's chip (isChangeKeyword 1) reloads this list with the chip's keyword, in place
        tapChip(sale, 0);
        // Third request: first load, sales sort, then the chip.
        waitFor(() -> StubServer.received("/relateSpecial/keyWordsList").size() == 3);
        sent = StubServer.received("/relateSpecial/keyWordsList");
        assertEquals("雪纺裙", sent.get(2).get("keyword"));
        assertEquals("1", sent.get(2).get("pageNo"));
        waitForRequests();
        assertNull(shadowOf(sale).getNextStartedActivity());
        shown = texts(sale);
        // 法式长裙 appears exactly once, so the chip's results replace the list rather than adding to
        // it.
        assertEquals(shown.indexOf("法式长裙"), shown.lastIndexOf("法式长裙"));
    }

    @Test
    public void categorySalePagesThroughItsGoodsOnce() {
        Activity sale = open(122, "0|精选");
        // Three page requests are expected, the third for page 3.
        waitFor(() -> StubServer.received("/diyCategory/goodsList").size() == 3 && texts(sale).contains("抽屉收纳格"));
        waitForRequests();
        String shown = texts(sale);
        // No goods is drawn twice across the three pages.
        assertEquals(shown.indexOf("碎花雪纺连衣裙"), shown.lastIndexOf("碎花雪纺连衣裙"));
        assertEquals("3", StubServer.received("/diyCategory/goodsList").get(2).get("pageNo"));
        // a category special's chip (isChangeKeyword 0) searches its keyword
        tapChip(sale, 0);
        Intent search = shadowOf(sale).getNextStartedActivity();
        assertEquals(SearchSpecificActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("连衣裙", search.getStringExtra(ViewHelper.KEY_STR));
    }

    @Test
    public void keywordWithoutGoodsShowsRecommendations() {
        Activity sale = open(121, "无此物");
        waitFor(() -> texts(sale).contains("为你推荐"));
        assertTrue(texts(sale).contains("香辣豆干"));
    }

    @Test
    public void aSortTappedWhileTheFirstPageLoadsShowsItsOrder() throws Exception {
        CountDownLatch gate = new CountDownLatch(1); // holds the first page's request until the tap
        TaskExecutor.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        // The screen opens while the gate is shut, and the sort is tapped before it is released.
        Activity sale = open(121, "连衣裙|3|连衣裙专场");
        sale.findViewById(R.id.saleOrder).performClick();
        gate.countDown();
        waitFor(() -> StubServer.received("/relateSpecial/keyWordsList").size() == 2);
        waitForRequests();
        // Only two requests go out and the second carries the sales sort, so the tap's request is
        // not lost behind the held first page.
        assertEquals("2", StubServer.received("/relateSpecial/keyWordsList").get(1).get("type"));
        String shown = texts(sale);
        // The sales order is what stays on screen.
        assertTrue(shown.indexOf("夏季连衣裙") < shown.indexOf("碎花雪纺连衣裙"));
    }

    @Test
    public void aRefreshAnsweredWithAnErrorCodeEndsThePull() {
        Activity sale = open(122, "0|精选");
        waitFor(() -> StubServer.received("/diyCategory/goodsList").size() == 3);
        waitForRequests();
        // The next page reply is HTTP 200 but carries code 500 in its body.
        StubServer.answerNext("/diyCategory/goodsList", 200, "{\"code\":500,\"message\":\"busy\"}");
        ViewGroup list = sale.findViewById(R.id.recyclerView);
        long t = SystemClock.uptimeMillis();
        // A drag straight down, from y 100 to 1000 in 20-pixel steps, pulls the list's refresh
        // header open.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 1000; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        waitFor(() -> StubServer.received("/diyCategory/goodsList").size() == 4);
        waitForRequests();
        // Two seconds of clock let the header's closing run out before its height is read.
        passTime(2000);
        // The header, the list's first child, is fully closed even though the refresh failed.
        assertEquals(0, ((RefreshHeader) list.getChildAt(0)).getVisibleHeight());
    }

    /**
     * Taps the text view inside the chip at that index of the chip row.
     */
    private static void tapChip(Activity sale, int index) {
        ((ViewGroup) sale.findViewById(R.id.relativeKey)).getChildAt(index).findViewById(R.id.text).performClick();
    }

    /** Opens the sale as a special goods row or a page's link does: jumpTo case 0 with the special type. */
    private static Activity open(int type, String idOrUrl) {
        // TaoBaoOrderActivity serves here as a BaseActivity to call jumpTo from.
        BaseActivity host = Robolectric.setupActivity(TaoBaoOrderActivity.class);
        JumpModel special = new JumpModel();
        special.setType(type);
        special.setIdOrUrl(idOrUrl);
        // Case 0 of jumpTo with the special type starts the sale screen, which startNext picks up.
        host.jumpTo(special, 0);
        return startNext(host);
    }
}
