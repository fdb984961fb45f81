/* Stand-in for the Taobao Open Platform (TOP) client: the app only makes one; it records nothing. */
package com.taobao.top.android;

public class TopAndroidClient {
    public static TopAndroidClient getAndroidClientByAppKey(String appKey) {
        return new TopAndroidClient();
    }
}
