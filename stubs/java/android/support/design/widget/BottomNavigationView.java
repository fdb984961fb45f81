/* Stand-in for the design library's BottomNavigationView: a row with one item per entry of the menu resource
 * that its app:menu attribute names, each the entry's icon over its title. Tapping an item calls the
 * OnNavigationItemSelectedListener and, if that returns true, selects the item (checked state, larger title).
 * In shifting mode only the selected item shows its title. */
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomNavigationView extends LinearLayout {
    private final Menu menu;
    private OnNavigationItemSelectedListener listener;
    private int selectedIndex;
    protected float largeTextSize = 14, smallTextSize = 12;
    protected boolean shiftingMode;

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new PopupMenu(context, this).getMenu();
        int menuAttr = context.getResources().getIdentifier("menu", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{menuAttr});
        int menuRes = a.getResourceId(0, 0);
        a.recycle();
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }
        // Shifting mode here only hides the titles of unselected items, whereas the design library
        // also widens the selected item and animates the change.
        shiftingMode = menu.size() > 3;
        TypedValue primary = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true);
        ColorStateList titleColors = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{primary.data, 0xFF999999});
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            ItemView itemView = new ItemView(context);
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(item.getIcon());
            icon.setDuplicateParentStateEnabled(true);
            LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
            iconParams.topMargin = iconSize / 3;
            itemView.addView(icon, iconParams);
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setTextColor(titleColors);
            title.setDuplicateParentStateEnabled(true);
            itemView.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int index = i;
            itemView.setOnClickListener(v -> select(index));
            addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        refreshItems();
    }

    /** An item: its checked state shows in its icon's and title's state lists. */
    private static class ItemView extends LinearLayout implements Checkable {
        private boolean checked;

        ItemView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            refreshDrawableState();
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            return checked ? mergeDrawableStates(state, new int[]{android.R.attr.state_checked}) : state;
        }
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** What a tap on the item at index does. */
    protected void select(int index) {
        if (listener == null || listener.onNavigationItemSelected(menu.getItem(index))) {
            // Only the item view is checked; the menu's MenuItem stays unchecked, unlike the
            // design library, which checks the selected MenuItem.
            selectedIndex = index;
            refreshItems();
        }
    }

    protected void refreshItems() {
        for (int i = 0; i < getChildCount(); i++) {
            ItemView itemView = (ItemView) getChildAt(i);
            boolean selected = i == selectedIndex;
            itemView.setChecked(selected);
            TextView title = (TextView) itemView.getChildAt(1);
            title.setTextSize(selected ? largeTextSize : smallTextSize);
            title.setVisibility(shiftingMode && !selected ? INVISIBLE : VISIBLE);
        }
    }
}
