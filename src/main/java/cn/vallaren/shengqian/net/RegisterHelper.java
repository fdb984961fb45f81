/*
 * Gates navigation on login and handles external account registration. ensureLoggedIn checks the
 * stored token and either opens the target for a code or sends the user to login; codes 3 and 36
 * instead offer a choice between registering and browsing. Each register method checks the account
 * and password, then calls LoginLogic.reqRegFromExternal with ints stored under "wel_sex" and
 * "wel_old". A reply with a body is parsed and saved through UserSession before the caller's
 * RegisterCallback runs. A lazily created shared instance and static flags carry state between
 * screens.
 */
package cn.vallaren.shengqian.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.model.logic.LoginLogic;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.ui.FLWebActivity;
import cn.vallaren.shengqian.ui.LoginActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.view.ViewHelper;

import java.io.Serializable;

public class RegisterHelper {
    /**
     * Among these flags, only refreshRequired is written in this class, by openTargetScreen for
     * code34.
     */
    public static boolean refreshRequired = false;
    public static boolean loginPrompted = false;
    public static boolean splashShown = false;
    public static boolean updateChecked = false;
    public static boolean welcomeShown = false;
    public static boolean promptShown = false;


    /**
     * Final instance fields with constant initializers are constant expressions, which is what
     * lets the switches below use them as case labels.
     */
    public final int code1 = 1;
    // 跳转到H5界面
    public final int code2 = 2;
    public final int code3 = 3;
    public final int code4 = 4;
    public final int code5 = 5;
    public final int code6 = 6;
    public final int code8 = 8;
    public final int code9 = 9;
    public final int code10 = 10;
    public final int code11 = 11;
    public final int code12 = 12;
    public final int code13 = 13;
    public final int code15 = 15;
    public final int code16 = 16;
    public final int code18 = 18;
    public final int code19 = 19;
    public final int code20 = 20;
    public final int code21 = 21;
    public final int code22 = 22;
    public final int code24 = 24;
    public final int code25 = 25;
    public final int code26 = 26;
    public final int code30 = 30;
    public final int code31 = 31;
    public final int code33 = 33;
    // 返回刷新主页的全部数据
    public final int code34 = 34;
    public final int code35 = 35;
    public final int code36 = 36;
    public final int code37 = 37;
    public final int code38 = 38;
    public final int code40 = 40;
    public final int code41 = 41;
    public final int code42 = 42;
    public final int code43 = 43;
    public final int code44 = 44;
    public final int code45 = 45;
    public final int code46 = 46;
    public final int code50 = 50;
    public final int code51 = 51;
    public final int code78 = 78;
    public final int code79 = 79;
    public final int code80 = 80;
    public final int code82 = 82;
    public final int code83 = 83;
    public final int code86 = 86;
    public final int code87 = 87;
    public final int code100 = 100;

    private static RegisterHelper instance = null;

    /**
     * Returns true only when a token exists and the target was opened. False means the login
     * screen or the prompt was shown instead.
     */
    public boolean ensureLoggedIn(Context context, String urlSpec, int code) {
        return ensureLoggedIn(context, urlSpec, code, "");
    }

    public boolean ensureLoggedIn(Context context, String urlSpec, int code, String userId) {
        String token = UserSession.storage.getToken(context);
        if (TextUtils.isEmpty(token)) {  // 未登录
            // Codes 3 and 36 show the register-or-browse prompt. Any other code opens the login
            // screen and passes urlSpec and code along.
            switch (code) {
                case code3:
                case code36:
                    // 这里选择注册登录还是先去逛逛
                    showRegisterPrompt(context, urlSpec, code);
                    break;
                default:
                    openLoginScreen(context, urlSpec, code);
                    break;
            }

            return false;
        } else {
            openTargetScreen(context, urlSpec, code);
            return true;
        }
    }

    private void openLoginScreen(Context context, String urlSpec, int code) {
        ViewHelper.launchActivityWithStrId(context, urlSpec, code, LoginActivity.class);
    }

    /**
     * code100 does nothing, code2 opens urlSpec in FLWebActivity, and code34 only raises
     * refreshRequired. Any other code opens MainActivity with code5, not with the code passed in.
     */
    private void openTargetScreen(Context context, String urlSpec, int code) {
        switch (code) {
            case code100:
                break;
            case code2:
                ViewHelper.launchActivityWithStr(context, urlSpec, FLWebActivity.class);
                break;

            case code34:
                RegisterHelper.refreshRequired = true;
                break;
            default:
                ViewHelper.launchActivityWithId(context, code5, MainActivity.class);
                break;
        }
    }

    /**
     * Layout id 0 selects the default two-button layout. Only choice 1, the second button, is
     * acted on: it opens the target screen without logging in.
     */
    public void showRegisterPrompt(final Context context, final String urlSpec, final int code) {
        DialogHelper.showTwoButtonDialog(context,
                "亲,注册登录后去购物才有返利哦~", 0, 18,
                null, "注册登陆", "先去逛逛",
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onChoice(int choice, String info) {
                        if (choice != 0) {//点击先去逛逛,进入相应的页面
                            openTargetScreen(context, urlSpec, code);
                        }
                    }
                });
    }

    public void saveRegisterModel(Context context, RegisterModel registModel) {
        // Only the model's content part is handed to UserSession for storage.
        UserSession.saveLogin(context, registModel.getContent());
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static RegisterHelper getInstance() {
        if (instance == null) {
            instance = new RegisterHelper();
        }
        return instance;
    }

    /**
     * Receives the raw ResponseResult on success, or null when input is missing or the reply has
     * no body.
     */
    public interface RegisterCallback extends Serializable {
        void onResult(ResponseResult result);
    }

    /**
     * Delegates with type 0. In every register variant the type argument does not reach the
     * request; each variant sends its own fixed number (1, 2, 4 or 20) instead.
     */
    public void registerExternal(final Activity activity,
                                 String iconUrl, String taobaoAccount, String nickName,
                                 String password, final RegisterCallback callback) {
        registerExternalTyped(activity, iconUrl, 0, taobaoAccount, nickName, password, callback);

    }

    public void registerExternalTyped(final Activity activity,
                                      String iconUrl, int type,
                                      String taobaoAccount, String nickName,
                                      String password, final RegisterCallback callback) {
        // A missing account or password sends no request and reports null to the callback at once,
        // so the callback must not be null here.
        if (TextUtils.isEmpty(taobaoAccount) || TextUtils.isEmpty(password)) {
            callback.onResult(null);
            return;
        }

        // taobaoAccount fills two argument slots, once before nickName and once after it.
        LoginLogic.reqRegFromExternal(PrefsStore.getInt(activity,
                        "wel_sex"),
                iconUrl,
                PrefsStore.getInt(activity,
                        "wel_old"),
                taobaoAccount,
                nickName, taobaoAccount, password, 1, new TaskCallback() {
                    @Override
                    public void taskFinished(ResponseResult taskResult) {
                        onRegisterResult(activity, taskResult, callback);
                    }

                }, activity);
    }


    public void registerSimple(final Activity activity,
                               String iconUrl, String taobaoAccount, final String password,
                               final RegisterCallback callback) {
        // Delegates with type 0, like registerExternal.
        registerSimpleTyped(activity, iconUrl, 0, taobaoAccount, password, callback);

    }

    public void registerSimpleTyped(final Activity activity,
                                    String iconUrl, int type, String taobaoAccount,
                                    final String password,
                                    final RegisterCallback callback) {
        if (TextUtils.isEmpty(taobaoAccount) || TextUtils.isEmpty(password)) {
            callback.onResult(null);
            return;
        }
        // Unlike the other variants, this one sends the password in the slot where the others pass
        // nickName.
        LoginLogic.reqRegFromExternal(PrefsStore.getInt(activity,
                        "wel_sex"),
                iconUrl,
                PrefsStore.getInt(activity,
                        "wel_old"),
                taobaoAccount,
                password, taobaoAccount, password, 2,
                new TaskCallback() {
                    @Override
                    public void taskFinished(ResponseResult taskResult) {
                        onRegisterResult(activity, taskResult, callback);
                    }
                }, activity);
    }

    public void registerWithExtra(final Activity activity,
                                  String iconUrl,
                                  String taobaoAccount, String nickName, String password,
                                  String extra,
                                  final RegisterCallback callback) {
        // Delegates with type 0 to registerWithExtraTyped.
        registerWithExtraTyped(activity, iconUrl, 0, taobaoAccount, nickName,
                password, extra, callback);

    }

    public void registerWithExtraTyped(final Activity activity,
                                       String iconUrl, int type,
                                       String taobaoAccount, String nickName, String password,
                                       String extra,
                                       final RegisterCallback callback) {
        if (TextUtils.isEmpty(taobaoAccount) || TextUtils.isEmpty(password)) {
            callback.onResult(null);
            return;
        }

        // Sends the fixed number 4 to reqRegFromExternal.
        LoginLogic.reqRegFromExternal(PrefsStore.getInt(activity,
                        "wel_sex"),
                iconUrl,
                PrefsStore.getInt(activity,
                        "wel_old"),
                taobaoAccount,
                nickName, taobaoAccount, password, 4, new TaskCallback() {
                    @Override
                    public void taskFinished(ResponseResult taskResult) {
                        onRegisterResult(activity, taskResult, callback);
                    }
                }, activity);

    }

    /**
     * Has no typed counterpart. It otherwise matches registerWithExtraTyped but sends 20 instead
     * of 4.
     */
    public void registerWithExtraAlt(final Activity activity,
                                     String iconUrl,
                                     String taobaoAccount, String nickName, String password,
                                     String extra,
                                     final RegisterCallback callback) {
        if (TextUtils.isEmpty(taobaoAccount) || TextUtils.isEmpty(password)) {
            callback.onResult(null);
            return;
        }

        LoginLogic.reqRegFromExternal(PrefsStore.getInt(activity,
                        "wel_sex"),
                iconUrl,
                PrefsStore.getInt(activity,
                        "wel_old"),
                taobaoAccount,
                nickName, taobaoAccount, password, 20, new TaskCallback() {
                    @Override
                    public void taskFinished(ResponseResult taskResult) {
                        onRegisterResult(activity, taskResult, callback);
                    }
                }, activity);

    }

    /**
     * A reply with a non-empty body is parsed into RegisterModel and saved as the login, then the
     * callback gets the original result. A null or bodiless reply calls ViewHelper.logoutTaobao
     * and passes null. Here the callback may be null, unlike in the input checks.
     */
    private void onRegisterResult(Activity activity, final ResponseResult taskResult,
                                  final RegisterCallback callback) {
        if (taskResult != null && !TextUtils.isEmpty(taskResult.getBody())) {
            RegisterModel registModel = JsonUtils.fromJson(
                    taskResult.getBody(),
                    RegisterModel.class);


            saveRegisterModel(activity, registModel);

            if (callback != null) {
                callback.onResult(taskResult);
            }
        } else {
            ViewHelper.logoutTaobao(activity);
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }
}
