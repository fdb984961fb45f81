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

    private static String lastAsked() {
        List<Map<String, String>> all = StubServer.received("/item/searchList");
        Map<String, String> p = all.isEmpty() ? Map.of() : all.get(all.size() - 1);
        return p.get("keyWord") + " " + p.get("type") + "/" + p.get("pageNo");
    }

    @Test
    public void newSearchKeepsTheChosenSort() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuanSearchDetailActivity.class)
                .putExtra(ViewHelper.KEY_STR, "装");
        QuanSearchDetailActivity page = Robolectric.buildActivity(QuanSearchDetailActivity.class, intent).setup().get();
        waitFor(() -> page.findViewById(R.id.sale_order) != null);
        assertEquals("装 1/1", lastAsked());
        assertTrue(StubServer.received("/myLog/userAction").stream().anyMatch(p -> "YQ32装".equals(p.get("serviceId"))));
        page.findViewById(R.id.sale_order).performClick();
        waitFor(() -> "装 2/1".equals(lastAsked()));
        waitForRequests(); // the sort tab's reply is in before the new search

        ((EditText) page.findViewById(R.id.edit)).setText("耳机");
        page.findViewById(R.id.search_btn).performClick();
        waitFor(() -> texts(page).contains("蓝牙耳机"));
        waitForRequests();
        // the new keyword is first asked for with the sort tab chosen before
        assertEquals("2", StubServer.received("/item/searchList").stream()
                .filter(p -> "耳机".equals(p.get("keyWord"))).findFirst().get().get("type"));
        assertFalse(texts(page).contains("连衣裙"));
    }
}
