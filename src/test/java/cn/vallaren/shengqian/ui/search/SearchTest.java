/*
 * Checks the app's search flow end to end under Robolectric, against StubServer's canned replies:
 * opening search from the home page, searching a word, the results list and its sort buttons,
 * keyword chips, typed suggestions, the no-result page, long history words and a copied title
 * offered on the clipboard. openSearchPage, search and results chain into one path from the home
 * page to the results screen, and each helper waits until the needed request has reached
 * StubServer. sales reads the shown sales figures from a view's text, and asked turns every
 * recorded goods request into a "type/pageNo" string in the order received. The tests rely on
 * waitFor and waitForRequests from AppTestCase to let asynchronous replies arrive before
 * asserting.
 */
package cn.vallaren.shengqian.ui.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.ClipboardHelper;
import cn.vallaren.shengqian.ui.SearchActivity;
import cn.vallaren.shengqian.ui.history.SearchHistory;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.view.ViewHelper;

public class SearchTest extends AppTestCase {

    /** Home's search bar → SearchActivity with its hot words. */
    private Activity openSearchPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search bar may appear only after the home page has loaded, so the test waits before
        // clicking it.
        waitFor(() -> main.findViewById(R.id.search_top) != null);
        main.findViewById(R.id.search_top).performClick();
        // The click starts the search page by intent; the wait makes sure main has started an
        // activity before startNext takes it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity().getComponent() != null);
        Activity searchPage = startNext(main);
        assertTrue(searchPage instanceof SearchActivity);
        // The word is expected among the hot words from the stub server, so seeing it means the
        // page's first reply has been shown.
        waitFor(() -> texts(searchPage.findViewById(R.id.searchlayout)).contains("连衣裙"));
        return searchPage;
    }

    private static Activity results(Activity searchPage) {
        // Waits until the search page has started the results screen and that screen's first goods
        // request has reached the stub server, then lets time pass so the reply can be shown.
        waitFor(() -> shadowOf(searchPage).peekNextStartedActivity().getComponent() != null);
        Activity results = startNext(searchPage);
        waitFor(() -> !StubServer.received("/item/searchList").isEmpty());
        passTime(100);
        return results;
    }

    /** The word typed on the search page and searched: the results screen. */
    private Activity search(String word) {
        Activity searchPage = openSearchPage();
        ((EditText) searchPage.findViewById(R.id.edittext)).setText(word);
        searchPage.findViewById(R.id.ok_search).performClick();
        return results(searchPage);
    }

    private static List<Integer> sales(View list) {
        List<Integer> out = new ArrayList<>();
        // Collects every number after the 销量: label in all text under the view, in text order; for
        // example "销量:30 … 销量:5" gives [30, 5].
        Matcher matcher = Pattern.compile("销量:(\\d+)").matcher(texts(list));
        while (matcher.find()) out.add(Integer.parseInt(matcher.group(1)));
        return out;
    }

    private static Map<String, String> last(String path) {
        List<Map<String, String>> all = StubServer.received(path);
        // An empty list for path makes get(-1) throw, so this is only meaningful once a request
        // has been recorded.
        return all.get(all.size() - 1);
    }

    private static List<String> asked(String param) {
        List<String> out = new ArrayList<>();
        // Each goods request becomes its type, a slash and the asked parameter; the first page of
        // the default sort, for example, reads "1/1".
        for (Map<String, String> request : StubServer.received("/item/searchList")) out.add(request.get("type") + "/" + request.get(param));
        return out;
    }

    @Test
    public void resultsPageAndChangeSort() {
        Activity results = search("装");
        View list = results.findViewById(R.id.recyclerView);
        // The list asks for page 2 after page 1, so waiting for "1/2" means both pages have been
        // requested.
        waitFor(() -> asked("pageNo").contains("1/2"));
        waitForRequests();
        // The searched word is sent unchanged to /media/searchKey.
        assertEquals("装", StubServer.received("/media/searchKey").get(0).get("searchKey"));
        // 15 goods: page 1 holds them all, page 2 is empty and ends the list
        List<Integer> byDefault = sales(list);
        assertEquals(15, byDefault.size());
        assertEquals(List.of("1/1", "1/2"), asked("pageNo"));
        assertTrue(texts(results.findViewById(R.id.relativeKey)).length() > 0);

        results.findViewById(R.id.sale_order).performClick();
        List<Integer> sorted = new ArrayList<>(byDefault);
        sorted.sort((a, b) -> b - a);
        // The stub's default order must differ from the high-to-low order, otherwise the wait
        // below would pass without any re-sort.
        assertNotEquals(byDefault, sorted);
        waitFor(() -> sales(list).equals(sorted));
        // The third goods request is the sales sort's first page: type 2, page 1.
        assertEquals("2/1", asked("pageNo").get(2));
        // a keyword chip searches its word
        TextView chip = ((ViewGroup) results.findViewById(R.id.relativeKey)).getChildAt(0).findViewById(R.id.text);
        String word = chip.getText().toString();
        chip.performClick();
        waitFor(() -> word.equals(last("/item/searchList").get("keyWord")));
        // The chip's word also replaces the text in the results screen's search box.
        assertEquals(word, ((EditText) results.findViewById(R.id.edit)).getText().toString());
    }

    @Test
    public void lateReplyOfALeftSortIsNotFiledUnderTheShownOne() {
        Activity results = search("装");
        View list = results.findViewById(R.id.recyclerView);
        waitFor(() -> asked("pageNo").contains("1/2"));
        waitForRequests();
        List<Integer> byDefault = sales(list);
        // back to the default sort before the sales reply comes
        results.findViewById(R.id.sale_order).performClick();
        results.findViewById(R.id.default_order).performClick();
        waitFor(() -> asked("pageNo").contains("2/1"));
        waitForRequests();
        assertEquals(byDefault, sales(list));
        results.findViewById(R.id.sale_order).performClick();
        // A second sales tap has to send a fresh "2/1" request, so the dropped sales reply is not
        // taken as already loaded.
        waitFor(() -> asked("pageNo").lastIndexOf("2/1") > asked("pageNo").indexOf("2/1"));
        // Waits until the sales reply is shown, its first sale reading 8800.
        waitFor(() -> sales(list).get(0) == 8800);
    }

    @Test
    public void lateReplyOfTheLastSearchIsNotFiledUnderTheNewOne() {
        Activity results = search("装");
        waitFor(() -> asked("pageNo").contains("1/2"));
        waitForRequests();
        // a keyword chip starts a new search before the sales reply comes
        results.findViewById(R.id.sale_order).performClick();
        TextView chip = ((ViewGroup) results.findViewById(R.id.relativeKey)).getChildAt(0).findViewById(R.id.text);
        String word = chip.getText().toString();
        chip.performClick();
        waitForRequests(); // the keyword's landing-page check, which then asks for goods
        waitForRequests();
        // The chip's first goods request must already use the sales sort chosen before it, on page
        // 1.
        Map<String, String> first = StubServer.received("/item/searchList").stream()
                .filter(p -> word.equals(p.get("keyWord"))).findFirst().get();
        assertEquals("2/1", first.get("type") + "/" + first.get("pageNo"));
    }

    @Test
    public void failedGoodsReplyLetsTheSortAskAgain() {
        // The first goods request gets a 500 status with an empty body.
        StubServer.answerNext("/item/searchList", 500, "");
        Activity results = search("装");
        waitForRequests();
        results.findViewById(R.id.sale_order).performClick();
        waitForRequests();
        results.findViewById(R.id.default_order).performClick();
        waitForRequests();
        // After the failed reply, going back to the default sort must ask for "1/1" again, later
        // than the first failed request.
        assertTrue(asked("pageNo").lastIndexOf("1/1") > 0);
    }

    @Test
    public void typingOnTheResultsScreenSuggestsAndATapSearchesIt() {
        Activity results = search("装");
        EditText edit = results.findViewById(R.id.edit);
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        edit.setText("耳机");
        ListView relate = results.findViewById(R.id.relateSearch);
        // Suggestions for the typed text come from /sug with it as q; the list shows once it has
        // rows.
        waitFor(() -> relate.getVisibility() == View.VISIBLE && relate.getChildCount() > 0);
        assertEquals("耳机", last("/sug").get("q"));
        String picked = texts(relate.getChildAt(0)).trim();
        relate.getChildAt(0).performClick();
        // Tapping a row searches the row's whole text, hides the list and makes that text the
        // newest history entry.
        waitFor(() -> picked.equals(last("/item/searchList").get("keyWord")));
        assertEquals(View.GONE, relate.getVisibility());
        assertEquals(picked, SearchHistory.getHistory().get(SearchHistory.getHistory().size() - 1));
    }

    @Test
    public void noResultShowsTheNoResultRowAndRecommendations() {
        // the server maps this word to a landing page that needs no login: its goods are listed
        Activity results = search("品牌特卖");
        // The no-result row and the recommendations header both show, with six recommended goods
        // counted by their sales labels.
        waitFor(() -> texts(results).contains(results.getString(R.string.res2_no_result)));
        assertTrue(texts(results).contains(results.getString(R.string.goods_recommend)));
        assertEquals(6, sales(results.findViewById(R.id.recyclerView)).size());
    }

    @Test
    public void longHistoryKeywordIsShownShortAndSearchedWhole() {
        // The word has 11 characters; its history chip shows the first 9 followed by "...".
        String word = "纯棉宽松短袖T恤女夏装";
        SearchHistory.addHistory(word);
        // getHistory can be null until the history has been loaded, hence the null check.
        waitFor(() -> SearchHistory.getHistory() != null && SearchHistory.getHistory().contains(word));
        Activity searchPage = openSearchPage();
        clickText(searchPage, "纯棉宽松短袖T恤女...");
        waitForRequests();
        // Tapping the shortened chip still sends the whole word.
        assertEquals(word, last("/media/searchKey").get("searchKey"));
    }

    @Test
    public void copiedTitleIsOfferedAndSearched() {
        ClipboardHelper.copyToClipboard("夏季连衣裙 包邮");
        Activity searchPage = openSearchPage();
        // Opening the search page offers the copied text in a popup window.
        View prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(texts(prompt).contains("夏季连衣裙 包邮"));
        assertEquals(0.7f, searchPage.getWindow().getAttributes().alpha, 0.01f); // the page behind is dimmed
        prompt.findViewById(R.id.preSearchText).performClick();
        // The tap on the offered text restores the page behind to full alpha.
        assertEquals(1f, searchPage.getWindow().getAttributes().alpha, 0.01f);
        Activity results = results(searchPage);
        // The results screen receives the copied text under KEY_STR.
        assertEquals("夏季连衣裙 包邮", results.getIntent().getStringExtra(ViewHelper.KEY_STR));
        // The clipboard is left holding an empty string once the text has been used.
        assertEquals("", RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class)
                .getPrimaryClip().getItemAt(0).getText().toString());
    }
}
