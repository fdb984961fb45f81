package cn.vallaren.shengqian.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.view.ViewHelper;

/** The old results screen: nothing in the app starts it any more, so it is opened with the keyword extra it reads. */
public class QuanSearchDetailTest extends AppTestCase {

    private static String lastAsked(int count) {
        waitFor(() -> StubServer.received("/item/searchList").size() == count);
        passTime(100);
        waitFor(() -> true);
        Map<String, String> p = StubServer.received("/item/searchList").get(count - 1);
        return p.get("keyWord") + " " + p.get("type") + "/" + p.get("pageNo");
    }

    @Test
    public void newSearchStartsOverOnTheFirstSort() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuanSearchDetailActivity.class)
                .putExtra(ViewHelper.KEY_STR, "装");
        QuanSearchDetailActivity page = Robolectric.buildActivity(QuanSearchDetailActivity.class, intent).setup().get();
        assertEquals("装 1/1", lastAsked(1));
        assertEquals("YQ32装", StubServer.received("/myLog/userAction").get(0).get("serviceId"));
        page.findViewById(R.id.sale_order).performClick();
        assertEquals("装 2/1", lastAsked(2));

        ((EditText) page.findViewById(R.id.edit)).setText("耳机");
        page.findViewById(R.id.search_btn).performClick();
        assertEquals("耳机 1/1", lastAsked(3));
        assertTrue(texts(page).contains("蓝牙耳机"));
        page.findViewById(R.id.sale_order).performClick();
        assertEquals("耳机 2/1", lastAsked(4));
        assertFalse(texts(page).contains("连衣裙"));
    }
}
