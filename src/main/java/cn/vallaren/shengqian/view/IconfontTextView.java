/*
 * TextView that, in every constructor, loads the iconfont.ttf font from the app's assets and sets
 * it as the typeface, so any text it shows is drawn with that font.
 */
package cn.vallaren.shengqian.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconfontTextView extends TextView {

    public IconfontTextView(Context context) {
        super(context);
        applyIconfont(context);
    }

    public IconfontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconfont(context);
    }

    public IconfontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyIconfont(context);
    }

    private void applyIconfont(Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
        setTypeface(typeface);
    }
}
