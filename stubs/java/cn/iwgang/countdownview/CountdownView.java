/* Stand-in for iwgang's CountdownView: the app only finds it in a layout and starts no countdown on it,
 * so it is a plain text view. */
package cn.iwgang.countdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {
    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
