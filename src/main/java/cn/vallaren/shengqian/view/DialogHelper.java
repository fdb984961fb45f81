/*
 * Holds one app-wide loading dialog in static fields and the context it was shown for, then reuses
 * that context for toasts and the login-expired dialog. showLoading replaces any open loading
 * dialog and saves its context; dismissLoading closes the dialog but keeps the context, so the
 * busy and network-error toasts and the login-expired dialog can still show after loading ends.
 * The login-expired dialog clears the stored user, and each of its buttons empties the saved token
 * and user id and opens the login screen.
 */
package cn.vallaren.shengqian.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.ui.LoginActivity;
import cn.vallaren.shengqian.util.UserInfoStore;

public class DialogHelper {

    /**
     * Static state shared by every caller; everything here is meant to run on the UI thread.
     */
    private static Dialog dialog = null;
    private static ProgressBar progressBar = null;
    private static TextView messageView = null;

    private static Context context = null;

    public static void updateProgress(int currentProgress, int totalProgress) {
        // A total of 0 means "set the current value"; any other total only sets the maximum. For
        // example, updateProgress(0, 200) sets the maximum to 200, and a later updateProgress(50,
        // 0) sets progress to 50, which shows 25%.
        if (totalProgress == 0 && progressBar != null) {
            progressBar.setProgress(currentProgress);
        } else if (progressBar != null) {
            progressBar.setMax(totalProgress);
        }

        // The percentage needs a progress bar and a message view, which the loading layout does
        // not have; without them nothing more is shown. With a max of 0 the division gives NaN,
        // and the int cast makes that 0%.
        if (progressBar == null || messageView == null)
            return;
        float progress = progressBar.getProgress();
        float max = progressBar.getMax();

        int percent = (int) ((progress / max) * 100F);
        messageView.setText(percent + "%");
    }

    public static void showLoading(Context ctx) {
        if (ctx != null) {
            // Only one loading dialog is kept: an open one is closed and its fields cleared before
            // the new one replaces it.
            if (dialog != null) {
                dialog.dismiss();
                reset();
            }
            context = ctx;
            dialog = ViewHelper.createDimDialog(ctx, 0.1f);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.loading_progress);
            final ImageView loadingImage = dialog.findViewById(R.id.loadingimage);
            // The frame animation is set and started in a posted runnable, after the current
            // message has been handled, rather than at once.
            loadingImage.post(new Runnable() {

                public void run() {
                    loadingImage.setBackgroundResource(R.drawable.loading_fram_anim);
                    ((AnimationDrawable) loadingImage.getBackground()).start();
                }
            });
            dialog.show();
            // Stops the frame animation whenever the dialog is closed, by any path.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                }
            });
        }
    }

    public static void showLoginExpired(ResponseResult result) {
        // The buttons log out with the context this dialog was shown for, even after reset() has
        // cleared the saved one.
        final Context context = DialogHelper.context;
        if (context != null) {
            try {
                // The stored user is cleared as soon as the dialog is shown, before any button is
                // pressed; a failure here is only printed and the dialog still appears.
                UserInfoStore.saveUser(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Dialog dialog = ViewHelper.createDimDialog(context);
            dialog.setContentView(R.layout.pop_onebtninfoext);
            dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    logout(context);
                    dialog.dismiss();
                    reset();
                }
            });
            dialog.findViewById(R.id.closed).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    logout(context);
                    dialog.dismiss();
                    reset();
                }
            });
            TextView infoText = dialog.findViewById(R.id.info);
            infoText.setGravity(Gravity.CENTER);
            infoText.setText(context.getString(R.string.out_of_login));
            TextView ok = dialog.findViewById(R.id.ok);
            ok.setText("知道了");
            // Returning true for the back key eats it, so only the three buttons can close this
            // dialog.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    logout(context);
                    dialog.dismiss();
                    reset();
                }
            });
            dialog.show();
        }
    }

    /**
     * Clears both the loading dialog and the saved context, so later toasts show nothing until
     * showLoading is called again.
     */
    private static void reset() {
        if (dialog != null) {
            dialog = null;
        }
        if(context != null){
            context = null;
        }
    }

    /**
     * Token and user id are both set to empty strings before the login screen opens.
     */
    private static void logout(final Context context) {
        UserSession.storage.saveToken(context, "");
        UserSession.storage.saveUserId(context, "");
        // 跳转登陆页面
        ViewHelper.launchActivity(context, LoginActivity.class);
    }

    /**
     * Keeps the context, so the busy, network-error and login-expired messages that follow can
     * show.
     */
    public static void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Shows nothing if no loading dialog has saved a context, or after reset has cleared it.
     */
    public static void showBusyToast() {
        if (context != null) {
            Toast.makeText(context, context.getString(R.string.net_busy), Toast.LENGTH_LONG).show();
        }
    }

    public static void showNetworkError() {
        if (context != null) {
            Toast.makeText(context, context.getString(R.string.net_error_tip), Toast.LENGTH_LONG).show();
        }
    }

}
