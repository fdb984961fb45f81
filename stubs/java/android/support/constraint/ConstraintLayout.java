/* Stand-in for ConstraintLayout: a RelativeLayout (children are placed with RelativeLayout's rules, not with
 * constraints). */
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstraintLayout extends RelativeLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
