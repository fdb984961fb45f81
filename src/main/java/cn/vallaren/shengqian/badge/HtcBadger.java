/*
 * Posts the notification through the inherited showNotification and then, if a launcher class name
 * is found, sends two broadcasts carrying the count for the app's launcher component.
 */
package cn.vallaren.shengqian.badge;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

public class HtcBadger extends Badger {
    @Override
    public void updateBadge(Context context, Notification notification, int notificationId, int reset,int badgeCount) {
        // Runs before the launcher check, so it happens even when no badge broadcast follows.
        showNotification(notification, notificationId, context);
        if(getLauncherClassName(context)!=null) {
            ComponentName componentName = new ComponentName(context.getPackageName(), getLauncherClassName(context));

            Intent setNotification = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
            // The component goes in short flattened form, for example "pkg/.MainActivity" when the
            // class sits inside the package.
            setNotification.putExtra("com.htc.launcher.extra.COMPONENT", componentName.flattenToShortString());
            setNotification.putExtra("com.htc.launcher.extra.COUNT", badgeCount);
            context.sendBroadcast(setNotification);

            // A second broadcast with the package name and count under different extra keys; both
            // are sent on every update.
            Intent updateShortcut = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
            updateShortcut.putExtra("packagename", context.getPackageName());
            updateShortcut.putExtra("count", badgeCount);
            context.sendBroadcast(updateShortcut);
        }
    }

    @Override
    public List<String> getSupportedLaunchers() {
        // The only launcher package this badger lists as supported.
        return Arrays.asList("com.htc.launcher");
    }
}
