/*
 * Tests the search tab, bottom bar child 2, with Robolectric and StubServer. openSearchTab builds
 * MainActivity through a kept controller and waits for the hot words. A search starts a result
 * screen, which results opens and waits on until its goods show; comeBack finishes it and pauses
 * and resumes main so the tab shows its history. Tests cover typed searches, suggestions, clearing
 * history, replies that do not parse and the super search tab.
 */
package cn.vallaren.shengqian.fragment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.view.ViewHelper;

public class SearchCardTest extends AppTestCase {
    /**
     * Kept so comeBack can pause and resume main.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void openSearchTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        // searchlayout holds the hot words and fills once their reply is in.
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.searchlayout)).getChildCount() > 0);
    }

    private Activity results() {
        // Robolectric's peekNextStartedActivity leaves the intent queued, so startNext can still
        // take it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity().getComponent() != null);
        Activity result = startNext(main);
        // Results count as ready once searchList was requested and a text with 元券 is shown.
        waitFor(() -> !StubServer.received("/item/searchList").isEmpty() && texts(result).contains("元券"));
        return result;
    }

    private void comeBack(Activity result) {
        result.finish();
        // Pause and resume bring main back to the front so the tab shows the updated history.
        controller.pause().resume();
    }

    @Test
    public void typedWordIsFoundAndKeptInHistory() {
        openSearchTab();
        assertTrue(texts(main.findViewById(R.id.searchlayout)).contains("蓝牙耳机"));
        EditText edit = main.findViewById(R.id.edittext);
        edit.setText("耳机");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity result = results();
        assertEquals("耳机", result.getIntent().getStringExtra(ViewHelper.KEY_STR));
        assertTrue(texts(result).contains("头戴降噪耳机"));
        comeBack(result);
        assertEquals(View.VISIBLE, main.findViewById(R.id.historySearchLinear).getVisibility());
        // One line per kept word, each ending with a newline.
        assertEquals("耳机\n", texts(main.findViewById(R.id.historySearchKeyContainer)));
    }

    @Test
    public void suggestionTapSearchesItAndHistoryClears() {
        openSearchTab();
        ((EditText) main.findViewById(R.id.edittext)).setText("耳机");
        ListView relate = main.findViewById(R.id.relateSearch);
        // Typing alone asks for suggestions; the list shows once rows are filled.
        waitFor(() -> relate.getVisibility() == View.VISIBLE && relate.getChildCount() > 0);
        // While suggestions show, the hot words are hidden.
        assertEquals(View.GONE, main.findViewById(R.id.hotSearch).getVisibility());
        assertTrue(texts(relate).contains("蓝牙耳机"));
        relate.getChildAt(0).performClick();
        Activity result = results();
        String picked = result.getIntent().getStringExtra(ViewHelper.KEY_STR);
        // The search word is the tapped row's text, trimmed.
        assertEquals(texts(relate.getChildAt(0)).trim(), picked);
        comeBack(result);
        assertEquals(picked + "\n", texts(main.findViewById(R.id.historySearchKeyContainer)));
        main.findViewById(R.id.deleteHistory).performClick();
        // Deleting asks in a dialog; Robolectric's ShadowDialog gives the last dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.historySearchLinear).getVisibility());
    }

    @Test
    public void repliesThatDoNotParseFallBackToHotWordsAndResults() {
        openSearchTab();
        EditText edit = main.findViewById(R.id.edittext);
        edit.setText("耳");
        ListView relate = main.findViewById(R.id.relateSearch);
        waitFor(() -> relate.getVisibility() == View.VISIBLE);
        // The first word's suggestion request must finish so the HTML reply reaches the second
        // word's request.
        waitForRequests();
        StubServer.answerNext("/sug", 200, "<html>busy</html>");
        edit.setText("耳机");
        waitForRequests();
        // An unparsable suggestion reply hides the list and falls back to the hot words.
        assertEquals(View.GONE, relate.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.hotSearch).getVisibility());
        // A bad reply here too still opens results with the typed word.
        StubServer.answerNext("/media/searchKey", 200, "<html>busy</html>");
        main.findViewById(R.id.ok_search).performClick();
        assertEquals("耳机", results().getIntent().getStringExtra(ViewHelper.KEY_STR));
    }

    @Test
    public void superSearchTabSearchesAsSuper() {
        openSearchTab();
        // ll_two is the super search tab; choosing it hides fl_content.
        main.findViewById(R.id.ll_two).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.fl_content).getVisibility());
        ((EditText) main.findViewById(R.id.edittext)).setText("耳机");
        main.findViewById(R.id.ok_search).performClick();
        Activity result = results();
        // isSuperSearch is sent as the text true.
        assertEquals("true", StubServer.received("/item/searchList").get(0).get("isSuperSearch"));
        assertEquals(View.GONE, result.findViewById(R.id.hot_order).getVisibility());
    }
}
