/*
 * Callback interface with a single no-argument onRefresh method.
 */
package cn.vallaren.shengqian.listener;

public interface OnRefreshListener {
    void onRefresh();
}
