/*
 * Shows the shop web page from R.string.shop_url in a WhynotWebView. Both the back icon and the
 * system back key first step back through the page's history. Only when there is no page left to
 * go back to do they fall through to the activity's normal close.
 */
package cn.vallaren.shengqian.ui;

import android.view.View;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.WhynotWebView;

/**
 * 我的店铺：与店铺页同一网页，返回时先后退网页
 */
public class ShopActivity extends BaseActivity {
    private WhynotWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.shop;
    }

    @Override
    protected void initView() {
        webView = findView(R.id.webview);
        ViewHelper.openUrl(this, getString(R.string.shop_url), webView, null, null);
    }

    @Override
    protected void loadData(int msg) {

    }

    @Override
    public void handleResult(ResponseResult result) {

    }

    @Override
    public void onClick(View v) {
        // Other clicks, and the back icon when there is no web history left, go to super.onClick.
        if (v.getId() == R.id.back_icon && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
