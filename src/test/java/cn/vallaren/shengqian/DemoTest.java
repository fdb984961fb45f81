/*
 * Robolectric tests that start the demo activities and check their views. The first test taps the
 * fourth of ten tab views, checks that the ViewPager moves to page 3, and checks that the shown
 * texts include that page's label and its first list row. The second test taps the search-type
 * view and checks that SearchTypeActivity is started.
 */
package cn.vallaren.shengqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.vallaren.shengqian.ui.SearchTypeActivity;
import cn.vallaren.shengqian.ui.demo.Demo2Activity;
import cn.vallaren.shengqian.ui.demo.DemoActivity;

/** The demo screens open and show their lists. */
public class DemoTest extends AppTestCase {

    @Test
    public void demoShowsTabsAndAListPerTab() {
        Activity demo = Robolectric.setupActivity(DemoActivity.class);
        ViewGroup tabs = demo.findViewById(R.id.container);
        ViewPager pager = demo.findViewById(R.id.viewPager);
        assertEquals(10, tabs.getChildCount());
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        // texts collects only visible text views, so the match proves the page's content is on
        // screen and not only built.
        String shown = texts(demo);
        assertTrue(shown, shown.contains("分类：3") && shown.contains("item --- 0"));
    }

    @Test
    public void demo2OpensTheCategoriesScreen() {
        Activity demo2 = Robolectric.setupActivity(Demo2Activity.class);
        demo2.findViewById(R.id.search_type).performClick();
        assertEquals(SearchTypeActivity.class.getName(), shadowOf(demo2).getNextStartedActivity().getComponent().getClassName());
    }
}
