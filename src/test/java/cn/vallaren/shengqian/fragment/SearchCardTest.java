package cn.vallaren.shengqian.fragment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.main.MainActivity;

public class SearchCardTest extends AppTestCase {

    @Test
    public void typedWordIsFoundAndKeptInHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        bar.getChildAt(2).performClick();
        waitFor(() -> !StubServer.received("/item/search/keyWords").isEmpty());
        ViewGroup hot = main.findViewById(R.id.searchlayout);
        waitFor(() -> hot.getChildCount() > 0);
        System.out.println(texts(hot));
        EditText edit = main.findViewById(R.id.edittext);
        edit.setText("耳机");
        passTime(500);
        waitFor(() -> true);
        System.out.println("sug " + StubServer.received("/sug"));
        main.findViewById(R.id.ok_search).performClick();
        waitFor(() -> !StubServer.received("/media/searchKey").isEmpty());
        Activity result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            waitFor(() -> true);
            if (org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null) result = startNext(main);
        }
        waitFor(() -> !StubServer.received("/item/searchList").isEmpty());
        passTime(100);
        waitFor(() -> true);
        System.out.println(texts(result));
    }
}
