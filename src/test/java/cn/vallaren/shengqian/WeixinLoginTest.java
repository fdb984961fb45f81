package cn.vallaren.shengqian;

import android.app.Activity;

import com.tencent.b.b.h.d;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.vallaren.shengqian.share.ShareHelper;
import cn.vallaren.shengqian.ui.RegistActivity;
import cn.vallaren.shengqian.ui.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The weixin button of the login screen asks WeChat to sign in; WeChat's reply reaches WXEntryActivity. */
public class WeixinLoginTest extends AppTestCase {

    @After
    public void forget() {
        d.signInAs(null);
        ShareHelper.shareUrl = "";
    }

    private Activity tapWeixin() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        regist.findViewById(R.id.weixin_btn).performClick();
        Activity entry = startNext(regist);
        assertEquals(WXEntryActivity.class, entry.getClass());
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void cancelledLeavesNoCode() {
        tapWeixin();
        assertEquals("", ShareHelper.shareUrl);
    }

    @Test
    public void codeIsKeptForTheLogin() {
        d.signInAs("wx-code-1");
        tapWeixin();
        assertEquals("wx-code-1", ShareHelper.shareUrl);
    }
}
