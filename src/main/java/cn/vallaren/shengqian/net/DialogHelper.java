/*
 * Builds dimmed modal dialogs through ViewHelper.createDimDialog and reports the user's choice
 * through a serializable DialogCallback. showImagePopup shows a message with an optional local
 * bitmap or remote image and one OK button. showTwoButtonDialog shows a message with OK and quit
 * buttons whose labels, and optionally whose layout, can be replaced. Both show the dialog before
 * returning.
 */
package cn.vallaren.shengqian.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.view.ImageLoader;
import cn.vallaren.shengqian.view.ViewHelper;

import java.io.Serializable;

public class DialogHelper {

    /**
     * In showTwoButtonDialog, choice is 0 for the ok view and 1 for the quit view, with empty
     * content. The popup always reports 0 with null content.
     */
    public interface DialogCallback extends Serializable {
        void onChoice(int choice, String content);
    }

    public static boolean dialogShowing = false;
    public static Activity currentActivity = null;

    public static void checkActivityAlive(Context context) {
        if (context != null) {
            // The cast throws ClassCastException for a context that is not an Activity, so both
            // dialog builders that call this first need an Activity.
            Activity activity = (Activity) context;
            if (activity != null && activity.isFinishing()) {
            }
        }
    }

    public static void showPopup(Context context, String info, String url, final DialogCallback callback) {
        showImagePopup(context, info, null, url, callback);
    }

    /**
     * A bitmap wins over the url; with neither, the image view keeps whatever its layout sets. The
     * shown dialog is returned so the caller can dismiss it.
     */
    public static Dialog showImagePopup(Context context, String info, Bitmap bitmap, String url,
                                        final DialogCallback callback) {
        checkActivityAlive(context);
        final Dialog dialog = ViewHelper.createDimDialog(context);
        dialog.setContentView(R.layout.popup_info);

        TextView text = dialog.findViewById(R.id.popinfo);
        text.setText(info);

        ImageView imageView = dialog.findViewById(R.id.popup_image);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadInto(imageView, url);
        }

        Button okButton = dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before the callback runs. The close view dismisses without any
                // callback, so a callback means only that OK was pressed.
                dialog.dismiss();

                if (callback != null) {
                    callback.onChoice(0, null);
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key means the user can close the popup only with its OK or
                // close views.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        dialog.show();

        return dialog;
    }

    public static void showTwoButtonDialog(Context context,
                                           String info, int layout_id, int textViewId,
                                           String htmlStr, String ok_name, String quit_name,
                                           final DialogCallback callback) {
        checkActivityAlive(context);
        final Dialog dialog = ViewHelper.createDimDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Any custom layout must contain views with the ids info, ok and quit, because they are
        // looked up below whatever the layout. Only a custom layout swallows the back key; outside
        // touches cancel either kind.
        if (layout_id != 0) {
            dialog.setContentView(layout_id);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        } else {
            dialog.setContentView(R.layout.pop_twobtn);
        }

        TextView infoText = dialog.findViewById(R.id.info);
        // A null or empty text keeps the layout's own wording.
        if (!TextUtils.isEmpty(info)) {
            infoText.setText(info);
        }
        TextView okButton = dialog.findViewById(R.id.ok);
        if (!TextUtils.isEmpty(ok_name)) {
            okButton.setText(ok_name);
        }
        TextView quitButton = dialog.findViewById(R.id.quit);
        if (!TextUtils.isEmpty(quit_name)) {
            quitButton.setText(quit_name);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback is used with no null check, so this method needs a non-null callback.
                // The choice is reported before the dialog closes.
                callback.onChoice(0, "");
                dialog.dismiss();
            }
        });

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onChoice(1, "");
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
