/*
 * A fragment that shows one web page, the shop URL from string resources, and lets its host step
 * back through that page's history before leaving.
 */
package cn.vallaren.shengqian.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.WhynotWebView;

/**
 * 店铺页：网页
 */
public class ShopTypeFragment extends Fragment {

    private WhynotWebView webView;

    /**
     * Android recreates fragments through this public no-argument constructor.
     */
    public ShopTypeFragment() {
        // Required empty public constructor
    }

    /** MainActivity's call passes two arguments that the shop page does not read. */
    public static ShopTypeFragment newInstance(String param1, String param2) {
        return new ShopTypeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_shop, container, false);
        webView = mainView.findViewById(R.id.webview);
        ViewHelper.openUrl(getActivity(), getString(R.string.shop_url), webView, null, null);
        return mainView;
    }

    /**
     * 网页可后退时后退并返回true
     */
    public boolean goBack() {
        // webView is assigned only in onCreateView, so call this after the view exists; a false
        // result leaves the back press to the caller.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
