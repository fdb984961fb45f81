/*
 * Chooses a Badger by the home launcher's package name, falling back to one that only posts the
 * notification.
 */
package cn.vallaren.shengqian.badge;

import android.app.Notification;
import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BadgerFactory {

    /**
     * 按桌面包名选角标实现；没有对应的桌面时只发通知、不设角标
     */
    public static Badger getBadger(String homePackage) {
        // A new HtcBadger is built on each call just to read its launcher list; a package not in
        // that list falls through to the fallback below.
        Badger htc = new HtcBadger();
        if (htc.getSupportedLaunchers().contains(homePackage)) {
            return htc;
        }
        // The fallback ignores reset and badgeCount.
        return new Badger() {
            @Override
            public void updateBadge(Context context, Notification notification, int notificationId, int reset, int badgeCount) {
                showNotification(notification, notificationId, context);
            }

            @Override
            public List<String> getSupportedLaunchers() {
                return Collections.emptyList();
            }
        };
    }
}
