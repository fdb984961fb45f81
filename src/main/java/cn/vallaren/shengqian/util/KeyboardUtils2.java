package cn.vallaren.shengqian.util;

import android.content.Context;
import android.widget.EditText;

/**
 * 输入框的软键盘
 */
public class KeyboardUtils2 {

    public static void showKeyboard(Context context, EditText editText) {
        KeyboardUtils.toggleSoftKeyboard(editText, true);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        KeyboardUtils.toggleSoftKeyboard(editText, false);
    }
}
