/*
 * Fetches coupons through CouponLogic as a logged-in user, then opens the coupon list and checks
 * where its rows lead and how the older list pages. Each test uses its own phone number, and fetch
 * blocks until the server's reply arrives, so every coupon exists before a screen asks for the
 * list.
 */
package cn.vallaren.shengqian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.logic.CouponLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.view.ViewHelper;

/** My coupons and similar goods. */
public class MyCouponsTest extends AppTestCase {

    @Test
    public void fetchedCouponsAreListedAndAnExpiredOneLeadsToSimilarGoods() {
        login("13800000024");
        fetch("1", "", "3");
        // Eight stub-server days pass between the two fetches, so the coupons differ in age; one
        // row is expected to open the web page and the other the similar-goods list.
        StubServer.passDays(8);
        fetch("1", "", "22");
        Activity main = openTab(4);
        main.findViewById(R.id.myquan).performClick();
        Activity mine = startNext(main);
        waitFor(() -> withText(mine, "夏季连衣裙") != null);

        clickText(mine, "蓝牙耳机");
        // getNextStartedActivity takes this intent off Robolectric's queue, so it is not seen
        // again when the next screen is looked up.
        assertEquals(FLWebActivity.class.getName(), Shadows.shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        clickText(mine, "夏季连衣裙");
        Activity similar = startNext(mine);
        waitFor(() -> withText(similar, "法式长裙") != null);
        assertNotNull(withText(similar, "碎花雪纺连衣裙"));
        // The similar list leaves out the coupon's own goods.
        assertNull(withText(similar, "夏季连衣裙"));
    }

    @Test
    public void aBrandCouponOpensItsBrandAfterTheShelfCheck() {
        login("13800000241");
        fetch("2", "c5021", "");
        Activity main = openTab(4);
        main.findViewById(R.id.myquan).performClick();
        Activity mine = startNext(main);
        waitFor(() -> withText(mine, "山野零食") != null);
        clickText(mine, "山野零食");
        // peekNextStartedActivity leaves the intent queued, so the next line reads the same one.
        waitFor(() -> Shadows.shadowOf(mine).peekNextStartedActivity().getComponent() != null); // past the permission request
        Intent next = Shadows.shadowOf(mine).getNextStartedActivity();
        assertEquals(SurpriseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The brand screen gets the brand id 502, not the coupon id c5021.
        assertEquals("502", next.getStringExtra(ViewHelper.KEY_STR));
    }

    @Test
    public void theOldListLoadsEveryPage() {
        login("13800000242");
        for (int i = 0; i < 41; i++) {
            // i % 35 + 1 runs 1..35 and then 1..6 again, so six goods are fetched twice; all 41
            // fetches are still expected as rows, 20 per page.
            fetch("1", "", String.valueOf(i % 35 + 1));
        }
        MyQuanActivity old = Robolectric.setupActivity(MyQuanActivity.class);
        waitFor(() -> rows(old) == 20);
        old.onLoadMore(); // the list's call when its last row scrolls into view
        waitFor(() -> rows(old) == 40);
        old.onLoadMore();
        waitFor(() -> rows(old) == 41);
    }

    private static int rows(Activity activity) {
        ListView list = activity.findViewById(R.id.xlistview);
        // The wrapped adapter holds one entry besides the coupons, so 21 entries mean 20 coupons;
        // an empty adapter gives -1, clamped to 0.
        return Math.max(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() - 1);
    }

    private static void fetch(String type, String couponId, String itemId) {
        // A one-element array lets the callback lambda hand its reply to the wait below.
        ResponseResult[] reply = new ResponseResult[1];
        CouponLogic.reqFetchCoupon(type, couponId, itemId, r -> reply[0] = r, null);
        waitFor(() -> reply[0] != null);
    }
}
