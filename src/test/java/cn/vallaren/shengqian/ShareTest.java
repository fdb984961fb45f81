package cn.vallaren.shengqian;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.QuanTwoOneWebActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import static org.junit.Assert.assertEquals;

/** Mine's "share app" row and a goods page hand their share data to the share panel, which the user cancels. */
public class ShareTest extends AppTestCase {

    @Test
    public void shareAppFromMine() {
        UserSession.shareData = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> UserSession.shareData != null);
        assertEquals(1, StubServer.received("/user/share").size());
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(4).performClick();
        passTime(100);
        main.findViewById(R.id.share).performClick();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareGoodsFromItsPage() {
        Intent intent = new Intent().putExtra(ViewHelper.KEY_STR, "2");
        QuanTwoOneWebActivity page = Robolectric.buildActivity(QuanTwoOneWebActivity.class, intent).setup().get();
        View share = page.findViewById(R.id.share);
        waitFor(() -> share.getVisibility() == View.VISIBLE);
        share.performClick();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }
}
