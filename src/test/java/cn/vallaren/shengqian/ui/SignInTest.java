/*
 * Signs in daily through the check-in screen and MineLogic and checks the coin ledger, the
 * seventh-day gift dialog and how the check-in goods list reloads. The ledger is built with an
 * ActivityController so the test can stop it while check-in runs and restart it afterwards, which
 * is when it is expected to load the new entry.
 */
package cn.vallaren.shengqian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.server.StubServer;

/** Daily sign-in and the coin ledger. */
public class SignInTest extends AppTestCase {

    @Test
    public void signInAddsPointsAndTheLedgerListsThem() {
        login("13800000023");
        Activity main = openTab(4);
        main.findViewById(R.id.myquandou).performClick();
        // Built from the intent the mine tab started, with its controller kept for the lifecycle
        // steps later.
        ActivityController<QuandouDetailAcitity> ledger = Robolectric.buildActivity(QuandouDetailAcitity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup();
        Activity quandou = ledger.get();
        // Before any sign-in the ledger shows its error layout, whose button leads to check-in.
        waitFor(() -> quandou.findViewById(R.id.errorlayout).getVisibility() == View.VISIBLE);
        quandou.findViewById(R.id.gocheck).performClick();
        // Pausing and stopping mirrors the ledger being covered by the check-in screen.
        ledger.pause().stop();

        Activity check = startNext(quandou);
        waitFor(() -> check.findViewById(R.id.checkbtn) != null && check.findViewById(R.id.checkbtn).isShown());
        check.findViewById(R.id.checkbtn).performClick();
        waitFor(() -> "5".equals(text(check, R.id.mydou)));
        assertEquals("签到成功，+5券币", ShadowToast.getTextOfLatestToast());

        check.onBackPressed();
        // The ledger is expected to reload on restart, since nothing else refreshes it between
        // these steps.
        ledger.restart().resume();
        waitFor(() -> withText(quandou, "签到奖励") != null);
        assertEquals("5", text(quandou, R.id.dounum));
        assertNotNull(withText(quandou, "+5"));
    }

    @Test
    public void aWeeksGiftOpensItsDialogAndItsPictureClosesIt() {
        login("13800000231");
        // day runs 1 to 6, six sign-ins a day apart, so the button press below is the seventh day.
        for (int day = 1; day < 7; day++) {
            ResponseResult[] reply = new ResponseResult[1];
            MineLogic.reqSign(1, r -> reply[0] = r, null);
            waitFor(() -> reply[0] != null);
            StubServer.passDays(1);
        }
        Activity check = Robolectric.setupActivity(CheckAcitity.class);
        waitFor(() -> check.findViewById(R.id.checkbtn) != null && check.findViewById(R.id.checkbtn).isShown());
        check.findViewById(R.id.checkbtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.str02) != null);
        Dialog gift = ShadowDialog.getLatestDialog();
        assertEquals("+30", ((TextView) gift.findViewById(R.id.str02)).getText().toString());
        gift.findViewById(R.id.itempic).performClick(); // a gift that leads nowhere (topos 0) only closes
        assertFalse(gift.isShowing());
        // No toast appeared at all, so tapping the picture only closed the dialog.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void comingBackReloadsTheGoodsWithoutRepeatingThem() {
        login("13800000232");
        ActivityController<CheckAcitity> controller = Robolectric.buildActivity(CheckAcitity.class).setup();
        CheckAcitity check = controller.get();
        waitFor(() -> goodsRows(check) == 20);
        check.onLoadMore(); // the list's call when its last row scrolls into view
        // A second page of 15 goods follows the first 20.
        waitFor(() -> goodsRows(check) == 35);
        controller.pause().stop().restart().resume();
        // Waits for the count to leave 35 so the reload has landed before checking.
        waitFor(() -> goodsRows(check) != 35);
        // Back to 20: the reload starts again from page one and replaces the list; appending would
        // give 55.
        assertEquals(20, goodsRows(check));
    }

    private static int goodsRows(Activity check) {
        ListView list = check.findViewById(R.id.xlistview);
        // Two adapter entries are not goods; 22 entries mean 20 goods, and fewer than two give 0.
        return Math.max(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() - 2);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
