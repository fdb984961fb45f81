/*
 * Robolectric tests of sharing through ShareSDK, each judged by the toast the share panel leaves.
 * Only the first test signs in a platform, and it clears that sign-in in finally, so the other
 * tests run with no platform signed in.
 */
package cn.vallaren.shengqian;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.BaseActivity;
import cn.vallaren.shengqian.ui.QuanTwoOneWebActivity;
import cn.vallaren.shengqian.ui.TaoBaoOrderActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import static org.junit.Assert.assertEquals;

/**
 * Mine's "share app" row and a goods page hand their share data to the share panel: the share completes
 * on a signed-in platform, and is cancelled when none is signed in.
 */
public class ShareTest extends AppTestCase {

    @Test
    public void shareAppFromMineOnASignedInPlatform() {
        // Clearing shareData first lets the wait detect when the launch request to /user/share has
        // filled it again.
        UserSession.shareData = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> UserSession.shareData != null);
        assertEquals(1, StubServer.received("/user/share").size());
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(4).performClick();
        // Tab index 4 is tapped, and passing looper time lets its fragment appear so that the
        // share view exists.
        passTime(100);
        ShareSDK.getPlatform(SinaWeibo.NAME).signInAs(new HashMap<>());
        try {
            main.findViewById(R.id.share).performClick();
        } finally {
            // The finally block signs out even if the click throws, so no later test sees a
            // signed-in platform.
            ShareSDK.getPlatform(SinaWeibo.NAME).signInAs(null);
        }
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShareJumpWithoutADescriptionOpensTheSharePanel() {
        // As a banner or page link of type 73 asks: picture, link and title, no description.
        BaseActivity host = Robolectric.setupActivity(TaoBaoOrderActivity.class);
        JumpModel share = new JumpModel();
        share.setType(73);
        // The title packs the picture, the link and the title separated by ###, with no
        // description part.
        share.setTitle("http://images.example/share.png###" + StubServer.SHOP_URL + "###好券");
        host.jumpTo(share, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareGoodsFromItsPageWithNoPlatformIsCancelled() {
        Intent intent = new Intent().putExtra(ViewHelper.KEY_STR, "2");
        QuanTwoOneWebActivity page = Robolectric.buildActivity(QuanTwoOneWebActivity.class, intent).setup().get();
        View share = page.findViewById(R.id.share);
        // The page gets KEY_STR 2, and its share view becomes visible only after loading, so the
        // test waits for it.
        waitFor(() -> share.getVisibility() == View.VISIBLE);
        share.performClick();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }
}
