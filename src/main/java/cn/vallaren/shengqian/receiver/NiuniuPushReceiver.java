/*
 * Reacts to JPush broadcasts. It saves the registration id to preferences and raises the shared
 * static UserSession.badgeCount on each arriving notification. When a notification is opened, it
 * launches a screen through openFromPush and then resets the count to zero. Both badge branches
 * pass the new count to BadgeManager.
 */
package cn.vallaren.shengqian.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model2.BaseMap;
import cn.vallaren.shengqian.net.JsonParser;
import cn.vallaren.shengqian.ui.NotificationActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.util.PrefsUtils;
import cn.vallaren.shengqian.badge.BadgeManager;
import cn.vallaren.shengqian.view.ViewHelper;

public class NiuniuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any exception in the branches, such as a null bundle on the registration action, is
        // caught and printed below, so a bad broadcast does not crash the receiver.
        if (intent != null) {
            try {
                Bundle bundle = intent.getExtras();
                if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent
                        .getAction())) {
                    String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                    LogUtils.log("JPush", "[MyReceiver] 接收Registration Id : " + regId);
                    PrefsUtils.saveString(context, "JPUSH_REGISTER_ID", regId);

                } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
                        .getAction())) {
                    // custom messages are not handled
                } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                    // a notification arrived: raise the launcher badge
                    UserSession.badgeCount++;
                    // Incremented before the update so the value passed includes this
                    // notification: two arrivals send 1, then 2.
                    BadgeManager.updateBadge(null, 100, context, UserSession.badgeCount, UserSession.badgeCount);

                } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
                        .getAction())) {
                    // Runs before the reset, so an exception that escapes openFromPush skips the
                    // reset and leaves the count as it was.
                    openFromPush(context, bundle);
                    // the notification was opened: clear the launcher badge
                    UserSession.badgeCount = 0;
                    BadgeManager.updateBadge(null, 100, context, UserSession.badgeCount, UserSession.badgeCount);

                } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
                        .getAction())) {
                } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
                        .getAction())) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null bundle launches nothing. Extras that JsonParser turns into null open MainActivity,
     * and anything else opens NotificationActivity. Starting from the application context needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void openFromPush(Context context, Bundle bundle) {
        if (bundle != null) {
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            BaseMap params = JsonParser.parse(extras);
            if (params == null) {
                Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            } else {
                Intent intent = new Intent(context.getApplicationContext(), NotificationActivity.class);
                try {
                    // a non-numeric style stops the extras from being filled
                    Integer.valueOf(params.getString("style"));
                    intent.putExtra(ViewHelper.KEY_STR, params.getString("type"));
                    if (!TextUtils.isEmpty(params.getString("des"))){
                        intent.putExtra("des", params.getString("des"));
                    }
                    if (!TextUtils.isEmpty(params.getString("des2"))){
                        intent.putExtra("des2", params.getString("des2"));
                    }
                    if (!TextUtils.isEmpty(params.getString("userid"))) {
                        intent.putExtra("userid", params.getString("userid"));
                    }

                    // Set last, so a type like "abc" still leaves KEY_STR and the des fields set
                    // but adds no KEY_ID.
                    intent.putExtra(ViewHelper.KEY_ID, Integer.valueOf(params.getString("type")));

                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                // The activity starts even after a NumberFormatException, carrying only the extras
                // set before it. CLEAR_TOP finishes activities above an existing
                // NotificationActivity instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.getApplicationContext().startActivity(intent);
            }

        }
    }
}
