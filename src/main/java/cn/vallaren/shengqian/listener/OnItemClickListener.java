/*
 * Callback interface that receives an int position through onClick.
 */
package cn.vallaren.shengqian.listener;

public interface OnItemClickListener {
    void onClick(int position);
}
