/* Stand-in for the design library's AppBarLayout: stacks its children vertically. Its Behavior is the one a
 * CoordinatorLayout child may be given; nothing collapses in this stand-in. */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * This is empty, unlike the library's Behavior, which scrolls the bar.
     */
    public static class Behavior extends CoordinatorLayout.Behavior {
        public Behavior() {
        }
    }
}
