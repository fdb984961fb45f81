/*
 * Application subclass that publishes itself through a static getter. During onCreate it starts
 * the trade, push, crash-report and analytics SDKs, stores the push registration id, and sets
 * CacheManager's two file paths. It also sets Glide's view tag id at startup, because Glide
 * accepts that id only before any view target has stored a tag. Later memory callbacks free
 * Glide's in-memory image cache.
 */
package cn.vallaren.shengqian;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import cn.jpush.android.api.JPushInterface;
import cn.vallaren.shengqian.net.CacheManager;
import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.util.PrefsUtils;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.elvishew.xlog.XLog;
import com.mcxiaoke.packer.helper.PackerNg;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

public class BaseApplication extends Application {

    /**
     * Set once in onCreate and null until then, so getInstance cannot be relied on before the
     * application has been created.
     */
    private static Application instance;

    public static synchronized Application getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initServices, so code run during SDK setup can already reach the
        // application through getInstance.
        instance = this;
        initServices();

        // XLog is initialised last, with the highest int as its log level, so any message logged
        // below that level is dropped.
        XLog.init(Integer.MAX_VALUE);
    }


    private void initServices() {
        // Asynchronous; the callback only logs the outcome, so startup neither waits for it nor
        // depends on it.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                LogUtils.log("BaseApplication", "onSuccess ============= 初始化成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.log("BaseApplication", "" + code + " msg = " + msg);

            }

        });

        //极光
        JPushInterface.setDebugMode(false);
        JPushInterface.init(BaseApplication.this);

        //获取ID
        String registrationId = JPushInterface.getRegistrationID(BaseApplication.this);

        LogUtils.log("registrationID ********* ", registrationId);

        // The id is read right after init, so it holds whatever JPush has at that moment; it is
        // stored under JPUSH_REGISTER_ID for later readers.
        PrefsUtils.saveString(BaseApplication.this, "JPUSH_REGISTER_ID", registrationId);

        //bugly
        CrashReport.initCrashReport(getApplicationContext(), "", false);
        initStrictMode();


        //glide tag
        ViewTarget.setTagId(R.id.glide_tag);


        initChannel();

        //搜索词存储路径
        CacheManager.searchHistoryPath = getFilesDir() + File.separator + "search_history.txt";
        //启动页加载图数据：应用自己的数据目录
        CacheManager.loadingPath = getFilesDir().getParent() + File.separator + "loadingjs";
    }


    private void initChannel() {
        UMConfigure.setLogEnabled(false);
        // PackerNg reads the channel name packed into the installed APK; it is logged and passed
        // to UMConfigure.init as the channel.
        String channel = PackerNg.getChannel(this);

        LogUtils.log(channel + "");

        UMConfigure.init(this, "", channel, 1, null);
    }


    private void initStrictMode() {
        // replaces the default VM policy with an empty one
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops the images held in Glide's memory cache when the system reports low memory.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the app's UI is hidden the whole memory cache is cleared, and trimMemory still runs
        // for every level so Glide can shrink its caches in proportion.
        if(level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }
}
