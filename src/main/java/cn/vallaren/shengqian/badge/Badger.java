/*
 * Base for launcher icon badges: each subclass sets the count for the launchers it lists, and it
 * shares two helpers, one posting a notification and one finding this app's launcher activity.
 */
package cn.vallaren.shengqian.badge;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 桌面图标角标，每种桌面一个实现
 */
public abstract class Badger {

    public abstract void updateBadge(Context context, Notification notification, int notificationId, int reset, int badgeCount);

    public abstract List<String> getSupportedLaunchers();

    /**
     * 发出通知；notification 为空时不发
     */
    protected void showNotification(Notification notification, int notificationId, Context context) {
        // A null notification makes the call a no-op, so a subclass can update only the badge.
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notificationId, notification);
        }
    }

    /**
     * 本应用启动页的类名，找不到时为 null
     */
    protected String getLauncherClassName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        // Queries for the MAIN/LAUNCHER activity within this package only; when none resolves the
        // result is null, and callers must handle that.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info != null ? info.activityInfo.name : null;
    }
}
