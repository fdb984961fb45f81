/*
 * Colors the first occurrence of key inside value and puts the styled text on the TextView. When
 * either string is empty or key does not occur in value, the view's text is left as it was.
 */
package cn.vallaren.shengqian.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/** * 根据keys相匹配 给value增加高亮  */
public class TextHighlighter {

    /**
     * @param view 被高亮的View
     * @param key   用来匹配的key
     * @param value 需要高亮的 value
     * @param color 高亮的颜色
     */
    public static void highlight(TextView view, String key, String value, int color) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (TextUtils.isEmpty(value) || value.contains(key)) {

            // indexOf finds only the first match; for example, key "ab" in "xabab" gives start 1
            // and end 3, so the second "ab" stays uncolored.
            int start = value.indexOf(key);
            int end = start + key.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(value);
            // The span is set with SPAN_INCLUSIVE_INCLUSIVE, so text later inserted at either edge
            // of the colored range takes the color too.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // 为key所在的字符添加ForegroundColorSpan
            builder.setSpan(colorSpan,
                    start, // 这段字符串的开头 这里我们从前面找这个key的位置
                    end, // 这段字符串的结尾
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // 将这段SpannableStringBuilder设置到TextView中
            view.setText(builder);
        }
    }
}
