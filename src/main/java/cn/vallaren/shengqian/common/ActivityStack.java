/*
 * One process-wide list of activities, filled through addActivity and emptied through
 * removeActivity, lets the app finish every page or count open pages of a given class.
 */
package cn.vallaren.shengqian.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的页面（BaseActivity 创建时加入，销毁时移除）
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭全部页面；各页面在 onDestroy 时自行移出
     */
    public void finishAll() {
        // Loops over a copy so removeActivity calls made while finishing cannot change the list
        // under the iterator; entries stay until those calls arrive.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    public static int countActivities(Class<?> cls) {
        int count = 0;
        for (Activity activity : instance.activities) {
            // Exact class match: a subclass of cls is not counted.
            if (activity.getClass() == cls) {
                count++;
            }
        }
        return count;
    }

    public static boolean hasActivity(Class<?> cls) {
        return countActivities(cls) > 0;
    }
}
