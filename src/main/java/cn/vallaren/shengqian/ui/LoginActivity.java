/*
 * Runs a sign-up screen that uses a phone number and SMS code, and also offers logins through
 * other services. A 200 reply to the code request starts a thread that counts down for the handler
 * and swaps the phone form for the code-and-password form. Sina, Taobao, QQ and WeChat each
 * authenticate through their SDK and register through the inherited manager. Each then stores
 * profile fields and a logintype number in PrefsStore and calls loginSuccess, which posts EventBus
 * events and finishes. WeChat's result is picked up in onResume through a static auth code.
 */
package cn.vallaren.shengqian.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.RegisterHelper;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.model.holder.IntHolder;
import cn.vallaren.shengqian.share.ShareHelper;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.listener.OnFinishListener;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.model.logic.LoginLogic;
import cn.vallaren.shengqian.view.ViewHelper;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.ui.context.CallbackContext;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most clicks arrive through onClick, which the base class is expected to route here because the
 * buttons have no listener of their own in this class.
 */
public class LoginActivity extends BaseActivity {
    private LoginActivity activity = this;
    private boolean phoneValid = false;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText verIdEdit;
    private EditText passwordEdit;
    private LinearLayout styleOneLayout;
    private LinearLayout styleTwoLayout;
    private TextView nextButton;
    private TextView loginButton;
    private boolean loginEnabled = false;
    private TextView verButton;
    /**
     * True from a successful code request until the countdown reaches 0. While it is true,
     * sendSecurityCode and the ver_btn tap do nothing, so at most one code request goes out per
     * 60-second window.
     */
    private boolean codeSent = false;
    /**
     * Written and read only by the countdown thread. The handler gets each value as the message's
     * what field, not by reading this field.
     */
    private int countdown = 0;
    // what == 3 releases the QQ login guard; any other value is the remaining countdown in seconds
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Message 3 is the delayed message queued by authWithQq. It arrives two seconds after
            // a QQ tap and allows another QQ login attempt.
            if(msg.what == 3) {
                LoginActivity.this.qqLoginBusy = false;
            } else if(LoginActivity.this.verButton != null) {
                // 0 is the last message the countdown thread sends. It clears codeSent and
                // restores the button's look and label, so a new code can be requested.
                if(msg.what == 0) {
                    LoginActivity.this.codeSent = false;
                    LoginActivity.this.verButton.setBackgroundResource(R.drawable.bg_login);
                    LoginActivity.this.verButton.setText("获取验证码");
                    LoginActivity.this.verButton.setTextColor(Color.WHITE);
                } else {
                    // Any other value is shown as the seconds left, for example "59s" right after
                    // the countdown starts.
                    LoginActivity.this.verButton.setText(msg.what + "s");
                    LoginActivity.this.verButton.setTextColor(LoginActivity.this.getResources().getColor(R.color.main_color));
                }

                super.handleMessage(msg);
            }
        }
    };
    private TextView tipText;
    private boolean passwordVisible;
    private TextView titleText;
    private RelativeLayout topTitle;
    private OnFinishListener finishListener;
    /**
     * Forwarded to RegistActivity when no finish listener came with the intent.
     */
    private Bundle enterData;
    /**
     * This is -1 when the intent has no enter_type. postLoginEvent broadcasts it after a
     * successful login.
     */
    private int enterType;
    /**
     * Set by the WeChat button, so onResume handles an auth code only for a login that this screen
     * started.
     */
    private boolean wechatPending = false;
    private String phone;
    private int thirdPartyType = 0;
    private final int typeTaobao = 1;
    private final int typeQq = 2;
    private final int typeSina = 3;
    /**
     * Guards authWithQq against repeated taps. It is set on entry and cleared only by the
     * handler's message 3, not by any QQ callback.
     */
    private boolean qqLoginBusy = false;

    public LoginActivity() {
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        // The finish listener travels in the intent as a Parcelable. When present, it is passed on
        // to RegistActivity or invoked by loginSuccess.
        this.finishListener = intent.getParcelableExtra(ViewHelper.KEY_OBJ);
        this.enterType = intent.getIntExtra("enter_type", -1);
        this.enterData = intent.getBundleExtra("enter_data");
    }

    /**
     * Starts the screen with only an enter type, so finishListener and enterData are null in that
     * instance.
     */
    public static void startForEntry(Context context, int enterType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("enter_type", enterType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ShareHelper.initWeixin(this);
        ShareHelper.initWeibo(this);
        this.readIntent();
        this.verButton = this.findView(R.id.ver_btn);
        this.tipText = this.findView(R.id.infotip);
        this.phoneEdit = this.findView(R.id.edit_phone);
        this.nextButton = this.findView(R.id.next_btn);
        this.styleOneLayout = this.findView(R.id.style01);
        this.styleTwoLayout = this.findView(R.id.style02);
        this.loginButton = this.findView(R.id.login);
        this.passwordEdit = this.findView(R.id.edit_passwords);
        this.verIdEdit = this.findView(R.id.edit_verid);
        this.topTitle = this.findView(R.id.top_title);
        this.titleText = this.findView(R.id.title_text);
        this.codeEdit = this.findView(R.id.edit_code);
        this.findView(R.id.iv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result comes back through onActivityResult, which writes the scanned
                // text into the code field.
                new IntentIntegrator(LoginActivity.this).initiateScan();
            }
        });
        // The field starts masked, which matches passwordVisible's default of false.
        this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final View eyeIcon = this.findView(R.id.ps_icon_icon);
        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginActivity.this.passwordVisible) {
                    LoginActivity.this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eyeIcon.setBackgroundResource(R.drawable.eyeclose01);
                } else {
                    LoginActivity.this.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    eyeIcon.setBackgroundResource(R.drawable.eyeopen01);
                }

                LoginActivity.this.passwordEdit.setSelection(LoginActivity.this.passwordEdit.getText().toString().length());
                LoginActivity.this.passwordVisible = !LoginActivity.this.passwordVisible;
            }
        });
        this.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty input turns the next button's text white. The real validity check
                // (at least 10 characters) happens only when the button is tapped.
                String phoneText = LoginActivity.this.phoneEdit.getText().toString();
                if (!TextUtils.isEmpty(phoneText) && !TextUtils.isEmpty(phoneText)) {
                    LoginActivity.this.nextButton.setTextColor(LoginActivity.this.getResources().getColor(R.color.white));
                    LoginActivity.this.nextButton.setEnabled(true);
                    LoginActivity.this.phoneValid = true;
                } else {
                    // Empty input greys the text, but the button stays enabled, so a tap still
                    // reaches the length check in onClick.
                    LoginActivity.this.nextButton.setTextColor(LoginActivity.this.getResources().getColor(R.color._f2f2f2));
                    LoginActivity.this.nextButton.setEnabled(true);
                    LoginActivity.this.phoneValid = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.verIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are read on each change, so loginEnabled becomes true only when
                // neither is empty, whichever field was edited last. The password watcher below
                // repeats the same check.
                String verIdText = LoginActivity.this.verIdEdit.getText().toString();
                String passwordText = LoginActivity.this.passwordEdit.getText().toString();
                if (!TextUtils.isEmpty(verIdText) && !TextUtils.isEmpty(passwordText)) {
                    LoginActivity.this.loginButton.setBackgroundResource(R.drawable.bg_login);
                    LoginActivity.this.loginEnabled = true;
                } else {
                    LoginActivity.this.loginButton.setBackgroundResource(R.drawable.bg_login);
                    LoginActivity.this.loginEnabled = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String verIdText = LoginActivity.this.verIdEdit.getText().toString();
                String passwordText = LoginActivity.this.passwordEdit.getText().toString();
                if (!TextUtils.isEmpty(verIdText) && !TextUtils.isEmpty(passwordText)) {
                    LoginActivity.this.loginButton.setBackgroundResource(R.drawable.bg_login);
                    LoginActivity.this.loginEnabled = true;
                } else {
                    LoginActivity.this.loginButton.setBackgroundResource(R.drawable.bg_login);
                    LoginActivity.this.loginEnabled = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The Taobao buttons are made visible only when the session status equals "2". A null,
        // empty or other value leaves them as the layout defines them.
        if (!TextUtils.isEmpty(UserSession.tbAndroidStatus) && UserSession.tbAndroidStatus.equals("2")) {
            this.findView(R.id.taobao_btn).setVisibility(View.VISIBLE);
            this.findView(R.id.taobao_btns).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData(int page) {
    }

    @Override
    public void handleResult(ResponseResult result) {
    }

    /**
     * Reached from next_btn and ver_btn. On a 200 reply it sets codeSent and starts the countdown;
     * otherwise it shows the server's message if one is present.
     */
    private void sendSecurityCode() {
        if (!this.codeSent) {
            TaskCallback taskCallback = new TaskCallback() {
                @Override
                public void taskFinished(ResponseResult result) {
                    if (result != null && !TextUtils.isEmpty(result.getBody())) {
                        LogUtils.log("LoginActivity", "taskFinished: originalJson = " + result.getBody());
                        BaseModel model = JsonUtils.fromJson(result.getBody(), BaseModel.class);
                        if (200 == model.getCode()) {
                            // A second tap's reply starts no second countdown on the same counter.
                            if (!LoginActivity.this.codeSent) {
                                LoginActivity.this.codeSent = true;
                                LoginActivity.this.startCountdown();
                            }
                        } else {
                            String message = model.getMessage();
                            if (!TextUtils.isEmpty(message)) {
                                Toast.makeText(LoginActivity.this.activity, message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                }
            };
            LoginLogic.sendSecurityCode(this.phone, 0, taskCallback, this.activity);
        }
    }

    private void doRegister() {
        String verId = this.verIdEdit.getText().toString();
        if (TextUtils.isEmpty(verId)) {
            Toast.makeText(this.activity, "验证码不能为空!", Toast.LENGTH_LONG).show();
        } else {
            // The code is checked only for length. For example, "12" is rejected and "123" passes;
            // the password must then have at least 6 characters.
            if (verId.length() < 3) {
                Toast.makeText(this.activity, "验证码输入有误!", Toast.LENGTH_LONG).show();
            } else {
                String password = this.passwordEdit.getText().toString();
                if (!TextUtils.isEmpty(password) && password.length() >= 6) {
                    // the instance is created but never used
                    new ExtraMap();
                    // Sex and age are read from PrefsStore under wel_sex and wel_old and sent with
                    // the registration.
                    int sex = PrefsStore.getInt(this.activity, "wel_sex");
                    int age = PrefsStore.getInt(this.activity, "wel_old");
                    TaskCallback taskCallback = new TaskCallback() {
                        @Override
                        public void taskFinished(ResponseResult result) {
                            if (result != null && !TextUtils.isEmpty(result.getBody())) {
                                RegisterModel model = JsonUtils.fromJson(result.getBody(), RegisterModel.class);
                                if (200 == model.getCode()) {
                                    // The returned content is saved before the events are posted
                                    // and the screen finishes. The event order matches
                                    // loginSuccess, but this path calls no finish listener.
                                    UserSession.saveLogin(LoginActivity.this.activity, model.getContent());
                                    Toast.makeText(LoginActivity.this.activity, "登录成功", Toast.LENGTH_SHORT).show();
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(2000));
                                    LoginActivity.this.postLoginEvent();
                                    LoginActivity.this.activity.finish();
                                } else {
                                    String message = model.getMessage();
                                    if (!TextUtils.isEmpty(message)) {
                                        Toast.makeText(LoginActivity.this.activity, message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    };
                    // The code field, the stored sex and age, the phone, the verification code and
                    // the password all go into one request, and the phone fills three argument
                    // slots.
                    LoginLogic.register(this.codeEdit.getText().toString(), sex, age, this.phone, verId, password, this.phone, this.phone, 5, taskCallback, this.activity);
                } else {
                    Toast.makeText(this.activity, "密码长度不能少于6位", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    private void postLoginEvent() {
        // Wraps enterType in a new IntHolder and posts it on the default EventBus. Both callers
        // post it right after the fixed 2000 holder.
        IntHolder intHolder = new IntHolder();
        intHolder.setValue(this.enterType);
        org.greenrobot.eventbus.EventBus.getDefault().post(intHolder);
    }

    /**
     * Called only from the code-request callback, and only when codeSent was false. Since codeSent
     * is cleared only by the final message, only one counting thread runs at a time.
     */
    private void startCountdown() {
        this.verButton.setBackgroundResource(R.drawable.linebtn01);
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts at 60 and decrements before sending, so the messages run 59, 58, down to
                // 0, about one per second with the 999 ms sleep. The 0 is sent before the loop
                // returns.
                LoginActivity.this.countdown = 60;

                while (true) {
                    --LoginActivity.this.countdown;
                    LoginActivity.this.handler.sendEmptyMessage(LoginActivity.this.countdown);
                    if (LoginActivity.this.countdown == 0) {
                        return;
                    }

                    try {
                        // An interrupt only prints the stack trace, and the loop keeps counting.
                        Thread.sleep(999L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        })).start();
        // This view switch runs right after start() returns and does not wait for any tick. It
        // hides the phone form, the register link and the third-party buttons, and shows the
        // code-and-password form.
        this.tipText.setText("请输入手机号:" + this.phone + "收到的验证码");
        this.styleOneLayout.setVisibility(View.GONE);
        this.titleText.setVisibility(View.VISIBLE);
        this.findView(R.id.login_btn).setVisibility(View.GONE);
        this.findView(R.id.thirdlogin).setVisibility(View.GONE);
        this.styleTwoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.register;
    }

    @Override
    public void onClick(View view) {
        // Every handled case reaches super.onClick except two early returns: an invalid phone on
        // next_btn, and a ver_btn tap while codeSent is true.
        switch (view.getId()) {
            case R.id.closed:
                this.activity.finish();
                break;
            case R.id.login_btn:
                ViewHelper.recordClickLog("YQ35");
                if (this.finishListener != null) {
                    // With a listener, RegistActivity is started through ViewHelper carrying it.
                    // Otherwise enterType and enterData are forwarded. This screen finishes either
                    // way.
                    ViewHelper.launchActivityWithListener(this.activity, this.finishListener, RegistActivity.class);
                } else {
                    RegistActivity.start(this.activity, this.enterType, this.enterData);
                }

                this.activity.finish();
                break;
            case R.id.next_btn:
                ViewHelper.recordClickLog("YQ36");
                this.phone = this.phoneEdit.getText().toString();
                // Only the length is checked. A 10-character entry requests a code, while a
                // 9-character entry shows the error toast.
                if (!TextUtils.isEmpty(this.phone) && this.phone.length() >= 10) {
                    this.sendSecurityCode();
                    break;
                }
                Toast.makeText(this.activity, "手机号输入有误，请重新填写", Toast.LENGTH_LONG).show();
                return;
            case R.id.ver_btn:
                if (!this.codeSent) {
                    ViewHelper.recordClickLog("YQ37");
                    this.sendSecurityCode();
                    break;
                }
                return;
            case R.id.login:
                this.doRegister();
                ViewHelper.recordClickLog("YQ38");
                break;
            case R.id.qq_btn:
                this.thirdPartyType = this.typeQq;
                this.authWithQq();
                break;
            case R.id.sina_btn:
                this.thirdPartyType = this.typeSina;
                this.authWithSina();
                break;
            case R.id.weixin_btn:
                // WeChat does not call back here. onResume picks up the auth code when this screen
                // comes back to the foreground.
                this.wechatPending = true;
                ShareHelper.loginWeixin(this.activity);
                break;
            case R.id.taobao_btn:
                this.thirdPartyType = this.typeTaobao;
                this.loginWithTaobao();
        }

        super.onClick(view);
    }

    private void authWithSina() {
        ShareHelper.loginWeibo(this, new ShareHelper.ShareCallback() {
            @Override
            public void onSuccess(Object result) {
                final String json = result.toString();
                LogUtils.log("doGetSinaUserData  onComplete================", json);
                // Weibo reports errors inside the JSON, so the presence of error_code sends the
                // reply to the logging branch instead of the login.
                if (!TextUtils.isEmpty(json) && !json.contains("error_code")) {
                    // Parsing and registration run on the UI thread. If any of the four fields is
                    // missing, JSONException is thrown, and the login is dropped after the trace
                    // is printed.
                    LoginActivity.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject profile = new JSONObject(json);
                                String openId = profile.getString("id");
                                String nickName = profile.getString("screen_name");
                                String avatarUrl = profile.getString("avatar_large");
                                String sex = profile.getString("gender");
                                LoginActivity.this.loginWithSinaAccount(openId, nickName, avatarUrl, sex);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    try {
                        JSONObject error = new JSONObject(json);
                        String errorMessage = error.getString("error");
                        LogUtils.log("doGetSi===========", "error_code: " + error.getString("error_code") + "error_message: " + errorMessage);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });
    }

    private void loginWithSinaAccount(final String openId, final String nickName, final String avatarUrl, String sex) {
        this.manager.registerExternal(this.activity, this.codeEdit.getText().toString(), nickName, avatarUrl, openId, new RegisterHelper.RegisterCallback() {
            @Override
            public void onResult(ResponseResult result) {
                // Any non-null result counts as success whatever it contains. Sina logins store
                // name, avatar, openid and logintype 1.
                if (result != null) {
                    PrefsStore.putString(LoginActivity.this.activity, "username", nickName);
                    PrefsStore.putString(LoginActivity.this.activity, "avaterpic", avatarUrl);
                    PrefsStore.putString(LoginActivity.this.activity, "openid", openId);
                    PrefsStore.putInt(LoginActivity.this.activity, "logintype", 1);
                    LoginActivity.this.loginSuccess();
                }
            }
        });
    }

    /**
     * The common end of every third-party login. It calls the optional finish listener, posts the
     * fixed 2000 holder and then the enterType holder, and closes the screen.
     */
    protected void loginSuccess() {
        Toast.makeText(this.activity, "登录成功!", Toast.LENGTH_SHORT).show();
        if (this.finishListener != null) {
            this.finishListener.onFinish(this);
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(2000));
        this.postLoginEvent();
        this.activity.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share SDKs, the Taobao callback context and the scanner in
        // turn. This method does not filter by request code.
        ShareHelper.onActivityResult(requestCode, resultCode, data);
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            // Null content means the scan was cancelled; otherwise the scanned text replaces the
            // code field.
            if (scanResult.getContents() == null) {
                Toast.makeText(this, "扫描取消", Toast.LENGTH_LONG).show();
            } else {
                this.codeEdit.setText(scanResult.getContents());
            }
        }

    }

    private void loginWithTaobao() {
        LoginService loginService = MemberSDK.getService(LoginService.class);
        // When the SDK provides no login service, the Taobao tap does nothing.
        if (loginService != null) {
            loginService.auth(this.activity, new LoginCallback() {
                @Override
                public void onSuccess(final Session session) {
                    // Only the Taobao session's nick and openId are registered. On any non-null
                    // result they are stored with logintype 2.
                    LoginActivity.this.manager.registerSimple(LoginActivity.this.activity, LoginActivity.this.codeEdit.getText().toString(), session.nick, session.openId, new RegisterHelper.RegisterCallback() {
                        @Override
                        public void onResult(ResponseResult result) {
                            if (result != null) {
                                PrefsStore.putString(LoginActivity.this.activity, "username", session.nick);
                                PrefsStore.putString(LoginActivity.this.activity, "openid", session.openId);
                                PrefsStore.putInt(LoginActivity.this.activity, "logintype", 2);
                                LoginActivity.this.loginSuccess();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Failures are only logged, and the user sees no message.
                    LogUtils.log(msg);
                }
            });
        }
    }

    /**
     * Called with WeChat profile data; stores logintype 20.
     */
    protected void loginWithWeixin(final String nickName, final String avatarUrl, final String openId, String sex) {
        // On success it stores avatar, name, sex and logintype 20. The openid is sent but not
        // stored in PrefsStore.
        this.manager.registerWithExtraAlt(this.activity, this.codeEdit.getText().toString(), nickName, avatarUrl, openId, sex, new RegisterHelper.RegisterCallback() {
            @Override
            public void onResult(ResponseResult result) {
                if (result != null) {
                    PrefsStore.putString(LoginActivity.this.activity, "avaterpic", avatarUrl);
                    PrefsStore.putString(LoginActivity.this.activity, "username", nickName);
                    PrefsStore.putString(LoginActivity.this.activity, "sex", sex);
                    PrefsStore.putInt(LoginActivity.this.activity, "logintype", 20);
                    LoginActivity.this.loginSuccess();
                }
            }
        });
    }

    /**
     * Used by the QQ path, whose reply here supplies no openId. It reuses the id that a Sina or
     * Taobao login stored in PrefsStore, and does nothing when none is stored.
     */
    protected void loginWithStoredOpenId(final String nickName, final String avatarUrl, final String sex) {
        String openId = PrefsStore.getString(this.activity, "openid");
        if (!TextUtils.isEmpty(openId)) {
            if (this.manager == null) {
                this.manager = RegisterHelper.getInstance();
            }

            this.manager.registerWithExtra(this.activity, this.codeEdit.getText().toString(), nickName, avatarUrl, openId, sex, new RegisterHelper.RegisterCallback() {
                @Override
                public void onResult(ResponseResult result) {
                    if (result != null) {
                        PrefsStore.putString(LoginActivity.this.activity, "avaterpic", avatarUrl);
                        PrefsStore.putString(LoginActivity.this.activity, "username", nickName);
                        PrefsStore.putString(LoginActivity.this.activity, "sex", sex);
                        // logintype 4 marks a login through this stored-id path.
                        PrefsStore.putInt(LoginActivity.this.activity, "logintype", 4);
                        LoginActivity.this.loginSuccess();
                    }
                }
            });
        }

    }

    private void authWithQq() {
        if (!this.qqLoginBusy) {
            // The release is queued before the SDK starts, so taps in the next two seconds are
            // ignored even if QQ never calls back.
            this.handler.sendEmptyMessageDelayed(3, 2000L);
            this.qqLoginBusy = true;
            ShareHelper.loginQQ(this, new IUiListener() {
                @Override
                public void onError(UiError uiError) {
                    Toast.makeText(LoginActivity.this.activity, uiError.errorDetail, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete(Object response) {
                    JSONObject jsonObj = (JSONObject) response;
                    // A reply without nickname is treated as a failure and dropped without any
                    // message.
                    boolean isSuccess = jsonObj.has("nickname");

                    try {
                        if (isSuccess) {
                            String sex = jsonObj.getString("gender").toString();
                            // Gender becomes "0" only when it equals the fixed string; an empty or
                            // any other value becomes "1".
                            if (TextUtils.isEmpty(sex) || !sex.equals("\u7537")) {
                                sex = "1";
                            } else {
                                sex = "0";
                            }

                            String nickname = jsonObj.getString("nickname").toString();
                            String avatarUrl = jsonObj.getString("figureurl_qq_2").toString();
                            LoginActivity.this.loginWithStoredOpenId(nickname, avatarUrl, sex);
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

    @Override
    public void onResume() {
        LogUtils.log("onResume", "11111111111111111111111");
        // Runs only after a WeChat tap, once the static auth code is non-empty. The flag is
        // cleared before fetching, so a later resume does not fetch again.
        if (this.wechatPending && !TextUtils.isEmpty(ShareHelper.weixinAuthCode)) {
            this.wechatPending = false;
            ShareHelper.getWeixinUserInfo(this.activity, ShareHelper.weixinAuthCode, new RegisterHelper.RegisterCallback() {
                @Override
                public void onResult(ResponseResult result) {
                    // The shared code is cleared on every reply, including a null one, so each
                    // code is used only once.
                    ShareHelper.weixinAuthCode = "";
                    if (result == null) {
                        Toast.makeText(LoginActivity.this.activity, LoginActivity.this.getResources().getString(R.string.net_busy), Toast.LENGTH_LONG).show();
                    } else {
                        String sex = result.getString("sex");
                        // WeChat sex "1" becomes "0", and anything else, including empty, becomes
                        // "1". These are the same two output values as the QQ path.
                        if (TextUtils.isEmpty(sex) || !sex.equals("1")) {
                            sex = "1";
                        } else {
                            sex = "0";
                        }

                        LoginActivity.this.loginWithWeixin(result.getString("nickname"), result.getString("headimgurl"), result.getString("openid"), sex);
                    }
                }
            });
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
