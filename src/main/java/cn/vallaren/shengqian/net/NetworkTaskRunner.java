/*
 * Runs HTTP requests on TaskExecutor and hands the results back through a static Handler. execute
 * and executeWithParams lead into executeInternal, which builds an ApiRequest from the url, extras
 * and signer; executeSimple fetches a URL and parses the JSON directly. Each path shows a loading
 * dialog when given a context and posts the result and callback in a Bundle to resultHandler.
 * resultHandler closes the dialog and either shows a login-expired dialog or calls the callback,
 * reporting a null result to the user.
 */
package cn.vallaren.shengqian.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.vallaren.shengqian.BaseApplication;
import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ParamSigner;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.view.DialogHelper;

import com.alibaba.baichuan.trade.common.utils.network.NetworkUtils;

import java.util.Map;

/**
 * 网络请求线程执行器
 */
public class NetworkTaskRunner {
	
	private static boolean progressShown = false;

	/**
	 * 执行一项网络请求，请求参数采用简单HashMap封装
	 */
	public static void execute(String url, ExtraMap extras, ParamSigner paramSigner,
							   boolean encrypted, final TaskCallback callback, final Context context) {
		executeWithParams(url, extras, paramSigner, encrypted, callback, context, null);
	}

	public static void executeWithParams(String url, ExtraMap extras, ParamSigner paramSigner,
										 boolean encrypted, final TaskCallback callback,
										 final Context context, Map<String, String> headers) {
		// Always passes isPost=true; executeInternal is the only entry point that can choose
		// otherwise.
		executeInternal(url, extras, paramSigner, encrypted, callback, context, headers, true);
	}

	public static void executeInternal(final String url, final ExtraMap extras, ParamSigner paramSigner,
									   final boolean encrypted, final TaskCallback callback,
									   final Context context, final Map<String, String> headers, final boolean isPost) {
		final ApiRequest request = new ApiRequest(url, extras, paramSigner);

		try {
			if (context != null) {
				DialogHelper.showLoading(context);
			}
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// Runs on the worker thread; a null result is allowed and is reported to the
					// user later by resultHandler.
					ResponseResult result = request.request(context, encrypted, headers, isPost);
					if (result!=null) {
						result.setUrl(url);
					}
					Bundle data = new Bundle();
					// Both values go through putSerializable, so TaskCallback implementations must
					// be Serializable.
					data.putSerializable("result", result);
					data.putSerializable("listener", callback);
					data.putInt("taskid", 100);
					Message message = new Message();
					message.what = 0;
					message.setData(data);
					resultHandler.sendMessage(message);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求url，将解析后的结果回调给callback
	 */
	public static void executeSimple(final String url, final TaskCallback callback, final Context context) {
		try {
			if (context != null) {
				DialogHelper.showLoading(context);
			}
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					String content = HttpHelper.fetchContent(url);

					// Unlike executeInternal, this path does not record the URL on the result.
					ResponseResult result = JsonParser.parse(content);
				
					Bundle data = new Bundle();
					data.putSerializable("result", result);
					data.putSerializable("listener", callback);
					data.putInt("taskid", 100);
					Message message = new Message();
					message.what = 0;
					message.setData(data);
					resultHandler.sendMessage(message);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built with the no-argument constructor during class initialisation, so it binds to the
	 * Looper of the thread that first uses this class. That thread must be the main thread for
	 * dialogs and callbacks to run there.
	 */
	private static Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				DialogHelper.dismissLoading();

				Bundle data = msg.getData();
				TaskCallback callback = (TaskCallback) data.getSerializable("listener");
				ResponseResult result = (ResponseResult) data.getSerializable("result");
				//未通过验证时弹出重新登录框
				if (result !=null && "NOTAUTH".equals(result.getObject("NOTAUTH"))) {
					DialogHelper.showLoginExpired(result);
				} else {
					if (callback != null) {
						// The callback runs even for a null result; the busy or no-network message
						// comes after it.
						callback.taskFinished(result);
					}
					if (result == null) {
						if (NetworkUtils.isNetworkAvaiable(BaseApplication.getInstance())) {
							DialogHelper.showBusyToast();
						} else {
							DialogHelper.showNetworkError();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				DialogHelper.dismissLoading();
			}
		};
	};
	
	private static Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		    Bundle state = msg.getData();
		    int size = state.getInt("size");
		    // The first message starts the progress display with size as the second argument;
		    // every later one passes size as the first.
		    if (!progressShown) {
		    	DialogHelper.updateProgress(0, size);
		    	progressShown = true;
		    } else {
		    	DialogHelper.updateProgress(size, 0);
		    }
		}
	};
}
