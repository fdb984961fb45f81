package cn.vallaren.shengqian;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.main.MainActivity;

import static org.junit.Assert.assertEquals;

/** Mine's "share app" row hands the share data of /user/share to the share panel, which the user cancels. */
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
}
