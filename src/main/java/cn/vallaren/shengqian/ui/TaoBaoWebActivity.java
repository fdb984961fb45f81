/*
 * Shows a Taobao login page in a WebView that is created in code and added to the layout. The
 * address comes from the intent extra under ViewHelper.KEY_STR. Each finished page URL is checked
 * for login parameters. When taobao_user_nick, taobao_user_id and access_token all appear in the
 * URL, the nick and id values are written to static fields on ClientHolder and the activity
 * closes. The back key walks the WebView history before leaving the activity.
 */
package cn.vallaren.shengqian.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.ClientHolder;
import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.view.ViewHelper;

public class TaoBaoWebActivity extends BaseWebActivity {

	/** 进度条 */
	private ProgressBar progressBar;

	/** 网页内容显示控件 */
	private WebView webView;

	/** WebView的父布局 */
	private LinearLayout webLayout;

	/**
	 * The WebView has to exist and be attached before loadPage runs, because loadPage configures
	 * it and onKeyDown calls it.
	 */
	@Override
	protected void initView() {
		((TextView) findView(R.id.title_tx)).setText("淘宝账号登陆");
		webLayout = findView(R.id.weblayout);
		// WebView对象
		webView = new WebView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(layoutParams);
		webLayout.addView(webView);// 添加到父控件里

		loadPage();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadPage() {
		// 地址
		String url = getIntent().getStringExtra(ViewHelper.KEY_STR);
		LogUtils.log("url", url);
		// With no URL, the WebView stays blank and no clients are attached. progressBar is also
		// left unset, which is harmless because only ChromeClient reads it and ChromeClient is
		// never installed on this path.
		if (TextUtils.isEmpty(url))
			return;

		progressBar = findView(R.id.progress);
		// 去掉滚动条
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// 取得 焦点
		webView.requestFocus();
		// 得到设置属性
		WebSettings webSettings = webView.getSettings();
		// 设置JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 自动加载图片
		webSettings.setLoadsImagesAutomatically(true);
		// These two settings let wide pages scale down to fit the screen width instead of opening
		// zoomed in.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		// 接口回调
		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(new ChromeClient());
		// 载入网页
		webView.loadUrl(url);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps back through pages inside the WebView. It reaches the default
		// handling only when there is no page history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			// 返回上一个页面
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// WebChromeClient主要内容有:对网页内容的打印，标题设置，进度的控制
	private class ChromeClient extends WebChromeClient {

		public void onProgressChanged(WebView view, int newProgress) {
			LogUtils.log(newProgress);
			progressBar.setProgress(newProgress);
			// The bar is hidden only at exactly 100. Any lower value, including a new load that
			// starts after one has finished, makes it visible again.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		public void onReceivedTitle(WebView view, String title) {
		}

		/* Javascript */
		// 处理Javascript的对话框，这里可以看出，Android中对Javascript的处理也无非是alert confirm
		// prompt三种形式。
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		// window.prompt展示
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		// window.confirm展示
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

	}

	private class PageClient extends WebViewClient {

		/**
		 * Returning true after loading the link here keeps every navigation inside this WebView
		 * instead of handing it to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 在当前WebView中加载链接
			view.loadUrl(url);
			return true;
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL certificate error cancels that load, so the page stops loading instead of
			// continuing.
			handler.cancel();
		};

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 加载完成后从地址中获取淘宝昵称与ID

			LogUtils.log("url========", url);
			if (TextUtils.isEmpty(url)) {
				super.onPageFinished(view, url);
				return;
			}

			// All three names must appear somewhere in the URL. The access_token value itself is
			// not stored.
			if (url.contains("taobao_user_nick") && url.contains("taobao_user_id") && url.contains("access_token")) {
				// 截取字符串
				String[] params = url.split("&");
				for (int i = 0; i < params.length; i++) {
					// 在截取
					String[] pair = params[i].split("=");
					// A piece with no value (for example "key=") or with an '=' inside the value
					// splits into a count other than 2 and is skipped. Values are stored exactly
					// as they appear, without URL decoding.
					if (pair.length == 2) {
						// Keys are matched with contains, so a prefix before the first key still
						// counts. For "cb?taobao_user_nick=tom&taobao_user_id=42&access_token=x",
						// accessToken becomes "tom" and refreshToken becomes "42". If a name
						// repeats, the last match wins.
						if (pair[0].contains("taobao_user_nick")) {
							// 淘宝昵称
							ClientHolder.accessToken = pair[1];
						} else if (pair[0].contains("taobao_user_id")) {
							// 淘宝ID
							ClientHolder.refreshToken = pair[1];
						}
					}

				}
				// The activity closes once the three names are present, even if no pair was
				// parsed.
				TaoBaoWebActivity.this.finish();
			} else {
				super.onPageFinished(view, url);
			}
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

	}

	@Override
	protected int getLayoutId() {
		// This layout must contain title_tx, weblayout and progress, which initView and loadPage
		// look up.
		return R.layout.tbweb;
	}

	@Override
	public void handleResult(ResponseResult result) {
	}

	@Override
	protected void loadData(int i) {

	}
}
