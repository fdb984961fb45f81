/*
 * Drives MainActivity's home tab with Robolectric against StubServer. openMain stores wel_sex 2,
 * builds MainActivity and waits until the last goods of the second recommended page is drawn, so
 * every test starts from a loaded home. Tests tap, pull or scroll views and assert on texts,
 * visibility, started intents and the request parameters StubServer received; answerNext swaps in
 * replies that do not parse, are empty or change shape, to check how each page recovers. pull,
 * categoryPage, pageTexts, before and count are gesture and text helpers shared by the tests.
 */
package cn.vallaren.shengqian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.EventActions;
import cn.vallaren.shengqian.model.holder.IntHolder;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.net.TaskExecutor;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.brand.NewHeartActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.HeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The home tab: the recommended page (HomeCategoryFragment) and a category page (CategoryGoodsFragment). */
public class HomeTest extends AppTestCase {
    /**
     * The activity built in openMain, with its home tab already loaded.
     */
    private Activity main;

    @Before
    public void openMain() {
        PrefsStore.putInt(null, "wel_sex", 2); // as Welcome's skip leaves it
        // Robolectric's setup runs create, start and resume, so the home tab sends its page
        // requests at once.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the last goods of the server's second page
        waitFor(() -> texts(main).contains("抽屉收纳格"));
    }

    @Test
    public void recommendedPageShowsServerGoodsAndSecondPage() {
        // One snapshot, so the order checks below compare positions in the same string.
        String shown = texts(main);
        assertEquals(1, count(shown, "碎花雪纺连衣裙")); // first of page 1, shown once
        assertEquals(1, count(shown, "香辣豆干"));       // first of page 2
        // An item of page 1 precedes the first of page 2, so the second page is added below the
        // first instead of replacing it.
        assertTrue(shown.indexOf("花果茶") < shown.indexOf("香辣豆干"));
        // categoryId 0 is the recommended page, as the category list in a later test names it.
        assertTrue(StubServer.received("/homePage/bottomPage").stream()
                .anyMatch(p -> "0".equals(p.get("categoryId")) && "2".equals(p.get("pageNumber"))));
    }

    @Test
    public void pullToRefreshShowsTheHeaderAndReloads() {
        // Counted before pulling so the wait below needs a topPage request newer than openMain's.
        int before = StubServer.received("/homePage/topPage").size();
        // The status text lives inside the header that pull returns.
        TextView status = pull(main.findViewById(R.id.ptrFrame)).findViewById(R.id.content);
        assertEquals("加载中", status.getText().toString());
        // The refresh is done when a new topPage request was sent and the header is back at its
        // idle text.
        waitFor(() -> StubServer.received("/homePage/topPage").size() > before && "下拉加载".equals(status.getText().toString()));
        waitFor(() -> texts(main).contains("抽屉收纳格"));
        // Still once: the reload replaced the list rather than appending to it.
        assertEquals(1, count(texts(main), "碎花雪纺连衣裙"));
    }

    @Test
    public void backToTopAndFootprintButtons() {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        View fab = main.findViewById(R.id.fabLinear);
        // Item 12 is far enough down for the back-to-top buttons to appear.
        list.scrollToPosition(12);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // stick takes the list back to the top, which hides the buttons again.
        main.findViewById(R.id.stick).performClick();
        assertEquals(View.GONE, fab.getVisibility());
        main.findViewById(R.id.footPrint).performClick(); // logged out: login first
        assertEquals("cn.vallaren.shengqian.ui.LoginActivity", startNext(main).getClass().getName());
    }

    @Test
    public void classifyPopupPicksACategoryPage() {
        main.findViewById(R.id.iv_classify).performClick();
        // Robolectric's application shadow keeps the last popup window shown; its content is the
        // category grid.
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(texts(popup).contains("美食"));
        ((ViewGroup) popup.findViewById(R.id.classify_recycler_view)).getChildAt(3).performClick();
        ViewPager pager = main.findViewById(R.id.contentViewPager);
        // Grid cell 3 leads to pager item 3, so cells and pages share one order.
        assertEquals(3, pager.getCurrentItem());
        // pageTexts stays empty until the category page is made, so this waits for the page and
        // its goods.
        waitFor(() -> pageTexts(pager).contains("每日坚果"));
    }

    @Test
    public void categoryPageSortChangesTheOrder() {
        // The category strip above the pager; child 1 is the first category after the recommended
        // page.
        ViewGroup strip = main.findViewById(R.id.home_category_view_container);
        strip.getChildAt(1).performClick(); // 女装
        ViewPager pager = main.findViewById(R.id.contentViewPager);
        waitFor(() -> pageTexts(pager).contains("针织开衫"));
        // Looked up once the page exists and reused for every sort check below.
        View page = categoryPage(pager);
        assertTrue(texts(page).contains("连衣裙\nT恤")); // the sub-category grid
        // Default order, before any sort is tapped.
        assertTrue(before(texts(page), "碎花雪纺连衣裙", "纯棉T恤女"));
        // Each sort tap requests the page again; the wait covers the reply.
        page.findViewById(R.id.saleOrder).performClick();
        waitFor(() -> before(texts(page), "纯棉T恤女", "碎花雪纺连衣裙"));
        assertTrue(before(texts(page), "印花T恤", "针织开衫")); // 6100 sold before 900
        page.findViewById(R.id.couponPriceOrder).performClick(); // coupon price, high to low
        waitFor(() -> before(texts(page), "法式长裙", "印花T恤"));
        // Read after the reorder is drawn, so the last bottomPage request is the coupon price
        // sort's.
        Map<String, String> last = StubServer.received("/homePage/bottomPage").get(StubServer.received("/homePage/bottomPage").size() - 1);
        assertEquals("1", last.get("categoryId"));
        assertEquals("5", last.get("type"));
        ((ViewGroup) page.findViewById(R.id.subRecycleView)).getChildAt(1).performClick(); // T恤
        // The sub-category tap starts a screen whose CATEGORY_ID joins the id and the name with a
        // bar.
        assertEquals("12|T恤", startNext(main).getIntent().getStringExtra("CATEGORY_ID"));
    }

    @Test
    public void homeRecoversFromRepliesThatDoNotParseOrAreEmpty() {
        // openMain's requests must finish first so answerNext reaches the second activity's
        // request rather than a late one.
        waitForRequests();
        // A 200 whose body is HTML, so the reply does not parse.
        StubServer.answerNext("/homePage/bottomPage", 200, "<html>busy</html>");
        Activity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRequests();
        View error = second.findViewById(R.id.netError);
        // The recommended page's unparsable reply shows netError.
        assertEquals(View.VISIBLE, error.getVisibility());
        StubServer.answerNext("/homePage/bottomPage", 200, "{\"code\":200}"); // no content
        // Retry; a reply with a code but no content also keeps the panel up.
        second.findViewById(R.id.refresh_home_btn).performClick();
        waitForRequests();
        assertEquals(View.VISIBLE, error.getVisibility());
        StubServer.answerNext("/homePage/topPage", 200, "{\"code\":500,\"message\":\"busy\"}"); // the recommended page gets nothing
        second.findViewById(R.id.refresh_home_btn).performClick();
        // Waits until the topPage request is sent, then until its reply is handled.
        waitFor(() -> !StubServer.received("/homePage/topPage").isEmpty());
        waitForRequests();
        // The panel hides once bottomPage answers normally, even though the recommended page got a
        // failure code and shows no goods.
        assertEquals(View.GONE, error.getVisibility());
        pull(second.findViewById(R.id.ptrFrame)); // the empty list is at its top
        // The pull reloads the recommended page, which now gets the usual goods.
        waitFor(() -> texts(second).contains("碎花雪纺连衣裙"));
    }

    @Test
    public void classifyPopupFollowsReloadedCategories() {
        main.findViewById(R.id.iv_classify).performClick(); // made with the six categories
        // Lets the open requests finish so the next bottomPage request is the reload's.
        waitForRequests();
        // The reload gets only two categories, ids 0 and 3.
        StubServer.answerNext("/homePage/bottomPage", 200, "{\"code\":200,\"content\":{\"categoryList\":["
                + "{\"categoryId\":\"0\",\"categoryName\":\"推荐\"},{\"categoryId\":\"3\",\"categoryName\":\"美食\"}]}}");
        EventBus.getDefault().post(new IntHolder(EventActions.CHANGE_SEX)); // as a login posts; home reloads when shown again
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        // Leaving the home for tab 4 and coming back, with passTime(0) running the pending switch,
        // shows the home again so it reloads.
        bar.getChildAt(4).performClick();
        passTime(0);
        bar.getChildAt(0).performClick();
        // Two strip entries: the strip follows the reloaded list.
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.home_category_view_container)).getChildCount() == 2);
        main.findViewById(R.id.iv_classify).performClick();
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup grid = popup.findViewById(R.id.classify_recycler_view);
        // The popup first made for six categories now has two cells.
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performClick();
        // Cell 1 is category 3, which sits at pager item 1 after the reload.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.contentViewPager)).getCurrentItem());
    }

    @Test
    public void categoryPageReplyThatDoesNotParseShowsNoResultAndAPullReloads() {
        // The HTML reply must reach the category page's first request, not one of openMain's.
        waitForRequests();
        StubServer.answerNext("/homePage/bottomPage", 200, "<html>busy</html>");
        ((ViewGroup) main.findViewById(R.id.home_category_view_container)).getChildAt(1).performClick(); // 女装
        ViewPager pager = main.findViewById(R.id.contentViewPager);
        // The page exists before its reply is in; waitForRequests then lets the failed reply land.
        waitFor(() -> categoryPage(pager) != null);
        waitForRequests();
        View page = categoryPage(pager);
        // An unparsable page reply shows noResult rather than an error panel.
        assertEquals(View.VISIBLE, page.findViewById(R.id.noResult).getVisibility());
        pull(page.findViewById(R.id.ptrFrame)); // no goods: the list is at its top
        waitFor(() -> texts(page).contains("针织开衫"));
    }

    @Test
    public void categoryPageShowsTheLastSortTappedAndAnEmptySort() {
        ((ViewGroup) main.findViewById(R.id.home_category_view_container)).getChildAt(1).performClick(); // 女装
        ViewPager pager = main.findViewById(R.id.contentViewPager);
        waitFor(() -> pageTexts(pager).contains("针织开衫"));
        View page = categoryPage(pager);
        page.findViewById(R.id.saleOrder).performClick();
        page.findViewById(R.id.hotOrder).performClick(); // before the sales reply is in
        waitForRequests();
        List<Map<String, String>> sent = StubServer.received("/homePage/bottomPage");
        // Only the last tap counts: the final request is type 3 and the list follows that sort.
        assertEquals("3", sent.get(sent.size() - 1).get("type"));
        assertTrue(before(texts(page), "夏季连衣裙", "印花T恤")); // 7300 clicks before 4200
        // An empty goodsList for the next sort.
        StubServer.answerNext("/homePage/bottomPage", 200, "{\"code\":200,\"content\":{\"goodsList\":[]}}");
        page.findViewById(R.id.saleOrder).performClick();
        waitForRequests();
        // An empty sort shows noResult and drops the earlier goods instead of keeping them.
        assertEquals(View.VISIBLE, page.findViewById(R.id.noResult).getVisibility());
        assertFalse(texts(page).contains("针织开衫"));
    }

    /** Drags the pull-to-refresh frame down past its header, lets go, and returns the header. */
    private static HeaderView pull(PtrFrameLayout ptr) {
        // The header is the frame child that is a HeaderView; the loop keeps the last such child.
        HeaderView header = null;
        for (int i = 0; i < ptr.getChildCount(); i++) {
            if (ptr.getChildAt(i) instanceof HeaderView) header = (HeaderView) ptr.getChildAt(i);
        }
        // One timestamp serves as both down time and event time of every event.
        long t = SystemClock.uptimeMillis();
        // The touch starts at (100, 100) and the moves go straight down.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves in 20 px steps from y 120 to 100 plus four header heights plus 40; a 60 px header
        // gives 120 to 380, 14 moves.
        for (int y = 120; y <= 100 + 4 * header.getMeasuredHeight() + 40; y += 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Lets go at y 500, below the last move.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        return header;
    }

    @Test
    public void topBlockWithThreeIconsAndABrandBannerWithoutGoods() throws Exception {
        // Started again, the home page gets three icons and a first page whose brand banner has no goods.
        waitForRequests();
        // A top block with three icons in diyList.
        StubServer.answerNext("/homePage/topPage", 200, "{\"code\":200,\"content\":{\"diyList\":[{\"topos\":105},{\"topos\":9},{\"topos\":2}]}}");
        JSONObject page;
        // Fetches the usual first recommended page over HTTP so only its first banner needs
        // changing.
        try (InputStream in = new URL("http://api.coupon.example:9998/homePage/bottomPage?categoryId=0&pageNumber=1&type=1").openStream()) {
            page = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The first banner gets no goods and brand id 504, which the picture tap must pass on.
        JSONObject banner = page.getJSONObject("content").getJSONArray("bannerList").getJSONObject(0);
        banner.put("goodsList", new JSONArray());
        banner.put("brandId", 504);
        // The category strip's request comes first; the goods page's, sent once the top block is in, gets this page.
        int strip = StubServer.received("/homePage/bottomPage").size() + 1;
        // Holds one TaskExecutor task on the latch while the activity is built; countDown releases
        // it.
        CountDownLatch gate = new CountDownLatch(1);
        TaskExecutor.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        gate.countDown();
        // Polls every 20 ms, for 30 s at most, until the strip's request arrives; only then is the
        // changed page queued, so it reaches the goods page's request.
        for (long end = System.currentTimeMillis() + 30000; StubServer.received("/homePage/bottomPage").size() < strip
                && System.currentTimeMillis() < end; ) Thread.sleep(20);
        StubServer.answerNext("/homePage/bottomPage", 200, page.toJSONString());
        waitFor(() -> home.findViewById(R.id.itemPic) != null);
        waitForRequests();
        home.findViewById(R.id.iv_ranking).performClick();
        assertEquals(NewHeartActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A banner with an empty goodsList draws no goods in viewContainer.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.viewContainer)).getChildCount());
        home.findViewById(R.id.itemPic).performClick();
        // The brand id travels as text in KEY_STR.
        assertEquals("504", Shadows.shadowOf(home).getNextStartedActivity().getStringExtra(ViewHelper.KEY_STR));
    }

    /** The category page (CategoryGoodsFragment) in the pager, null until it is made. */
    private static View categoryPage(ViewPager pager) {
        // saleOrder sits in the category page's sort bar, so climbing from it to the pager's
        // direct child gives the page root; null before the page is made.
        View view = pager.findViewById(R.id.saleOrder);
        while (view != null && view.getParent() != pager) view = (View) view.getParent();
        return view;
    }

    private static String pageTexts(ViewPager pager) {
        // Empty instead of null, so a contains check in a wait just fails until the page exists.
        return categoryPage(pager) == null ? "" : texts(categoryPage(pager));
    }

    private static boolean before(String shown, String a, String b) {
        // False if either is missing, so a wait on it keeps waiting until both are shown.
        return shown.contains(a) && shown.contains(b) && shown.indexOf(a) < shown.indexOf(b);
    }

    private static int count(String shown, String name) {
        // The limit -1 keeps trailing empty parts, so parts minus one is the count: "a\nb\na"
        // split on "a" gives three parts, so 2; the name is read as a regular expression.
        return shown.split(name, -1).length - 1;
    }
}
