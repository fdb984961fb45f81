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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.logic.BrandLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.SurpriseDetailActivity;
import cn.vallaren.shengqian.ui.brand.NewHeartActivity;
import cn.vallaren.shengqian.view.ViewHelper;

/** Brand sale: brands by category tab, a brand's page, all brands. */
public class BrandSaleTest extends AppTestCase {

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
        waitFor(() -> tabs.getChildCount() == 4);
        assertEquals("全部\n服饰\n食品\n数码家居\n", texts(tabs));
        waitFor(() -> SalesTest.row(brands.getWindow().getDecorView(), "券后¥\n69.9") != null);

        // Each tab's page is added to the pager when first shown: all, clothes, then digital.
        ViewGroup pager = brands.findViewById(R.id.viewpage);
        tabs.getChildAt(1).performClick();
        waitFor(() -> pager.getChildCount() == 2 && SalesTest.row(pager.getChildAt(1), "券后¥\n69.9") != null);
        assertEquals(null, SalesTest.row(pager.getChildAt(1), "券后¥\n239"));
        tabs.getChildAt(3).performClick();
        waitFor(() -> pager.getChildCount() == 3 && SalesTest.row(pager.getChildAt(2), "券后¥\n239") != null);
        assertEquals(null, SalesTest.row(pager.getChildAt(2), "券后¥\n69.9"));
        assertEquals("[, 1, 3]", categories());
        SalesTest.row(pager.getChildAt(2), "券后¥\n239").performClick();

        Activity detail = startNext(brands);
        waitFor(() -> texts(detail).contains("蓝牙耳机\n"));
        assertEquals("声波数码", SalesTest.text(detail, R.id.title_tx));
        waitFor(() -> SalesTest.text(detail, R.id.tx_day).equals("04"));
        assertEquals("¥\n50\n满299元可用\n¥\n10\n满59元可用\n", texts(detail.findViewById(R.id.conponContainer)));
        // The header, then the four goods two a row (the second row off screen), then the footer.
        ListView list = detail.findViewById(R.id.xlistview);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(4, rows.getCount());
        assertTrue(texts(list).contains("蓝牙耳机\n¥129\n券后¥\n89\n40\n元券\n头戴降噪耳机\n¥299\n"));
        String second = texts(rows.getView(2, null, list));
        assertTrue(second, second.startsWith("轻薄充电宝\n¥89\n") && second.contains("快充数据线\n¥19.9\n"));
        detail.findViewById(R.id.share).performClick();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());

        brands.findViewById(R.id.moreBrand).performClick();
        Activity all = startNext(brands);
        waitFor(() -> SalesTest.row(all.getWindow().getDecorView(), "木居家") != null);
        assertTrue(texts(all).contains("云朵服饰\n满199减40\n山野零食\n满99减20\n声波数码\n满299减50\n木居家\n满150减30\n"));
        SalesTest.row(all.getWindow().getDecorView(), "木居家").performClick();
        Activity shop = startNext(all);
        waitFor(() -> SalesTest.text(shop, R.id.title_tx).equals("木居家"));
    }

    @Test
    public void retryAfterAFailedLoadShowsTheBrands() throws Exception {
        StubServer.stop();
        NewHeartActivity brands;
        try {
            brands = open();
            waitFor(() -> brands.findViewById(R.id.neterror).getVisibility() == View.VISIBLE);
        } finally {
            StubServer.start();
        }
        brands.findViewById(R.id.refresh_nine_btn).performClick();
        ViewGroup tabs = brands.findViewById(R.id.title_layout);
        waitFor(() -> tabs.getChildCount() == 4);
        assertEquals(View.GONE, brands.findViewById(R.id.neterror).getVisibility());
        waitFor(() -> SalesTest.row(brands.getWindow().getDecorView(), "券后¥\n69.9") != null);
    }

    @Test
    public void aLaterPageThatFailsLeavesTheHeaderItsBrand() {
        ResponseResult[] reply = new ResponseResult[1];
        BrandLogic.reqBrandDetail(1, 20, "501", r -> reply[0] = r, null);
        waitFor(() -> reply[0] != null);
        JSONObject full = JSON.parseObject(reply[0].getBody()); // a brand with a full first page
        JSONArray goods = full.getJSONObject("content").getJSONArray("goodsList");
        while (goods.size() < 20) goods.add(goods.get(0));
        StubServer.answerNext("/brand/detail", 200, full.toJSONString());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SurpriseDetailActivity.class).putExtra(ViewHelper.KEY_STR, "501");
        SurpriseDetailActivity detail = Robolectric.buildActivity(SurpriseDetailActivity.class, open).setup().get();
        ListView list = detail.findViewById(R.id.xlistview);
        waitFor(() -> list.getCount() > 10);
        StubServer.answerNext("/brand/detail", 200, "{\"code\":500,\"message\":\"busy\"}");
        detail.onLoadMore();
        waitForRequests();
        for (int i = 0; i < 30; i++) list.scrollListBy(400);
        for (int i = 0; i < 30; i++) list.scrollListBy(-400); // back up: the header row is bound again
        assertEquals("云朵服饰", SalesTest.text(detail, R.id.title_tx));
    }

    private static String categories() {
        List<String> out = new ArrayList<>();
        for (Map<String, String> p : StubServer.received("/brand/list")) out.add(p.get("categoryId"));
        return out.toString();
    }
}
