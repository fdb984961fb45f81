/* Stand-in for BottomNavigationViewEx (com.ittianyu): the BottomNavigationView stand-in with setters for its
 * item icons and titles, selection by index, shifting mode and animation. */
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class BottomNavigationViewEx extends BottomNavigationView {
    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shifting mode, in which only the selected item shows its title. */
    public void enableShiftingMode(boolean enable) {
        shiftingMode = enable;
        refreshItems();
    }

    /** The selection animation. This stand-in does not animate, so there is nothing to turn off. */
    public void enableAnimation(boolean enable) {
    }

    /** Icon width and height, in dp. */
    public void setIconSize(float width, float height) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams lp = icon(i).getLayoutParams();
            lp.width = dp2px(getContext(), width);
            lp.height = dp2px(getContext(), height);
            icon(i).setLayoutParams(lp);
        }
    }

    /** Space above each icon, in pixels. */
    public void setIconsMarginTop(int marginTop) {
        for (int i = 0; i < getChildCount(); i++) {
            MarginLayoutParams lp = (MarginLayoutParams) icon(i).getLayoutParams();
            lp.topMargin = marginTop;
            icon(i).setLayoutParams(lp);
        }
    }

    private android.view.View icon(int index) {
        return ((ViewGroup) getChildAt(index)).getChildAt(0);
    }

    /** Title size of the selected item, in sp. */
    public void setLargeTextSize(float sp) {
        largeTextSize = sp;
        refreshItems();
    }

    /** Title size of the other items, in sp. */
    public void setSmallTextSize(float sp) {
        smallTextSize = sp;
        refreshItems();
    }

    /** Selects the item at index as a tap on it does. */
    public void setCurrentItem(int index) {
        select(index);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
