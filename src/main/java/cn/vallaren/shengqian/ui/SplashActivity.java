/*
 * Splash screen: initView puts the first picture from the cached loading JSON file into
 * loading_pic when one can be read, then posts a two-second task on the activity's handler. The
 * task opens WelcomeActivity when the "wel_sex" preference is 0 and the main screen otherwise, and
 * finishes the splash either way. onDestroy empties the handler's queue, so the task cannot launch
 * anything once the splash is gone. loadData and handleResult do nothing here.
 */
package cn.vallaren.shengqian.ui;

import android.os.Handler;
import android.text.TextUtils;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.home.LoadingModel;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CacheManager;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.util.FileUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.view.ViewHelper;

import com.bumptech.glide.Glide;

/**
 * 启动页：显示首页缓存的加载图，稍后进入欢迎页（未选性别时）或首页
 */
public class SplashActivity extends BaseActivity {
    private SplashActivity activity = this;
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.splash;
    }

    @Override
    protected void initView() {
        String pic = loadingPic();
        if (!TextUtils.isEmpty(pic)) {
            Glide.with(this).load(pic).into(findView(R.id.loading_pic));
        }
        // The task reaches the activity through the activity field, so only the removal in
        // onDestroy keeps it from running after the splash is destroyed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PrefsStore.getInt(activity, "wel_sex") == 0) {
                    ViewHelper.launchActivity(activity, WelcomeActivity.class);
                } else {
                    MainActivity.start(activity);
                }
                activity.finish();
            }
        }, 2000);
    }

    /**
     * 首页保存的/homePage/load结果中的第一张图，没有时返回null
     */
    private String loadingPic() {
        try {
            // Only the first line of the file is parsed. A missing file, an empty file, bad JSON
            // or an empty content list all throw into the catch and give null.
            LoadingModel model = JsonUtils.fromJson(FileUtils.readLines(CacheManager.loadingPath, "utf-8").get(0), LoadingModel.class);
            return model.getContent().get(0).getPic1();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void loadData(int msg) {

    }

    @Override
    public void handleResult(ResponseResult result) {

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
