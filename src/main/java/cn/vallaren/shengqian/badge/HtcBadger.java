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
        showNotification(notification, notificationId, context);
        if(getLauncherClassName(context)!=null) {
            ComponentName componentName = new ComponentName(context.getPackageName(), getLauncherClassName(context));

            // The first broadcast names the component in short flattened form with the count.
            Intent intent1 = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
            intent1.putExtra("com.htc.launcher.extra.COMPONENT", componentName.flattenToShortString());
            intent1.putExtra("com.htc.launcher.extra.COUNT", badgeCount);
            context.sendBroadcast(intent1);

            // The second broadcast carries the package name and the count.
            Intent intent2 = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
            intent2.putExtra("packagename", context.getPackageName());
            intent2.putExtra("count", badgeCount);
            context.sendBroadcast(intent2);
        }
    }

    @Override
    public List<String> getSupportedLaunchers() {
        return Arrays.asList("com.htc.launcher");
    }
}
