/*
 * Parcelable callback that receives a Context through onFinish.
 */
package cn.vallaren.shengqian.listener;

import android.content.Context;
import android.os.Parcelable;

public interface OnFinishListener extends Parcelable {
    void onFinish(Context context);
}
