/*
 * Shows or hides the soft keyboard for a view through InputMethodManager. The two EditText helpers
 * forward to toggleSoftKeyboard and ignore their context argument.
 */
package cn.vallaren.shengqian.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示/隐藏
 */
public class KeyboardUtils {

    public static void toggleSoftKeyboard(View view, boolean show) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // Focus comes first, because showSoftInput acts on the view that has focus.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        toggleSoftKeyboard(editText, true);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        toggleSoftKeyboard(editText, false);
    }
}
