package cn.vallaren.shengqian.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.view.ViewHelper;

/** The old results screen: nothing in the app starts it any more, so it is opened with the keyword extra it reads. */
public class QuanSearchDetailTest extends AppTestCase {

    /** Every goods request so far as "keyword sort/page", oldest first. */
    private static List<String> asked() {
        List<String> out = new ArrayList<>();
        for (Map<String, String> request : StubServer.received("/item/searchList")) {
            out.add(request.get("keyWord") + " " + request.get("type") + "/" + request.get("pageNo"));
        }
        return out;
    }

    private static String lastAsked() {
        List<String> all = asked();
        // An empty string when nothing has been asked yet, so the checks can compare plain
        // strings.
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }

    private static QuanSearchDetailActivity open(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuanSearchDetailActivity.class)
                .putExtra(ViewHelper.KEY_STR, keyword);
        QuanSearchDetailActivity page = Robolectric.buildActivity(QuanSearchDetailActivity.class, intent).setup().get();
        waitForRequests(); // the landing-page check, which then asks for goods
        waitForRequests();
        return page;
    }

    private static void search(QuanSearchDetailActivity page, String word) {
        ((EditText) page.findViewById(R.id.edit)).setText(word);
        page.findViewById(R.id.search_btn).performClick();
        waitForRequests(); // the landing-page check, which then asks for goods
        waitForRequests();
    }

    /** The next goods reply is a full page of 20 goods named name1..name20, so that the list can page on. */
    private static void answerFullPage(String name) {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            // Ids run 1 to 20 and names are the given name plus the id; "x" gives x1 to x20.
            list.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"itemName\":\"").append(name + i).append("\"}");
        }
        StubServer.answerNext("/item/searchList", 200, "{\"code\":200,\"content\":{\"list\":[" + list + "]}}");
    }

    @Test
    public void newSearchStartsOverOnTheFirstSort() {
        QuanSearchDetailActivity page = open("装");
        assertEquals("装 1/1", lastAsked());
        // The opening search also logs a user action whose service id is a fixed prefix followed
        // by the keyword.
        assertTrue(StubServer.received("/myLog/userAction").stream().anyMatch(p -> "YQ32装".equals(p.get("serviceId"))));
        // The sales tab asks with sort 2; the default tab uses sort 1.
        page.findViewById(R.id.sale_order).performClick();
        waitForRequests();
        assertEquals("装 2/1", lastAsked());

        search(page, "耳机");
        assertTrue(texts(page).contains("蓝牙耳机"));
        assertEquals("耳机 1/1", lastAsked());
        // the sales tab asks for the new keyword instead of showing the last one's goods
        page.findViewById(R.id.sale_order).performClick();
        waitForRequests();
        assertEquals("耳机 2/1", lastAsked());
        assertFalse(texts(page).contains("连衣裙"));
    }

    @Test
    public void goodsAfterANoResultSearchAreNotDrawnAsItsSeparatorRows() {
        QuanSearchDetailActivity page = open("无此商品");
        assertTrue(texts(page).contains("香辣豆干")); // a recommendation under the two separator rows
        search(page, "耳机");
        assertTrue(texts(page).contains("蓝牙耳机"));
    }

    @Test
    public void failedOrUnreadableReplyShowsTheErrorViewUntilANewSearch() {
        StubServer.answerNext("/item/searchList", 500, "");
        QuanSearchDetailActivity page = open("装");
        View error = page.findViewById(R.id.neterror);
        assertEquals(View.VISIBLE, error.getVisibility());
        // A "null" body carries no goods, so the error view stays until a search gets a real
        // reply.
        StubServer.answerNext("/item/searchList", 200, "null");
        search(page, "耳机");
        assertEquals(View.VISIBLE, error.getVisibility());
        search(page, "耳机");
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(texts(page).contains("蓝牙耳机"));
    }

    @Test
    public void nextPageInFlightStaysWithItsTab() {
        // A full first page on the default tab, so that loading more asks for page 2.
        answerFullPage("默认");
        QuanSearchDetailActivity page = open("装");
        page.findViewById(R.id.sale_order).performClick();
        waitForRequests();
        page.findViewById(R.id.default_order).performClick();
        // tab 0's next page is on its way when the sales tab is chosen again
        answerFullPage("第二页");
        page.onLoadMore();
        page.findViewById(R.id.sale_order).performClick();
        waitForRequests();
        // Page 2 of the default tab was asked for before the switch, and its late reply must not
        // be drawn into the sales tab.
        assertFalse(texts(page).contains("第二页"));
        // back on tab 0, the page is asked for again
        page.findViewById(R.id.default_order).performClick();
        page.onLoadMore();
        waitForRequests();
        // The dropped page 2 is asked for again, so the last two requests are the same default-tab
        // page.
        assertEquals(List.of("装 1/2", "装 1/2"), asked().subList(asked().size() - 2, asked().size()));
    }

    @Test
    public void eachCouponDirectionPagesFromItsOwnFirstPage() {
        QuanSearchDetailActivity page = open("装");
        answerFullPage("券高");
        page.findViewById(R.id.coupon_price_order).performClick(); // tab 3, coupon price high to low
        waitForRequests();
        answerFullPage("券高二页");
        page.onLoadMore();
        waitForRequests();
        // High to low is sort 5, and its second page has been loaded.
        assertEquals("装 5/2", lastAsked());
        page.findViewById(R.id.coupon_price_order).performClick(); // low to high
        waitForRequests();
        // Low to high is sort 4 and starts at its own page 1.
        assertEquals("装 4/1", lastAsked());
        page.findViewById(R.id.coupon_price_order).performClick(); // back to high to low, which goes on at its page 3
        page.onLoadMore();
        waitForRequests();
        // High to low kept its own page count, so loading more goes on at page 3.
        assertEquals("装 5/3", lastAsked());
    }
}
