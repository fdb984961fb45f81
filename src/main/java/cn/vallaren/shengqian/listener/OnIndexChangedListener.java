/*
 * Callback interface that receives an int index through onIndexChanged.
 */
package cn.vallaren.shengqian.listener;

public interface OnIndexChangedListener {
    void onIndexChanged(int index);
}
