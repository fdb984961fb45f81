/* Stand-in for ShareSDK's entry point: nothing to set up; one Platform kept per name. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform();
            platforms.put(name, platform);
        }
        return platform;
    }

    public static synchronized Platform[] getPlatformList() {
        // Lists only platforms fetched so far, not every configured platform.
        return platforms.values().toArray(new Platform[0]);
    }
}
