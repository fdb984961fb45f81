/*
 * Shows a web page in a WebView built at runtime, taking its URL from a Bundle under "data" or a
 * plain string extra, and gives pages a JsBridge object they can call. Navigation runs through
 * WebViewClientHandler, which hands app schemes to other apps, records visited URLs in urlHistory,
 * and reroutes coupon URLs through ViewHelper.openTaobaoOrWebView. A type of 1 puts the screen in
 * task-list mode: the task-list URL is built from user id, tabType and token, and WebView history
 * is cleared after it loads. initView must read the extras before initWeb runs, because initWeb
 * does nothing when url is empty. onBackPressed steps back through urlHistory before leaving the
 * screen.
 */
package cn.vallaren.shengqian.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.UserLoginHelper;
import cn.vallaren.shengqian.model.holder.IntHolder;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.util.AppUtil;
import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FLWebActivity extends BaseWebActivity {

	private LinearLayout backLayout,closeLayout;
	private WebView webView;
	private FLWebActivity.WebViewClientHandler webViewClient;
	private FLWebActivity.WebChromeHandler webChromeClient;
	private FLWebActivity activity;
	private ProgressBar progressBar;
	private TextView titleView;
	private String url,currentUrl,tabType;
	private int type,source=0;
	private LinearLayout webContainer;
	/**
	 * Value of the ViewHelper.KEY_ID extra that shows the bottom bar and makes every page event
	 * rerun injectHideAdsJs.
	 */
	private final int bomCode=10000;
	/**
	 * reloaded lets onRestart call reload_for_android at most once; taskListLoaded tells
	 * doUpdateVisitedHistory to clear history once; tabTypeSet is raised by setTabVal and consumed
	 * by the first task-list load.
	 */
	private boolean reloaded,taskListLoaded,tabTypeSet;
	/**
	 * Starts with the launch URL; onBackPressed treats one entry as "nothing to go back to".
	 */
	private List<String> urlHistory;

	@Override
	protected void loadData(int what) {

	}

	/**
	 * Wraps the bundle under "data", which is the key readExtras looks for.
	 */
	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, FLWebActivity.class);
		intent.putExtra("data", bundle);
		context.startActivity(intent);
	}

	/**
	 * Handed to the page by getClipboard and stored by sendOkToAndroid.
	 */
	private String clipboardText;

	/**
	 * Keeps a reference to this activity so the anonymous listeners and inner handlers can reach
	 * it.
	 */
	public FLWebActivity(){
		activity = this;
		reloaded=false;
		taskListLoaded=false;
		tabTypeSet=false;
	}

	/**
	 * With a bundle, tabType comes from the URL's "type" query parameter; for example "...?type=3"
	 * gives "3". The contains check matches any substring, so a URL that only mentions "type"
	 * elsewhere leaves tabType null. Without a bundle, type stays 0.
	 */
	private void readExtras() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("data");
		if (bundle != null) {
			url = bundle.getString("url");
			type = bundle.getInt("type");
			if(!TextUtils.isEmpty(url)){
				if(url.contains("type")){
					tabType= Uri.parse(url).getQueryParameter("type");
				}
			}
		} else {
			url = intent.getStringExtra(ViewHelper.KEY_STR);
		}
		currentUrl=url;
	}
	
	
	@Override
	protected void initView() {
		// Must come first: url seeds urlHistory and decides whether initWeb sets anything up.
		readExtras();
		urlHistory=new ArrayList<>();
		urlHistory.add(url);
		this.titleView = findView(R.id.title_tx);
		titleView.setText("淘宝/天猫");
		if (!TextUtils.isEmpty(UserSession.closePopupJs)){
			closePopupJs = UserSession.closePopupJs;
		}
		this.webContainer = findView(R.id.weblayout);
		// The WebView is created in code and placed in weblayout, so onDestroy can detach it and
		// destroy it.
		this.webView = new WebView(this);
		this.webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.webContainer.addView(this.webView);

		source=getIntent().getIntExtra(ViewHelper.KEY_ID,0);

		if(source == bomCode){
			findView(R.id.bom).setVisibility(View.VISIBLE);
			findView(R.id.bomback).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FLWebActivity.this.activity.finish();
				}
			});
			ViewHelper.recordClickLog("YQ56");
		}

		// The session title is used once and then cleared, so the next web screen does not inherit
		// it.
		if (!TextUtils.isEmpty(UserSession.webTitle)){
			titleView.setText(UserSession.webTitle);
			UserSession.webTitle = "";
		}

		bindBackAndClose();

		initWeb();
	}

	private void bindBackAndClose() {
		this.backLayout = this.findView(R.id.back);
		this.backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FLWebActivity.this.onBackPressed();
			}
		});
		this.closeLayout = this.findView(R.id.close);
		this.closeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FLWebActivity.this.finish();
			}
		});
	}

	/**
	 * Its methods are called from page JavaScript, on the WebView's script thread rather than the
	 * UI thread.
	 */
	@SuppressLint("NewApi")
	public class JsBridge {

		@JavascriptInterface
		public void setTabVal(String val){
			setTabType(val);
			tabTypeSet=true;
		}

		@JavascriptInterface
		public void closePop(){
			if (!TextUtils.isEmpty(UserSession.couponId)) {
				fetchCoupon("2", "",UserSession.couponId);
			}
		}
		@JavascriptInterface
		public void doGetQuan(){
			if (!TextUtils.isEmpty(UserSession.couponId)) {
				fetchCoupon("2", "",UserSession.couponId);
			}
		}

		@JavascriptInterface
		public String getClipboard(){
			return clipboardText;
		}
		@JavascriptInterface
		public void sendOkToAndroid(){
			if (!TextUtils.isEmpty(clipboardText)) {
				PrefsStore.putString(activity,"clipboardstr",clipboardText);
			}
		}
		@JavascriptInterface
		public String skipOnClick(final String jumpType, final String idOrUrl, final String title) {
			if (!TextUtils.isEmpty(jumpType)) {
				BaseActivity activity = (BaseActivity) webView.getContext();
				JumpModel jumpModel = new JumpModel();
				jumpModel.setType(Integer.valueOf(jumpType.trim()));
				jumpModel.setIdOrUrl(idOrUrl);
				jumpModel.setTitle(title);
				activity.jumpTo(jumpModel, 0);
			}

			return "";
		}
		@JavascriptInterface
		public String skipOnClick(final String jumpType, final String idOrUrl) {
			if (!TextUtils.isEmpty(jumpType)) {
				BaseActivity activity = (BaseActivity) webView.getContext();
				JumpModel jumpModel = new JumpModel();
				jumpModel.setType(Integer.valueOf(jumpType.trim()));
				jumpModel.setIdOrUrl(idOrUrl);
				activity.jumpTo(jumpModel, 0);
			}

			return "";
		}
		@JavascriptInterface
		public String skipOnClick(final String jumpType) {
			if (!TextUtils.isEmpty(jumpType)) {
				BaseActivity activity = (BaseActivity) webView.getContext();
				JumpModel jumpModel = new JumpModel();
				jumpModel.setType(Integer.valueOf(jumpType.trim()));
				activity.jumpTo(jumpModel, 0);
			}

			return "";
		}
		
		
	}
	
	
	/**
	 * Used both by the main WebView and by each extra WebView built for coupon URLs.
	 */
	private class WebViewClientHandler extends WebViewClient {

		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * A fresh JsBridge is exposed and the popup script is injected on every page start, so
		 * each new page gets them.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			exposeBridge(view, url, new JsBridge());
			injectClosePopupJs(view);
			if(source == bomCode){
				injectHideAdsJs(webView);
			}
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			LogUtils.log("onPageFinished===",url);

			if(source == bomCode){
				injectHideAdsJs(webView);
			}
			super.onPageFinished(view, url);
			injectClosePopupJs(view);
		}

		@SuppressLint("NewApi")
		public void onLoadResource(WebView view, String url) {
			
			super.onLoadResource(view, url);
		}

		/**
		 * App-scheme URLs always return true, so the WebView never loads them. WeChat and Weibo
		 * links show a toast when that app is missing, and any failure to start the viewer is
		 * swallowed.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isJumped=true;
			LogUtils.log("shouldOverrideUrlLoading===",url);
			if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel://")
					||url.startsWith("dianping://")||url.startsWith("sinaweibo://")) {
				try {
					if (url.startsWith("weixin://")) {
						if (!AppUtil.isAppInstalled(FLWebActivity.this.activity, "com.tencent.mm")) {
							ToastUtil.showToast(FLWebActivity.this.activity, "您还没安装微信哦~");
							return isJumped= true;
						}
					} else if (url.startsWith("sinaweibo://")) {
						if (!AppUtil.isAppInstalled(FLWebActivity.this.activity, "com.sina.weibo")) {
							ToastUtil.showToast(FLWebActivity.this.activity, "您还没安装微博哦~");
							return isJumped= true;
						}
					}

					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					FLWebActivity.this.startActivity(intent);
					return isJumped= true;
				} catch (Exception e) {
					return isJumped= true;
				}
			} else {
				//不记录桥接地址和任务列表地址
				if (!"wvjbscheme://__BRIDGE_LOADED__".equals(url)&&!url.contains("http://api.shopapp.example:9998/voucher/taskList")){
					urlHistory.add(url);
					currentUrl=url;
				}
				// The launch URL alone stays in history only when the requested URL was the bridge
				// or task-list address. For example: history [A], then the page hits the bridge
				// URL, setTabVal has run, and the task list is loaded with that tab. isJumped is
				// still true, so the original navigation is dropped.
				if(type==1&&urlHistory.size()==1&&tabTypeSet){
					taskListLoaded=true;
						// With userId 42, tabType "1" and token "t", this gives
						// "?userId=42&type=1&token=t".
						String params="?userId="+ UserLoginHelper.getUserId()
								+"&type="+ tabType
								+"&token="+UserLoginHelper.getToken();
						url= appendQuery("http://api.shopapp.example:9998/voucher/taskList",params);
						webView.loadUrl(url);
						tabTypeSet=false;

				}else{
					injectClosePopupJs(view);
				if(source == bomCode){
					injectHideAdsJs(webView);
				}
					// When the coupon switch is "2", a second WebView gets the same settings and
					// new handlers and is passed, together with the current view, to
					// openTaobaoOrWebView.
					if (isCouponUrl(url)) {
						if ("2".equals(UserSession.tbClientSwitch)) {
							WebView bomWebView = new WebView(activity);
							bomWebView.setHorizontalScrollBarEnabled(false);
							bomWebView.setVerticalScrollBarEnabled(false);
							bomWebView.requestFocus();
							WebSettings bomSetting = bomWebView.getSettings();
							bomSetting.setJavaScriptEnabled(true);
							bomSetting.setAppCacheEnabled(true);
							try {
								bomSetting.setLoadsImagesAutomatically(true);
								bomSetting.setDomStorageEnabled(true);
								bomSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
								bomSetting.setUseWideViewPort(true);
								bomSetting.setUseWideViewPort(true);
								bomSetting.setLoadWithOverviewMode(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							allowUniversalAccess(bomWebView);
							FLWebActivity.WebViewClientHandler bomClientImpl = new FLWebActivity.WebViewClientHandler();
							FLWebActivity.WebChromeHandler bomWebChromeClient = new FLWebActivity.WebChromeHandler();
							exposeBridge(bomWebView, url, new FLWebActivity.JsBridge());
							bomWebView.setWebViewClient(bomClientImpl);
							bomWebView.setWebChromeClient(bomWebChromeClient);

							ViewHelper.openTaobaoOrWebView(activity, url, view, bomClientImpl, bomWebChromeClient,true);
						}
					}
					// That coupon case consumes the navigation; otherwise the default decision is
					// used and the bridge is exposed again for the new URL.
					if(isCouponUrl(url)&&"2".equals(UserSession.tbClientSwitch)){
						isJumped=true;
					}else {
						isJumped = super.shouldOverrideUrlLoading(view, url);
						exposeBridge(view, url, new JsBridge());
					}
				}
			}
			return isJumped;

		}

		/**
		 * Right after a task-list load in type 1, the WebView back stack is cleared and the URL is
		 * dropped from urlHistory, so back cannot return to earlier pages. The flag resets, so
		 * this happens once per load.
		 */
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
			if(type==1&&taskListLoaded){
				view.clearHistory();
				taskListLoaded=false;
				if (urlHistory!=null&&!urlHistory.isEmpty()) {
					urlHistory.remove(url);
				}
			}
		}



		/**
		 * Cancelling means a page with a certificate error is not shown.
		 */
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}
	}

	private class WebChromeHandler extends WebChromeClient {

		/**
		 * The bar stays visible below 100; at 100 it hides and the ad-hiding script is run once
		 * more for the bottom-bar source.
		 */
		public void onProgressChanged(WebView view, int newProgress) {
			FLWebActivity.this.progressBar.setProgress(newProgress);
			if(newProgress == 100) {
				if(source == bomCode){
					injectHideAdsJs(webView);
				}
				FLWebActivity.this.progressBar.setVisibility(View.GONE);
			} else {
				FLWebActivity.this.progressBar.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Left empty so the title set in initView stays.
		 */
		public void onReceivedTitle(WebView view, String title) {
		}

		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
	}

	/**
	 * Settings and handlers are installed before the URL is rewritten and opened. urlHistory keeps
	 * the URL as it was before replaceUserIdPlaceholder and appendVersionParam.
	 */
	@JavascriptInterface
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	private void initWeb() {
		
		if (!TextUtils.isEmpty(url)) {
			this.progressBar = findView(R.id.progress);
			this.webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
			this.webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
			this.webView.requestFocus();
			WebSettings webSettings = this.webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAppCacheEnabled(true);//支持缓存
			try {
				webSettings.setLoadsImagesAutomatically(true); // 加载图片
				webSettings.setDomStorageEnabled(true);
				webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
				webSettings.setUseWideViewPort(true);//自适应屏幕
				webSettings.setUseWideViewPort(true);
				webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
				webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
				webSettings.setDomStorageEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			allowUniversalAccess(webView);
			webViewClient = new FLWebActivity.WebViewClientHandler();
			webChromeClient = new FLWebActivity.WebChromeHandler();
			exposeBridge(this.webView, url, new FLWebActivity.JsBridge());
			this.webView.setWebViewClient(webViewClient);
			this.webView.setWebChromeClient(webChromeClient);
			url = ViewHelper.replaceUserIdPlaceholder(activity,url);
			url = ViewHelper.appendVersionParam(url);
			ViewHelper.openTaobaoOrWebView(FLWebActivity.this, url, this.webView, webViewClient,webChromeClient,isCouponUrl(url));
				// For coupon URLs with switch "2" the page has been handed off, so this screen
				// closes at once.
				if (isCouponUrl(url) && "2".equals(UserSession.tbClientSwitch)) {
					finish();
				}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.flweb;
	}

	/**
	 * The WebView is detached from its container before being destroyed, and both fields are
	 * nulled so later callbacks see null.
	 */
	protected void onDestroy() {
		if(this.webContainer != null) {
			this.webContainer.removeAllViews();
			this.webContainer = null;
		}

		if(this.webView != null) {
			this.webView.removeAllViews();
			this.webView.destroy();
			this.webView = null;
		}

		super.onDestroy();
	}

	/**
	 * Only outside task-list mode, and only when the stored value is non-empty, the page's
	 * reload_for_android function is called, once per instance.
	 */
	protected void onRestart() {
		if (type!=1&&!TextUtils.isEmpty(UserSession.storage.getStorageValue(activity))
				&&!reloaded&&webView!=null){
				reloaded=true;
			webView.loadUrl("javascript:(function() {reload_for_android()})()");
		}
		super.onRestart();
	}

	/**
	 * Plain concatenation, so the base URL must not already carry a query string.
	 */
	private String appendQuery(String url, String query) {
		return url + query;
	}

	/**
	 * The back ids go back in the WebView and show the close button, or finish when there is no
	 * history. In that finish case, return skips super.onClick; the close ids fall through to
	 * default and still reach it.
	 */
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.back:
			case R.id.backicon:
				if(this.webView.canGoBack()) {
					this.webView.goBack();
					(this.findView(R.id.close)).setVisibility(View.VISIBLE);
					break;
				} else {
					this.activity.finish();
					return;
				}
			case R.id.close:
			case R.id.closeicon:
				this.activity.finish();
			default:
				break;
		}

		super.onClick(v);
	}

	public void setTabType(String tabType) {
		this.tabType= tabType;
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealEvent(IntHolder holder) {
		// 2004 and 2005 both open a new task-list screen.
		switch (holder.getValue()) {
			case 2004: {
				openTaskList();
				break;
			}
			case 2005: {
				openTaskList();
				break;
			}
			default:
				// a jump that waited for login (a page's skipOnClick) goes on as on other screens
				super.dealEvent(holder);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Extras are not read again, so the new intent's URL is ignored. The task list is reloaded
		// in place with the current tabType, and taskListLoaded is raised so its history gets
		// cleared.
		if (type ==1){
			taskListLoaded=true;
			String params="?userId="+ UserLoginHelper.getUserId()
					+"&type="+ tabType
					+"&token="+UserLoginHelper.getToken();
			String url= appendQuery("http://api.shopapp.example:9998/voucher/taskList",params);
			exposeBridge(webView, url, new JsBridge());
			webView.loadUrl(url);
		}
	}

	/**
	 * Starts another FLWebActivity with type 1, so that screen runs in task-list mode.
	 */
	private void openTaskList() {
		String params = "?userId="+ UserLoginHelper.getUserId()
				+"&type="+ tabType
				+"&token="+UserLoginHelper.getToken();
		String url= appendQuery("http://api.shopapp.example:9998/voucher/taskList",params);
		Bundle options = new Bundle();
		options.putString("url",url);
		options.putInt("type",1);
		FLWebActivity.start(activity,options);
	}


	@Override
	public void onBackPressed() {
		// With history [A, B], back removes B and the WebView goes back; with [A] left, the next
		// back press leaves the screen.
		if (urlHistory==null||urlHistory.isEmpty()||urlHistory.size()==1){
			super.onBackPressed();
		}else {
			urlHistory.remove(urlHistory.get(urlHistory.size()-1));
			webView.goBack();
		}
	}
}
