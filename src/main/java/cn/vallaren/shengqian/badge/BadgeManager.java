/*
 * Picks a launcher-specific Badger from the package name of the current default home activity and
 * forwards a notification, its id, a reset value and a clamped badge count to it. The badger is
 * chosen on the first call and kept in a static field, so later calls reuse it. resetBadge is a
 * shorthand for a call with no notification and a zero count.
 */
package cn.vallaren.shengqian.badge;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BadgeManager {
    private static final String TAG = BadgeManager.class.getSimpleName();
    private static List<Integer> badgeIds = new ArrayList<>();
    /**
     * Set once from the home package seen on the first updateBadge call and never replaced, so a
     * later change of launcher does not pick a new badger.
     */
    private static Badger badger;

    public static void updateBadge(Notification notification, int notificationId,Context context,  int reset ,int count) {
        int realCount = 0;
        // Counts at or below zero stay 0 and larger ones are capped at 99; for example, 150
        // becomes 99, 5 stays 5 and -3 gives 0.
        if(count > 0){
            realCount = Math.max(0, Math.min(count, 99));
        }
        String homePackage = getHomePackage(context);
        Log.d(TAG,"currentHomePackage:"+homePackage);
        if (badger == null) {
            badger = BadgerFactory.getBadger(homePackage);
        }
        badger.updateBadge(context, notification,notificationId,reset, realCount);
    }
    public static void resetBadge(Context context){
        // Passes a null notification, id 0, reset 0 and count 0, so every Badger has to accept a
        // null notification.
        updateBadge(null, 0, context, 0, 0);
    }

    private static String getHomePackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager()
                .resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        // Stays empty when no activity resolves for the home intent, and that empty name is what
        // goes to BadgerFactory.
        String currentHomePackage = "";
        if (resolveInfo != null)
            currentHomePackage = resolveInfo.activityInfo.packageName;
        return currentHomePackage;
    }
}
