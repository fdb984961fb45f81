/*
 * Wraps one DimPopupWindow that is set up once from the Builder's content view, focusable flag and
 * outside-touch flag. Every show call measures the anchor again and resizes the same window before
 * showing it, and dismiss closes that window.
 */
package cn.vallaren.shengqian.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.vallaren.shengqian.ui.DimPopupWindow;

/**
 * Popup built by its Builder; show(anchor) lays it full width below the anchor, down to the
 * bottom of the screen.
 */
public class CustomPopup {

    private final DimPopupWindow window;

    private CustomPopup(Builder builder) {
        // WRAP_CONTENT is only the starting height, because show replaces it with a measured
        // height on every call.
        window = new DimPopupWindow(builder.contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable);
        window.setOutsideTouchable(builder.outsideTouchable);
    }

    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: on a 1920-pixel-tall display, an anchor whose top is at y 200 and which is 120
        // tall leaves 1920 - 200 - 120 = 1600 pixels.
        window.setHeight(anchor.getResources().getDisplayMetrics().heightPixels - location[1] - anchor.getHeight());
        window.showAtAnchor(anchor, 0);
    }

    public void dismiss() {
        window.dismiss();
    }

    public static class Builder {
        private View contentView;
        private boolean focusable;
        private boolean outsideTouchable;

        public Builder(Context context) {
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CustomPopup build() {
            return new CustomPopup(this);
        }
    }
}
