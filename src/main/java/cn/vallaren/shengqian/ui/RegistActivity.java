/*
 * Runs the login screen: a phone-and-password form plus third-party sign-in through Taobao,
 * WeChat, QQ and Weibo. Every successful path ends with the same steps, done inline for phone
 * login and in onLoginSuccess for the others: notify the optional OnFinishListener from the
 * intent, post an IntHolder(2000) and then an IntHolder carrying the entry type on EventBus, and
 * finish. initView calls readIntent, which fills enterType and mOnFinishListener before any login
 * can finish. WeChat login spans two steps: the click sets isLoginWeiXin, and onResume later uses
 * the auth code that ShareHelper holds.
 */
package cn.vallaren.shengqian.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.listener.OnFinishListener;
import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.model.logic.RegisterLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.model.holder.IntHolder;
import cn.vallaren.shengqian.net.ClientHolder;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.net.RegisterHelper;
import cn.vallaren.shengqian.net.RegisterHelper.RegisterCallback;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.share.ShareHelper;
import cn.vallaren.shengqian.share.ShareHelper.ShareCallback;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.view.ViewHelper;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.ui.context.CallbackContext;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class RegistActivity extends BaseActivity {

	/**
	 * Kept so the anonymous callbacks below can reach the activity, because inside them `this` is
	 * the callback object.
	 */
	private RegistActivity activity = this;
	private EditText passwordEdit;
	private EditText phoneEdit;
	private TextView loginButton;
	/**
	 * typeTaobao, typeQq and typeSina are the values written to thirdPartyType; its initial 0
	 * means no third-party button has been pressed.
	 */
	private final int typeTaobao = 1;
	private boolean visible;
	private final int typeQq = 2;
	private final int typeSina = 3;
	/**
	 * Set by the WeChat button and cleared in onResume once an auth code is present, so the code
	 * is used for only one login attempt.
	 */
	private boolean isLoginWeiXin = false;
	private int thirdPartyType = 0;
	/**
	 * Taken from the KEY_ID extra; any nonzero value makes onDestroy call manager.ensureLoggedIn
	 * with targetUrl.
	 */
	private int targetCode;
	private Bundle enterData;

	/**
	 * A missing "enter_type" extra leaves enterType at -1, and postLoginEvent then posts that -1.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		mOnFinishListener = intent.getParcelableExtra(ViewHelper.KEY_OBJ);
		enterType = intent.getIntExtra("enter_type", -1);
		enterData = intent.getBundleExtra("enter_data");
	}

	/**
	 * Builds the intent that readIntent reads back, using the same "enter_type" and "enter_data"
	 * keys.
	 */
	public static void start(final Context context, int type,Bundle enterData){
		Intent intent = new Intent(context,RegistActivity.class);
		intent.putExtra("enter_type", type);
		intent.putExtra("enter_data", enterData);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestart() {

		// If the Taobao button was the last third-party choice, coming back to this screen starts
		// doTaobaoAutoLogin with the tokens held in ClientHolder. QQ and Weibo report through
		// their own callbacks instead.
		switch (thirdPartyType) {
		case typeTaobao:
			doTaobaoAutoLogin();
			break;
		default:
			break;
		}
		// A phone number left in UserSession.resetPhone is copied into the phone field each time
		// the screen restarts.
		if (!TextUtils.isEmpty(UserSession.resetPhone)) {
			phoneEdit.setText(UserSession.resetPhone);
		}
		super.onRestart();
	}




	@Override
	protected void loadData(int currentPage) {

	}

	@Override
	public void handleResult(final ResponseResult result) {

	}

	/**
	 * Checks length only, not content: "13800" (5 characters) is rejected, while any 10 or more
	 * characters pass. The password needs at least 6 characters. Only then does it call
	 * RegisterLogic.login.
	 */
	private void loadLogin() {
		String username = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(username) || username.length() < 10) {
			Toast.makeText(activity, "手机号输入有误，请重新填写", Toast.LENGTH_LONG).show();
			return;
		}
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(password) || password.length() < 6) {
			Toast.makeText(activity, "密码长度不能少于6位", Toast.LENGTH_LONG).show();
			return;
		}
		RegisterLogic.login(username, password, new TaskCallback() {

			@Override
			public void taskFinished(ResponseResult result) {
				// A null result or an empty body gives the generic failure toast. Otherwise the
				// body is parsed into a RegisterModel, and only code 200 counts as success; any
				// other code shows the server's message.
				if (result != null && !TextUtils.isEmpty(result.getBody())) {
					RegisterModel registerModel = JsonUtils.fromJson(result.getBody(), RegisterModel.class);
					if (200 == registerModel.getCode()) {
						// The login is saved before the listener and EventBus subscribers are
						// told, so code reacting to them runs after the session is stored.
						UserSession.saveLogin(activity, registerModel.getContent());
						Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
						if (null != mOnFinishListener) {
							mOnFinishListener.onFinish(RegistActivity.this);
						}
						EventBus.getDefault().post(new IntHolder(2000));
						postLoginEvent();
						activity.finish();
					} else {
						Toast.makeText(activity, registerModel.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
				}

			}
		}, activity);
	}

	/**
	 * Posts enterType so subscribers can tell which entry point opened the login screen.
	 */
	private void postLoginEvent() {
		IntHolder holder = new IntHolder();
		holder.setValue(enterType);
		EventBus.getDefault().post(holder);
	}

	/**
	 * Read from the intent under ViewHelper.KEY_OBJ; when it is null the listener step is skipped.
	 */
	private OnFinishListener mOnFinishListener;
	private int enterType;
	/**
	 * Updated by the text watchers to match the login button's enabled state.
	 */
	private boolean enabled = false;
	@Override
	protected void initView() {
		// ShareHelper's WeChat and Weibo setup runs before the views are wired.
		ShareHelper.initWeixin(this);
		ShareHelper.initWeibo(this);
		readIntent();
		targetCode = getIntent().getIntExtra(ViewHelper.KEY_ID, 0);
		targetUrl = getIntent().getStringExtra(ViewHelper.KEY_STR);
		passwordEdit = findView(R.id.edit_password);
		phoneEdit = findView(R.id.edit_phone);
		loginButton = findView(R.id.login);

		// The password starts masked; the eye icon flips between masked and visible.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final View eyeIcon = findView(R.id.ps_icon_icon);
		eyeIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (visible) {
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					eyeIcon.setBackgroundResource(R.drawable.eyeclose01);
				} else {
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					eyeIcon.setBackgroundResource(R.drawable.eyeopen01);
				}
				// Moves the caret back to the end of the text after the input type changes.
				passwordEdit.setSelection(passwordEdit.getText().toString().length());
				// The flag flips after the icon update, so each click shows the state the field
				// has just entered.
				visible = !visible;
			}
		});
		// Both watchers enable the login button only when both fields are non-empty. The length
		// rules are enforced later, in loadLogin.
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String userNameString = phoneEdit.getText().toString();
				String passwordString = passwordEdit.getText().toString();
				if (!TextUtils.isEmpty(userNameString) && !TextUtils.isEmpty(passwordString)) {
					loginButton.setTextColor(getResources().getColor(R.color.white));
					loginButton.setEnabled(true);
					enabled = true;
				} else {
					loginButton.setTextColor(getResources().getColor(R.color._f2f2f2));
					loginButton.setEnabled(false);
					enabled = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String userNameString = phoneEdit.getText().toString();
				String passwordString = passwordEdit.getText().toString();
				if (!TextUtils.isEmpty(userNameString) && !TextUtils.isEmpty(passwordString)) {
					// Unlike the password watcher, this one also resets the button background on
					// every change.
					loginButton.setBackgroundResource(R.drawable.bg_login);
					loginButton.setTextColor(getResources().getColor(R.color.white));
					loginButton.setEnabled(true);
					enabled = true;
				} else {
					loginButton.setBackgroundResource(R.drawable.bg_login);
					loginButton.setTextColor(getResources().getColor(R.color._f2f2f2));
					loginButton.setEnabled(false);
					enabled = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The Taobao buttons stay in their layout state unless UserSession.tbAndroidStatus is
		// exactly "2".
		if (!TextUtils.isEmpty(UserSession.tbAndroidStatus) && UserSession.tbAndroidStatus.equals(2 + "")) {
			findView(R.id.taobao_btn).setVisibility(View.VISIBLE);
			findView(R.id.taobao_btns).setVisibility(View.VISIBLE);

		}

	}

	/**
	 * super.onClick runs after the switch for every view, including ids no case handles.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closed:
			activity.finish();
			break;
		case R.id.regist:
			// The R.id.regist button opens LoginActivity and closes this screen.
			ViewHelper.recordClickLog("YQ34");
			ViewHelper.launchActivity(activity, LoginActivity.class);
			activity.finish();
			break;
		case R.id.login:
			ViewHelper.recordClickLog("YQ35");
			loadLogin();
			break;
		case R.id.forgetpw:
			ViewHelper.launchActivity(activity, ResetPasswordActivity.class);
			break;
		case R.id.taobao_btn:
			// thirdPartyType is set before the SDK call so onRestart knows Taobao was chosen.
			thirdPartyType = typeTaobao;
			doTaobaoLogin();
			break;
		case R.id.weixin_btn:
			isLoginWeiXin = true;
			ShareHelper.loginWeixin(activity);
			break;
		case R.id.qq_btn:
			thirdPartyType = typeQq;
			doQqLogin();
			break;
		case R.id.sina_btn:
			thirdPartyType = typeSina;
			doSinaLogin();
			break;

		}
		super.onClick(v);
	}

	/**
	 * A successful reply without "error_code" is parsed on the UI thread. If any of id,
	 * screen_name, avatar_large or gender is missing, a JSONException is thrown and no login
	 * happens. A reply containing "error_code" is only logged.
	 */
	private void doSinaLogin() {
		ShareHelper.loginWeibo(this, new ShareCallback() {

			@Override
			public void onSuccess(final Object value) {
				final String jsonText = value.toString();
				LogUtils.log("doGetSinaUserData  onComplete================", jsonText);
				if (!TextUtils.isEmpty(jsonText) && !jsonText.contains("error_code")) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							JSONObject data = null;
							String username = "";
							String avaterpic = "";
							String openid = "";
							String sex = "";
							try {
								data = new JSONObject(jsonText);
								openid = data.getString("id");
								username = data.getString("screen_name");
								avaterpic = data.getString("avatar_large");
								sex = data.getString("gender");

								loginWithSinaAccount(openid, username, avaterpic, sex);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
				} else {
					JSONObject error;
					try {
						error = new JSONObject(jsonText);
						String errorMessage = error.getString("error");
						String errorCode = error.getString("error_code");
						LogUtils.log("doGetSi===========", "error_code: " + errorCode + "error_message: " + errorMessage);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});

	}

	/**
	 * The server call gets an empty first argument. The profile values are stored under logintype
	 * 1 only when the result is non-null; a null result ends the flow with no message.
	 */
	private void loginWithSinaAccount(final String openid, final String username, final String avaterpic, final String sex) {
		manager.registerExternal(activity, "", username, avaterpic, openid, new RegisterCallback() {

			@Override
			public void onResult(ResponseResult result) {
				if (null != result) {
					PrefsStore.putString(activity, "username", username);
					PrefsStore.putString(activity, "avaterpic", avaterpic);
					PrefsStore.putString(activity, "openid", openid);
					PrefsStore.putInt(activity, "logintype", 1);
					onLoginSuccess();
				}
			}
		});
	}

	/**
	 * Shared ending for the third-party paths. It repeats the notify, post and finish order used
	 * by phone login, but does not call UserSession.saveLogin itself.
	 */
	protected void onLoginSuccess() {

		Toast.makeText(activity, "登录成功!", Toast.LENGTH_SHORT).show();
		if (null != mOnFinishListener) {
			mOnFinishListener.onFinish(RegistActivity.this);
		}
		EventBus.getDefault().post(new IntHolder(2000));
		postLoginEvent();
		activity.finish();

	}

	/**
	 * Passes results on to ShareHelper and the Alibaba auth CallbackContext, so their login
	 * callbacks can fire after the external screens return.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareHelper.onActivityResult(requestCode, resultCode, data);
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Registers with the nick and openId from the Taobao session and stores them under logintype
	 * 2. SDK failures are ignored, so the user stays on this screen.
	 */
	private void doTaobaoLogin() {
		MemberSDK.getService(LoginService.class).auth(activity, new LoginCallback() {
			@Override
			public void onSuccess(final Session session) {
				manager.registerSimple(activity, "", session.nick, session.openId, new RegisterCallback() {

					@Override
					public void onResult(ResponseResult result) {
						if (null != result) {
							PrefsStore.putString(activity, "username", session.nick);
							PrefsStore.putString(activity, "openid", session.openId);
							PrefsStore.putInt(activity, "logintype", 2);
							onLoginSuccess();
						}
					}
				});

			}

			@Override
			public void onFailure(int code, String msg) {}
		});
	}

	/**
	 * Registers with the access and refresh tokens held in ClientHolder and stores them under the
	 * "username" and "openid" keys, with logintype 2.
	 */
	private void doTaobaoAutoLogin() {
		manager.registerSimple(activity, "", ClientHolder.accessToken, ClientHolder.refreshToken, new RegisterCallback() {

			@Override
			public void onResult(ResponseResult result) {
				if (null != result) {
					PrefsStore.putString(activity, "username", ClientHolder.accessToken);
					PrefsStore.putString(activity, "openid", ClientHolder.refreshToken);
					PrefsStore.putInt(activity, "logintype", 2);
					onLoginSuccess();
				}
			}
		});
	}

	/**
	 * Needs a non-empty body. This is the only third-party path that also parses a RegisterModel
	 * and calls UserSession.saveLogin; it stores logintype 20.
	 */
	protected void loginWithWeixin(final String nick, final String avatarUrl, String openid, final String sex) {
		manager.registerWithExtraAlt(activity, "", nick, avatarUrl, openid, sex, new RegisterCallback() {

			@Override
			public void onResult(ResponseResult result) {
				if (result == null || TextUtils.isEmpty(result.getBody())) {
					return;
				}

				PrefsStore.putString(activity, "avaterpic", avatarUrl);
				PrefsStore.putString(activity, "username", nick);
				PrefsStore.putString(activity, "sex", sex);
				PrefsStore.putInt(activity, "logintype", 20);
				RegisterModel registerModel = JsonUtils.fromJson(result.getBody(), RegisterModel.class);
				UserSession.saveLogin(activity, registerModel.getContent());
				onLoginSuccess();
			}
		});
	}

	/**
	 * The openid comes from preferences, not from the QQ response. With no stored openid, nothing
	 * happens and no message is shown. The manager is fetched lazily when it is null; on success
	 * the profile is stored under logintype 4.
	 */
	protected void doLocalDataLogin(final String nick, final String avatarUrl, final String sex) {
		String openid = PrefsStore.getString(activity, "openid");
		if (!TextUtils.isEmpty(openid)) {
			if (null == manager) {
				manager = RegisterHelper.getInstance();
			}
			manager.registerWithExtra(activity, "", nick, avatarUrl, openid, sex, new RegisterCallback() {

				@Override
				public void onResult(ResponseResult result) {
					if (null != result) {
						PrefsStore.putString(activity, "avaterpic", avatarUrl);
						PrefsStore.putString(activity, "username", nick);
						PrefsStore.putString(activity, "sex", sex);
						PrefsStore.putInt(activity, "logintype", 4);
						onLoginSuccess();
					}
				}
			});
		}
	}

	/**
	 * Guards doQqLogin against repeated taps; cleared by mHandler.
	 */
	private boolean qqLoginBusy = false;

	/**
	 * A second tap within the 2-second window is ignored entirely.
	 */
	private void doQqLogin() {
		if (!qqLoginBusy) {

			// allows another QQ login attempt after 2 seconds
			mHandler.sendEmptyMessageDelayed(3, 2000);
			qqLoginBusy = true;
			ShareHelper.loginQQ(this,new IUiListener() {
                @Override
                public void onError(UiError uiError) {
                    Toast.makeText(activity, uiError.errorDetail, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete(Object response) {
                    JSONObject data = (JSONObject) response;
					// Only a response with "nickname" leads to login. Gender "男" maps to "0", and
					// every other value, including empty, maps to "1".
					boolean hasProfile = data.has("nickname");
                    try {
						if (hasProfile) {
						    final String sex = data.getString("gender").toString();
						    String sexString = "1";
						    if (!TextUtils.isEmpty(sex) && sex.equals("男")) {
								sexString = "0";
							} else {
								sexString = "1";
							}
						    doLocalDataLogin(data.getString("nickname").toString(), data.getString("figureurl_qq_2").toString(), sexString);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

                }

				@Override
				public void onCancel() {

				}
            });

		}
	}

	/**
	 * Every message clears qqLoginBusy, whatever its what value; doQqLogin sends what 3.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			qqLoginBusy = false;
			super.handleMessage(msg);
		}
	};

	@Override
	public void onResume() {
		LogUtils.log("onResume", "11111111111111111111111");
		// Runs only after a WeChat button press, and only once ShareHelper has an auth code. The
		// flag is cleared first so a later resume does not repeat the request.
		if (isLoginWeiXin && !TextUtils.isEmpty(ShareHelper.weixinAuthCode)) {
			isLoginWeiXin = false;
			ShareHelper.getWeixinUserInfo(activity, ShareHelper.weixinAuthCode, new RegisterCallback() {

				@Override
				public void onResult(ResponseResult result) {
					// The shared auth code is cleared before anything else, so a failed request
					// still uses it up.
					ShareHelper.weixinAuthCode = "";
					if (null == result) {
						Toast.makeText(activity, getResources().getString(R.string.net_busy), Toast.LENGTH_LONG).show();
						return;
					}
					final String sex = result.getString("sex");
					String sexString = "1";
					// WeChat sex "1" becomes "0"; any other value, such as "2" or empty, becomes
					// "1". This matches the "0"/"1" coding of the QQ path.
					if (!TextUtils.isEmpty(sex) && sex.equals("1")) {
						sexString = "0";
					} else {
						sexString = "1";
					}
					loginWithWeixin(result.getString("nickname"), result.getString("headimgurl"),
							result.getString("openid"), sexString);
				}
			});
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Runs whether or not login succeeded, whenever the screen was opened with a nonzero
		// KEY_ID extra.
		if (targetCode != 0) {
			manager.ensureLoggedIn(activity, targetUrl, targetCode);
		}
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.login;
	}

	private String targetUrl;

}
