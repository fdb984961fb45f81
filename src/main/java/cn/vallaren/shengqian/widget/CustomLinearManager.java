/*
 * A LinearLayoutManager subclass that adds no behavior of its own; each constructor forwards its
 * arguments unchanged to the matching superclass constructor.
 */
package cn.vallaren.shengqian.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The search screen's layout manager: a plain LinearLayoutManager.
 */
public class CustomLinearManager extends LinearLayoutManager {

    public CustomLinearManager(Context context) {
        super(context);
    }

    public CustomLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
