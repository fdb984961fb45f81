/*
 * Tests the categories tab, bottom bar child 1, and SearchTypeActivity, opened from the home's
 * category search box with the same two columns. openCategoriesTab stores wel_sex 2, opens the
 * tab, waits for five categories in the left column and passes 100 ms before keeping both columns
 * in fields. Tapping a row must highlight it and scroll the right list so that category's section
 * is first; tapping a keyword starts SearchSpecificActivity with it. Replies that do not parse,
 * have no list or are null must show the error panel.
 */
package cn.vallaren.shengqian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.EventActions;
import cn.vallaren.shengqian.model.holder.IntHolder;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.SearchTypeActivity;
import cn.vallaren.shengqian.ui.search.SearchSpecificActivity;
import cn.vallaren.shengqian.view.ViewHelper;

/** The categories tab (SearchTypeFragment) and its twin SearchTypeActivity. */
public class SearchTypeTest extends AppTestCase {
    /**
     * Set in openCategoriesTab and used by every test's taps and checks.
     */
    private Activity main;
    /**
     * The category column; each row holds a name view.
     */
    private ViewGroup left;
    /**
     * The keyword sections, one per category and in the same order as left.
     */
    private RecyclerView right;

    @Before
    public void openCategoriesTab() {
        PrefsStore.putInt(null, "wel_sex", 2);
        main = openTab(1);
        // left_layout may not exist until the tab's view is made, so it is checked for null before
        // its rows are counted.
        waitFor(() -> main.findViewById(R.id.left_layout) != null
                && ((ViewGroup) main.findViewById(R.id.left_layout)).getChildCount() == 5);
        // Runs work posted for up to 100 ms before any tap.
        passTime(100);
        left = main.findViewById(R.id.left_layout);
        // Found through the left column's grandparent, the layout holding both columns, so this is
        // the list beside it and not another recyclerView in main.
        right = ((View) left.getParent().getParent()).findViewById(R.id.recyclerView); // beside the left column
    }

    @Test
    public void tappedCategoryShowsItsKeywordsAndAKeywordSearches() {
        assertTrue(texts(left).startsWith("女装\n男装\n美食\n数码\n家居"));
        // Row 0 starts highlighted.
        assertTrue(left.getChildAt(0).isActivated());
        tapRow(1); // 男装
        // The tapped category's section is now first: its index 1 is the first visible position.
        assertEquals(1, firstShown(right));
        assertTrue(left.getChildAt(1).isActivated());
        assertFalse(left.getChildAt(0).isActivated());
        View section = right.getChildAt(1);
        // A section starts with its category name, then its keywords.
        assertTrue(texts(section).startsWith("男装\n衬衫\n"));
        TextView key = withText(section, "牛仔裤");
        key.performClick();
        Intent search = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SearchSpecificActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("牛仔裤", search.getStringExtra(ViewHelper.KEY_STR));
    }

    @Test
    public void tappingTheSelectedCategoryAgainKeepsItHighlighted() {
        tapRow(1);
        tapRow(1); // the list is already there: no scroll follows
        assertTrue(left.getChildAt(1).isActivated());
    }

    @Test
    public void reloadHighlightsTheFirstCategory() {
        tapRow(3);
        // Counted before the event so the wait needs a new request.
        int before = StubServer.received("/category/search").size();
        EventBus.getDefault().post(new IntHolder(EventActions.CHANGE_SEX)); // as a login posts
        // The reload must refill five rows and move the highlight back to row 0.
        waitFor(() -> StubServer.received("/category/search").size() > before && left.getChildCount() == 5
                && left.getChildAt(0).isActivated());
        assertEquals(0, firstShown(right));
    }

    @Test
    public void twinActivityKeepsTapAndListInStep() {
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(0).performClick();
        main.findViewById(R.id.search_type).performClick(); // the home's category-search box
        Activity twin = startNext(main);
        assertTrue(twin instanceof SearchTypeActivity);
        ViewGroup twinLeft = twin.findViewById(R.id.left_layout);
        waitFor(() -> twinLeft.getChildCount() == 5);
        // The same 100 ms pass as in setup, before tapping.
        passTime(100);
        twinLeft.getChildAt(1).findViewById(R.id.name).performClick();
        RecyclerView twinRight = twin.findViewById(R.id.recyclerView);
        assertEquals(1, firstShown(twinRight));
        // In the twin the name view is activated, where the fragment's tests check the row itself.
        assertTrue(twinLeft.getChildAt(1).findViewById(R.id.name).isActivated());
        withText(twinRight.getChildAt(1), "衬衫").performClick();
        assertEquals("衬衫", Shadows.shadowOf(twin).getNextStartedActivity().getStringExtra(ViewHelper.KEY_STR));
    }

    @Test
    public void replyThatDoesNotParseOrHasNoListShowsTheErrorPanel() {
        // The tab opened in setup already sent one category request, so this reply goes to the
        // second activity's, number 2.
        StubServer.answerNext("/category/search", 200, "<html>busy</html>");
        Activity second = openTab(1);
        waitFor(() -> StubServer.received("/category/search").size() == 2);
        waitForRequests();
        View error = second.findViewById(R.id.searchNetError);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The first retry gets a reply without a list and keeps the panel.
        StubServer.answerNext("/category/search", 200, "{\"code\":200}"); // no list
        second.findViewById(R.id.refresh_search_btn).performClick();
        waitForRequests();
        assertEquals(View.VISIBLE, error.getVisibility());
        // The second retry gets the usual reply: panel hidden, five rows.
        second.findViewById(R.id.refresh_search_btn).performClick();
        waitForRequests();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(5, ((ViewGroup) second.findViewById(R.id.left_layout)).getChildCount());
    }

    @Test
    public void twinShowsItsErrorViewForAReplyThatParsesToNoModel() {
        // A body of null parses to no model.
        StubServer.answerNext("/category/search", 200, "null");
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(0).performClick();
        main.findViewById(R.id.search_type).performClick();
        Activity twin = startNext(main);
        waitForRequests();
        assertEquals(View.VISIBLE, twin.findViewById(R.id.searchNetError).getVisibility());
    }

    private void tapRow(int index) {
        // The click goes to the row's name view, not the row.
        left.getChildAt(index).findViewById(R.id.name).performClick();
    }

    private static int firstShown(RecyclerView list) {
        // Assumes the list uses a LinearLayoutManager; gives the first visible position.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }
}
