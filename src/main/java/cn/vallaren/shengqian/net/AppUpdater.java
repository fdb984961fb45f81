/*
 * Checks for a newer app version, offers it in a dialog, downloads the package on a pool thread
 * and opens the system installer. All state is in static fields: downloadApk records the activity
 * and the close flag, and the download thread reports through progressHandler. The first message
 * from the download thread builds the progress dialog and later ones resize its bar. The Back key
 * sets cancelled, which both the copy loop and the finish callback read.
 */
package cn.vallaren.shengqian.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ActivityStack;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.model.logic.UpdateLogic;
import cn.vallaren.shengqian.model.version.LatestVersionModel;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.view.ViewHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AppUpdater {
    /**
     * Made with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that initializes this class, and the dialog work in handleMessage runs there rather than on
     * the download thread.
     */
    private static Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            // Type 0 is sent once before the copy and builds the dialog; every later type 1
            // message assumes that dialog and its views exist.
            if (b.getInt("type") == 0) {
                AppUpdater.showDownloadDialog(b.getLong("length"));
            } else {
                AppUpdater.updateProgress(b.getLong("length"));
            }
            super.handleMessage(msg);
        }
    };
    private static Dialog progressDialog;
    private static ImageView pictureView;
    private static Activity activity;
    private static TextView progressText;
    private static int progressWidth;
    private static double totalLength = 0.0d;
    private static String apkPath = "";
    /**
     * Set by Back on the progress dialog or by a failed download; when set, the copy loop stops
     * and the package is not installed.
     */
    private static boolean cancelled = false;
    /**
     * Set by downloadApk when close is 1; then the activity is finished instead of the caller's
     * callback being called.
     */
    private static boolean closeAppOnFinish = false;

    /**
     * Asks UpdateLogic for the latest version and acts only when
     * ActivityStack.countActivities(MainActivity.class) is below 2. A code of 200 with a download
     * URL opens the update dialog; any other code shows the changelog as a long toast when it is
     * non-empty.
     */
    public static void checkUpdate(final Activity activity, int versionCode) {
        UpdateLogic.reqVersionCheck(new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                if (result != null && !TextUtils.isEmpty(result.getBody())) {
                    LatestVersionModel vm = JsonUtils.fromJson(result.getBody(), LatestVersionModel.class);
                    LatestVersionModel.LatestVersion lv = vm.getContent();
                    if (ActivityStack.countActivities(MainActivity.class) < 2) {
                        if (vm.getCode() == 200) {
                            if (!TextUtils.isEmpty(vm.getContent().getUrl())) {
                                AppUpdater.showUpdateDialog(activity, lv);
                            }
                        } else {
                            String changelog = lv.getChangelog();
                            if (!TextUtils.isEmpty(changelog)) {
                                Toast.makeText(activity, changelog, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }, null);
    }

    public static boolean showUpdateDialog(final Activity activity, final LatestVersionModel.LatestVersion version) {
        // Shows nothing and returns false unless isWifiConnected holds and the version has a URL.
        if (!ViewHelper.isWifiConnected(activity) || version == null || TextUtils.isEmpty(version.getUrl())) {
            return false;
        }
        // The flag is published in UserSession while the dialog is up and reset to 0 on dismiss. 0
        // means no dialog, 1 shows the forced button row, any other value the optional row.
        final byte forceUpdate = version.getForceupdate();
        UserSession.forceUpdate = forceUpdate;
        if (forceUpdate == (byte) 0) {
            return false;
        }
        final Dialog dialog = ViewHelper.createDimDialog(activity);
        dialog.setContentView(R.layout.pop_update);
        TextView info = dialog.findViewById(R.id.info);
        if (forceUpdate == (byte) 1) {
            dialog.findViewById(R.id.bom_force).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.bom).setVisibility(View.GONE);
            info.setText(version.getChangelog());
        } else {
            dialog.findViewById(R.id.bom_force).setVisibility(View.GONE);
            dialog.findViewById(R.id.bom).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(version.getChangelog())) {
                info.setText(version.getChangelog());
            }
        }
        TextView ok = dialog.findViewById(R.id.ok);
        TextView cancel = dialog.findViewById(R.id.quit);
        // Both download buttons pass the force flag, so a value of 1 makes the finished download
        // close the activity; the callback does nothing.
        dialog.findViewById(R.id.ok_force).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUpdater.downloadApk(activity, version.getUrl(), Integer.valueOf(forceUpdate), new TaskCallback() {
                    public void taskFinished(ResponseResult result) {
                    }
                });
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUpdater.downloadApk(activity, version.getUrl(), Integer.valueOf(forceUpdate), new TaskCallback() {
                    public void taskFinished(ResponseResult result) {
                    }
                });
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (forceUpdate == (byte) 1) {
                    activity.finish();
                }
                dialog.dismiss();
            }
        });
        // Swallows every key, so the dialog cannot be closed with Back
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                UserSession.forceUpdate = (byte) 0;
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Downloads url into the cache file, then installs unless cancelled and either finishes the
     * activity or calls callback with null. If the output stream cannot be opened, a popup is
     * shown and the same choice runs once it is answered; an exception while opening is only
     * printed and neither path runs.
     */
    public static void downloadApk(Activity activity, String url, Integer close, final TaskCallback callback) {
        OutputStream os = null;
        // Reset first so a Back press during an earlier download does not skip this install.
        cancelled = false;
        AppUpdater.activity = activity;
        if (close != null && close.intValue() == 1) {
            closeAppOnFinish = true;
        }
        try {
            os = CacheManager.openDownloadStream("mycoupon_android.apk");
            if (os == null) {
                DialogHelper.showPopup(activity, "SD卡异常，更新失败！", "", new DialogHelper.DialogCallback() {
                    public void onChoice(int choice, String choiceText) {
                        if (AppUpdater.closeAppOnFinish) {
                            AppUpdater.activity.finish();
                        } else {
                            callback.taskFinished(null);
                        }
                    }
                });
            } else {
                apkPath = CacheManager.getLastSavedPath();
                downloadToStream(url, os, new TaskCallback() {

                    // Runs on the pool thread that did the copy, after the streams are closed.
                    public void taskFinished(ResponseResult result) {
                        if (!cancelled) {
                            installApk();
                        }
                        if (closeAppOnFinish) {
                            AppUpdater.activity.finish();
                        } else {
                            callback.taskFinished(null);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the progress dialog for a download of len bytes, with the bar image at zero width
     * inside an AbsoluteLayout whose full width is 235dp.
     */
    private static void showDownloadDialog(long len) {
        progressDialog = ViewHelper.createDimDialog(activity);
        progressWidth = ViewHelper.dpToPx(activity, 235.0f);
        totalLength = len;
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.download_progress);
        pictureView = progressDialog.findViewById(R.id.downloading_pic);
        pictureView.setLayoutParams(new AbsoluteLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
        pictureView.setBackgroundResource(R.drawable.up_1);
        progressText = progressDialog.findViewById(R.id.download_text);
        progressText.setText(activity.getResources().getString(R.string.downloadint) + "0%");
        // Back dismisses the dialog and sets cancelled, which stops the copy after its current
        // chunk and skips the install; for a forced update it also finishes the activity.
        // Returning false lets the key event carry on.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    progressDialog.dismiss();
                    AppUpdater.cancelled = true;
                    if (AppUpdater.closeAppOnFinish) {
                        activity.finish();
                    }
                }
                return false;
            }
        });
        progressDialog.show();
    }

    /**
     * Scales the bar to the read fraction: with totalLength 2000000 and len 500000, percent is
     * 0.25, the bar is a quarter of progressWidth and the text ends in 25%. The dialog closes only
     * when percent is exactly 1.
     */
    private static void updateProgress(double len) {
        double percent = len / totalLength;
        pictureView.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (progressWidth * percent), ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
        progressText.setText(activity.getResources().getString(R.string.downloadint) + ": " + ((int) (100.0d * percent)) + "%");
        if (percent == 1.0d) {
            progressDialog.dismiss();
        }
    }

    /**
     * Copies the URL's content into os on the six-thread pool in chunks of up to 4096 bytes,
     * posting the content length first and the running byte count after each chunk.
     */
    private static void downloadToStream(final String urlPath, final OutputStream os, final TaskCallback callback) {
        TaskExecutor.executeMulti(new Runnable() {
            public void run() {
                BufferedInputStream inputStream = null;
                InputStream is = null;
                try {
                    URLConnection connection = new URL(urlPath).openConnection();
                    connection.connect();
                    AppUpdater.sendProgress(connection.getContentLength(), 0);
                    is = connection.getInputStream();
                    inputStream = new BufferedInputStream(is);
                    try {
                        byte[] buf = new byte[4096];
                        int totalRead = 0;
                        while (true) {
                            int size = is.read(buf);
                            if (size <= 0) {
                                break;
                            }
                            os.write(buf, 0, size);
                            totalRead += size;
                            AppUpdater.sendProgress(totalRead, 1);
                            // Checked after each write, so at most one more chunk lands after
                            // Back.
                            if (AppUpdater.cancelled) {
                                break;
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                        AppUpdater.cancelled = true; // a broken download is not installed
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUpdater.cancelled = true;
                }
                // Cleanup and the callback run whether the copy finished, was cancelled or failed,
                // so the caller always hears back.
                try {
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                callback.taskFinished(null);
            }
        });
    }

    // Type 0 carries the total length, type 1 the bytes read so far
    private static void sendProgress(int len, int type) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putLong("length", len);
        msg.setData(b);
        progressHandler.sendMessage(msg);
    }

    /**
     * Opens the saved package with ACTION_VIEW and the Android package MIME type; NEW_TASK starts
     * the installer in its own task.
     */
    private static void installApk() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
