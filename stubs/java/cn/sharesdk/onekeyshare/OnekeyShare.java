/*
 * Stand-in for ShareSDK's one-key share panel: it keeps what is to be shared; show shares it on the
 * first platform that is signed in and reports it complete, or reports the share as cancelled when
 * no platform is signed in.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String site;
    private String siteUrl;
    private boolean ssoDisabled;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        // Without a callback nothing happens; the real panel still opens.
        if (callback == null) {
            return;
        }
        for (Platform platform : ShareSDK.getPlatformList()) {
            if (platform.isAuthValid()) {
                callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
                return;
            }
        }
        callback.onCancel(null, Platform.ACTION_SHARE);
    }
}
