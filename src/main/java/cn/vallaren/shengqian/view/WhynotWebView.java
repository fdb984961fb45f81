/*
 * A WebView that applies one fixed setup from each constructor. It hides scrollbars, turns on
 * JavaScript, DOM storage and the app cache, enables wide viewport with overview mode, and
 * registers a JavaScript object named invokeAndroid. Pages call its skipOnClick overloads, which
 * fill a missing id or url with "" and pass them on to onSkip. Load progress drives the shared
 * LoadingDialog: it is shown at exactly 10 percent and dismissed at 100. The page client logs url
 * loads and page starts, then defers to the default behavior.
 */
package cn.vallaren.shengqian.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.vallaren.shengqian.util.LogUtils;

public class WhynotWebView extends WebView {
	private Context context;
	private boolean isInit = false;

	public WhynotWebView(Context context) {
		super(context);
		init();
	}

	public WhynotWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WhynotWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		context = getContext();
		// 去掉水平滚动条
		this.setHorizontalScrollBarEnabled(false);
		// 去掉垂直滚动条
		this.setVerticalScrollBarEnabled(false);
		// 设置焦点
		this.requestFocus();

		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 开启缓存机制
		webSettings.setAppCacheEnabled(true);

		try {
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
			webSettings.setUseWideViewPort(true);
			webSettings.setUseWideViewPort(true);// 方便支持viewport
			webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Page scripts reach JsBridge as invokeAndroid.<method>(...). Only methods annotated with
		// @JavascriptInterface can be called.
		this.addJavascriptInterface(new JsBridge(), "invokeAndroid");

		this.setWebViewClient(new PageWebViewClient());

		this.setWebChromeClient(new ProgressChromeClient());
		this.setFocusable(true);

	}

	/**
	 * A non-numeric type makes Integer.valueOf throw NumberFormatException inside the bridge call.
	 */
	public void onSkip(String type, String id, String url) {
		// only parses the jump type; no jump is handled here
		Integer.valueOf(type).intValue();
	}

	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only an exact report of 10 shows the dialog, so a load whose progress jumps past 10
			// shows none. Any load that reaches 100 dismisses it.
			if (newProgress == 10) {
				LoadingDialog.show(context);
			}
			if (newProgress == 100) {
				LoadingDialog.dismiss();
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}
	}

	public class JsBridge {

		@JavascriptInterface
		public void sendToAndroid(String type, String id) {
		}

		@JavascriptInterface
		public void openNewView(String url) {

		}

		/**
		 * These overloads let a script pass one, two or three arguments; missing values become "".
		 */
		@JavascriptInterface
		public void skipOnClick(String type, String id, String url) {
			onSkip(type, id, url);
		}

		@JavascriptInterface
		public void skipOnClick(String type, String id) {
			onSkip(type, id, "");
		}

		@JavascriptInterface
		public void skipOnClick(String type) {
			onSkip(type, "", "");
		}

    }

	private class PageWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.log("shouldOverrideUrlLoading===", url);
			// Returning the default result lets the WebView load the url itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// reject pages whose certificate cannot be verified
			handler.cancel();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtils.log("onPageStarted===", url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

	}
}
