/*
 * Drives the brand sale screens against the stub server: the category tabs of NewHeartActivity, a
 * brand's SurpriseDetailActivity with its coupons, goods and countdown, and the all-brands list in
 * MoreHeartActivity. Tests steer the stub with answerNext, which queues a reply for the next
 * request to a path. It must therefore come before the screen that sends that request is opened or
 * paged. They read back what was sent with received, which categories() and several asserts use to
 * check request parameters. Some tests also stop the server or edit a stub reply to force failures
 * and edge cases.
 */
package cn.vallaren.shengqian.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.logic.BrandLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.SurpriseDetailActivity;
import cn.vallaren.shengqian.ui.brand.MoreHeartActivity;
import cn.vallaren.shengqian.ui.brand.NewHeartActivity;
import cn.vallaren.shengqian.view.ViewHelper;

/** Brand sale: brands by category tab, a brand's page, all brands. */
public class BrandSaleTest extends AppTestCase {

    /**
     * Starts the brand list through ViewHelper from a blank host activity and returns the activity
     * that launch started.
     */
    private static NewHeartActivity open() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // As ViewHelper.jumpByType opens it for type 2 (the home page's brand icon).
        ViewHelper.launchActivity(host, NewHeartActivity.class);
        return (NewHeartActivity) startNext(host);
    }

    @Test
    public void tabsOpenABrandWithCouponsAndGoodsAndAllBrandsAreListed() {
        NewHeartActivity brands = open();
        ViewGroup tabs = brands.findViewById(R.id.title_layout);
        // The tab strip is built from the server's categories, so four children means the first
        // list reply has been bound.
        waitFor(() -> tabs.getChildCount() == 4);
        assertEquals("全部\n服饰\n食品\n数码家居\n", texts(tabs));
        waitFor(() -> SalesTest.row(brands.getWindow().getDecorView(), "券后¥\n69.9") != null);

        // Each tab's page is added to the pager when first shown: all, clothes, then digital.
        ViewGroup pager = brands.findViewById(R.id.viewpage);
        tabs.getChildAt(1).performClick();
        waitFor(() -> pager.getChildCount() == 2 && SalesTest.row(pager.getChildAt(1), "券后¥\n69.9") != null);
        // The clothes tab shows only its own brands, so the digital brand's row is absent.
        assertEquals(null, SalesTest.row(pager.getChildAt(1), "券后¥\n239"));
        tabs.getChildAt(3).performClick();
        waitFor(() -> pager.getChildCount() == 3 && SalesTest.row(pager.getChildAt(2), "券后¥\n239") != null);
        assertEquals(null, SalesTest.row(pager.getChildAt(2), "券后¥\n69.9"));
        // The all tab's request sent an empty categoryId; tabs 1 and 3 then sent theirs as each
        // was first opened, and the unopened food tab sent nothing.
        assertEquals("[, 1, 3]", categories());
        SalesTest.row(pager.getChildAt(2), "券后¥\n239").performClick();

        Activity detail = startNext(brands);
        waitFor(() -> texts(detail).contains("蓝牙耳机\n"));
        assertEquals("声波数码", SalesTest.text(detail, R.id.title_tx));
        // The day field shows "04" only once the countdown has been set from the detail reply.
        waitFor(() -> SalesTest.text(detail, R.id.tx_day).equals("04"));
        assertEquals("¥\n50\n满299元可用\n¥\n10\n满59元可用\n", texts(detail.findViewById(R.id.conponContainer)));
        // The header, then the four goods two a row (the second row off screen), then the footer.
        ListView list = detail.findViewById(R.id.xlistview);
        // The wrapped adapter holds the goods rows alone, without the list's header and footer
        // views.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(4, rows.getCount());
        assertTrue(texts(list).contains("蓝牙耳机\n¥129\n券后¥\n89\n40\n元券\n头戴降噪耳机\n¥299\n"));
        // Position 2 is off screen, so it is rendered here into a fresh view to read its texts.
        String second = texts(rows.getView(2, null, list));
        assertTrue(second, second.startsWith("轻薄充电宝\n¥89\n") && second.contains("快充数据线\n¥19.9\n"));
        detail.findViewById(R.id.share).performClick();
        // Pressing share ends in the cancelled toast here.
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());

        brands.findViewById(R.id.moreBrand).performClick();
        Activity all = startNext(brands);
        waitFor(() -> SalesTest.row(all.getWindow().getDecorView(), "木居家") != null);
        assertTrue(texts(all).contains("云朵服饰\n满199减40\n山野零食\n满99减20\n声波数码\n满299减50\n木居家\n满150减30\n"));
        // Opening a brand from the full list leads to that brand's own page, titled with its name.
        SalesTest.row(all.getWindow().getDecorView(), "木居家").performClick();
        Activity shop = startNext(all);
        waitFor(() -> SalesTest.text(shop, R.id.title_tx).equals("木居家"));
    }

    @Test
    public void retryAfterAFailedLoadShowsTheBrands() throws Exception {
        // The server is down while the screen first loads, so the error view must show. The
        // finally block restarts the server even if that wait fails, so later tests can still
        // reach it.
        StubServer.stop();
        NewHeartActivity brands;
        try {
            brands = open();
            waitFor(() -> brands.findViewById(R.id.neterror).getVisibility() == View.VISIBLE);
        } finally {
            StubServer.start();
        }
        // The retry button asks again with the server up; the tabs and first brand must appear and
        // the error view must be hidden.
        brands.findViewById(R.id.refresh_nine_btn).performClick();
        ViewGroup tabs = brands.findViewById(R.id.title_layout);
        waitFor(() -> tabs.getChildCount() == 4);
        assertEquals(View.GONE, brands.findViewById(R.id.neterror).getVisibility());
        waitFor(() -> SalesTest.row(brands.getWindow().getDecorView(), "券后¥\n69.9") != null);
    }

    @Test
    public void aLaterPageThatFailsLeavesTheHeaderItsBrand() {
        // One-slot array so the lambda can hand the reply out to the test.
        ResponseResult[] reply = new ResponseResult[1];
        // Asks the stub for brand 501's first page of 20 through the app's own request code, to
        // use its body as a template.
        BrandLogic.reqBrandDetail(1, 20, "501", r -> reply[0] = r, null);
        waitFor(() -> reply[0] != null);
        JSONObject full = JSON.parseObject(reply[0].getBody()); // a brand with a full first page
        JSONArray goods = full.getJSONObject("content").getJSONArray("goodsList");
        while (goods.size() < 20) goods.add(goods.get(0));
        // Queued before the activity opens, so its first detail request receives the padded page.
        StubServer.answerNext("/brand/detail", 200, full.toJSONString());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SurpriseDetailActivity.class).putExtra(ViewHelper.KEY_STR, "501");
        SurpriseDetailActivity detail = Robolectric.buildActivity(SurpriseDetailActivity.class, open).setup().get();
        ListView list = detail.findViewById(R.id.xlistview);
        waitFor(() -> list.getCount() > 10);
        // The next page fails with an error code inside a normal 200 response.
        StubServer.answerNext("/brand/detail", 200, "{\"code\":500,\"message\":\"busy\"}");
        detail.onLoadMore();
        waitForRequests();
        // Thirty scrolls of 400 pixels each way take the header row off screen and bring it back.
        for (int i = 0; i < 30; i++) list.scrollListBy(400);
        for (int i = 0; i < 30; i++) list.scrollListBy(-400); // back up: the header row is bound again
        // The failed page must not have cleared the brand that the header shows.
        assertEquals("云朵服饰", SalesTest.text(detail, R.id.title_tx));
    }

    @Test
    public void aFullPageShowsElevenGoodsOfABrandAndEachTabKeepsItsOwnBrands() {
        // Twenty brands: the first has twelve goods, whose coupon texts name the amount before the threshold.
        JSONArray list = new JSONArray();
        // Brand ids are "9" followed by the index, "90" to "919"; only brand 0 gets twelve goods,
        // and the rest get one each.
        for (int i = 0; i < 20; i++) {
            JSONArray goods = new JSONArray();
            for (int j = 0; j < (i == 0 ? 12 : 1); j++) {
                // Goods j's coupon text reads 减5满20, 减5满21 and so on.
                goods.add(new JSONObject().fluentPut("productId", "1").fluentPut("pic", "http://images.example/goods/1.png")
                        .fluentPut("salePrice", "10").fluentPut("couponValueShow", "减5满" + (20 + j)));
            }
            list.add(new JSONObject().fluentPut("brandId", "9" + i).fluentPut("picDetailBanner1", "http://images.example/b.png")
                    .fluentPut("goodsList", goods));
        }
        // The same four categories as the tab texts in the first test, so tabs 1 and 3 are clothes
        // and digital.
        JSONArray types = JSON.parseArray("[{\"categoryId\":\"0\",\"categoryName\":\"全部\"},{\"categoryId\":\"1\",\"categoryName\":\"服饰\"},"
                + "{\"categoryId\":\"2\",\"categoryName\":\"食品\"},{\"categoryId\":\"3\",\"categoryName\":\"数码家居\"}]");
        // This reply answers only the first /brand/list request; page 2 and the tab lists get the
        // stub's usual replies.
        StubServer.answerNext("/brand/list", 200, new JSONObject().fluentPut("code", 200)
                .fluentPut("content", new JSONObject().fluentPut("brandType", types).fluentPut("list", list)).toJSONString());
        NewHeartActivity brands = open();
        ViewGroup pager = brands.findViewById(R.id.viewpage);
        // The strip exists only once the first brand's row has been bound in the all tab's page.
        waitFor(() -> pager.getChildCount() > 0 && pager.getChildAt(0).findViewById(R.id.viewContainer) != null);
        ViewGroup strip = pager.getChildAt(0).findViewById(R.id.viewContainer);
        assertEquals(12, strip.getChildCount()); // eleven goods and the look-more tile
        // With coupon text in this amount-first form, the coupon description is hidden.
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.couponDescLinear).getVisibility());
        // The next page (scrolled to), then the clothes tab and at once the digital tab.
        brands.onLoadMore();
        waitForRequests();
        // The second list request, sent by the load-more, asked for page 2.
        assertEquals("2", StubServer.received("/brand/list").get(1).get("pageNo"));
        ViewGroup tabs = brands.findViewById(R.id.title_layout);
        tabs.getChildAt(1).performClick();
        // Clicking digital right after clothes leaves both tabs' requests open at once.
        tabs.getChildAt(3).performClick();
        View[] digital = new View[1];
        // The pager's child order is not asserted here, so the page holding the digital brand's
        // row is searched for.
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (SalesTest.row(pager.getChildAt(i), "券后¥\n239") != null) digital[0] = pager.getChildAt(i);
            }
            return digital[0] != null;
        });
        waitForRequests();
        // After every reply is in, the digital page still has no clothes brand, so no reply was
        // bound into the wrong tab.
        assertEquals(null, SalesTest.row(digital[0], "券后¥\n69.9"));
    }

    @Test
    public void aBrandCountdownThatRunsOutStaysAtZero() throws Exception {
        JSONObject detail;
        // Reads the stub's own detail reply for brand 503 straight over HTTP, so that it can be
        // edited.
        try (InputStream in = new URL("http://api.shop.example:9998/brand/detail?brandId=503&pageNo=1&pageSize=20").openStream()) {
            detail = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONObject content = detail.getJSONObject("content");
        content.put("endTime", content.getLongValue("lastTime") + 2000); // the sale ends in two seconds
        StubServer.answerNext("/brand/detail", 200, detail.toJSONString());
        Activity host = Robolectric.setupActivity(Activity.class);
        ViewHelper.launchActivityWithStr(host, "503", SurpriseDetailActivity.class);
        Activity brand = startNext(host);
        waitFor(() -> texts(brand).contains("蓝牙耳机\n"));
        // A real four-second sleep outlasts the two-second sale; the already-true waitFor then
        // runs once more before the seconds field is read.
        Thread.sleep(4000);
        waitFor(() -> true);
        // The seconds pair must stay at "00" after the end has passed.
        assertEquals("00", SalesTest.text(brand, R.id.tx_second));
    }

    @Test
    public void allBrandsReloadFromTheFirstPageWhenTheUserComesBack() {
        StringBuilder full = new StringBuilder("{\"code\":200,\"content\":[");
        // Builds a full first page of twenty shops, ids 600 to 619, titled 店0 to 店19.
        for (int i = 0; i < 20; i++) {
            full.append(i == 0 ? "" : ",").append("{\"id\":").append(600 + i).append(",\"title\":\"店").append(i).append("\"}");
        }
        StubServer.answerNext("/brandShop/list", 200, full.append("]}").toString());
        ActivityController<MoreHeartActivity> all = Robolectric.buildActivity(MoreHeartActivity.class).setup();
        waitForRequests();
        // The second page holds just one shop, 新店.
        StubServer.answerNext("/brandShop/list", 200, "{\"code\":200,\"content\":[{\"id\":700,\"title\":\"新店\"}]}");
        all.get().onLoadMore();
        waitForRequests();
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) all.get().findViewById(R.id.wholeBrandList)).getAdapter()).getWrappedAdapter();
        // Twenty-one shops plus the footer row make 22 items in the wrapped adapter.
        assertEquals(22, rows.getCount());
        // Leaving and coming back must make the list start over from page 1.
        all.pause().stop().restart().resume();
        waitForRequests();
        List<Map<String, String>> sent = StubServer.received("/brandShop/list");
        assertEquals("1", sent.get(sent.size() - 1).get("pageNo"));
        // No reply is queued for the reload, so the stub's usual answer replaces the 21 shops
        // rather than adding to them.
        assertEquals(5, rows.getCount()); // the server's four brands, and the footer
    }

    /**
     * Lists the categoryId of each /brand/list request in order; a request without one shows as
     * null.
     */
    private static String categories() {
        List<String> out = new ArrayList<>();
        for (Map<String, String> request : StubServer.received("/brand/list")) out.add(request.get("categoryId"));
        return out.toString();
    }
}
