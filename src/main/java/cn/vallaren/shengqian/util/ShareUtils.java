/*
 * Builds a one-click share panel from a ShareInfo and shows it from the application context. The
 * info's url fills the title link, the shared link and the site link, and the app name is the site
 * name. A listener is attached before showing, and it reports success, failure or cancellation
 * with a toast.
 */
package cn.vallaren.shengqian.util;

import android.content.Context;

import cn.vallaren.shengqian.BaseApplication;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.ui.ToastUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;

/** * Sharedsdk分享 */
public class ShareUtils {

    public static void share(ShareInfo info) {

        // A null info returns at once, and no panel is shown.
        if (info == null) {
            return;
        }

        // The application context, not an activity, supplies the app name string and is the
        // context the panel is shown from.
        Context context = BaseApplication.getInstance();
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(info.title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(info.url);

        oks.setText(info.text);
        // 图片地址
        oks.setImageUrl(info.imageUrl);
        //分享的链接
        oks.setUrl(info.url);
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(info.url);
        // 设置回调后启动分享界面
        attachCallback(oks);
        // attachCallback runs just before this, so the listener is already on this OnekeyShare
        // when the panel opens.
        oks.show(context);
    }

    private static void attachCallback(OnekeyShare oks) {
        // Each callback shows one fixed toast and ignores the platform, action and result it
        // receives.
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                ToastUtil.showToast(BaseApplication.getInstance(), "分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ToastUtil.showToast(BaseApplication.getInstance(), "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtil.showToast(BaseApplication.getInstance(), "分享取消");
            }
        });
    }
}
