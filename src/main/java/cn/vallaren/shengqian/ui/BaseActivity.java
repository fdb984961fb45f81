/*
 * Supplies the shared lifecycle, list and pager plumbing, permission handling and jump routing for
 * the app's activities. onCreate registers the instance with EventBus and ActivityStack, reads the
 * screen size, sets the layout from getLayoutId, tints the status bar, then calls initView and
 * loadData(0), so subclasses fill those hooks in that order. The inner ItemAdapter and
 * ViewPagerAdapter hold no data; each call goes to an overridable method of the enclosing
 * activity, chosen by a groupType. jumpTo opens a page by numeric type after a login check and
 * stores the model and calling class in fields that dealEvent reads when an IntHolder event
 * arrives.
 */
package cn.vallaren.shengqian.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ActivityStack;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.model.holder.IntHolder;
import cn.vallaren.shengqian.model.logic.HomeLogic;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.RegisterHelper;
import cn.vallaren.shengqian.ui.coupon.MyQNewActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.util.UserInfoStore;
import cn.vallaren.shengqian.view.ViewHelper;

import com.alibaba.baichuan.trade.biz.core.config.AlibcConfigAdapter;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Subclasses supply getLayoutId, initView, loadData and handleResult; everything else has a
 * default. The activity is its own click listener, so views wired with setOnClickListener(this)
 * reach onClick, and it receives the EasyPermissions callbacks that onRequestPermissionsResult
 * forwards.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener
        , EasyPermissions.PermissionCallbacks
{

    /**
     * Static, so one value is shared by every subclass instance: onStop clears it when no process
     * of this package is at foreground importance, and the next onResume of any activity sets it
     * back.
     */
    public static boolean inForeground = true;
    //保存跳转的类，事件到达时只由该类处理
    private static Class jumpActivityClass;
    /**
     * 布局填充对象
     */
    protected LayoutInflater layoutInflater;
    /**
     * 页面集合
     */
    protected List<View> pageViews;

    protected boolean isLocked = false;

    /**
     * Both are filled in onCreate before setContentView and initView, so views built in initView
     * can size themselves from them; they stay 0 until then.
     */
    protected int screenWidth;

    protected int screenHeight;

    protected RegisterHelper manager = RegisterHelper.getInstance();

    /**
     * Last model passed to jumpTo; dealEvent does nothing while it is null. It is not cleared
     * after an event, so a later IntHolder event for this class routes the same model again.
     */
    private JumpModel jumpModel;
    /**
     * Analytics page name: onResume sets it to the class's simple name before
     * MobclickAgent.onPageStart, and onPause passes the same value to onPageEnd so the two calls
     * pair up.
     */
    private String pageName;
    private BaseActivity self = this;

    /**
     * Created on the first onResume; acquireWakeLock only builds a lock while this is null, and
     * releaseWakeLock sets it back to null after releasing.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Each call resets the resources to a default Configuration, which sets the font scale back to
     * 1, so sp text sizes stop following the system font-size setting. It runs on every
     * getResources call, including the colour lookup in initStatusBar.
     */
    @Override
    public Resources getResources()
    {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Handles only the shared close and back buttons, both of which go through the overridden
     * finish below; a subclass that overrides onClick must call super for these ids to keep
     * working. Null views and other ids are ignored.
     */
    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            switch (v.getId())
            {
                case R.id.closed:
                case R.id.back_icon:
                    finish();
                    break;
            }
        }
    }

    /**
     * Sets the title_tx text only when the title is non-empty and the layout contains that view;
     * otherwise nothing changes. pageName ends as the class's simple name either way, the same
     * value onResume reports.
     */
    protected void setTitleText(String title)
    {
        if (!TextUtils.isEmpty(title))
        {
            if (findView(R.id.title_tx)!=null){
                this.pageName = title;
                TextView titleTv = findView(R.id.title_tx);
                titleTv.setText(title);
                this.pageName = getClass().getSimpleName();
            }
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered first so the instance can receive IntHolder events; EventBus throws on
        // register for a class without a @Subscribe method, and dealEvent gives every subclass
        // one. onDestroy unregisters it, including when the splash check below finishes early.
        EventBus.getDefault().register(this);
        //判断是否是根Activity，且为SplashActivity
        if (!this.isTaskRoot()&& this instanceof SplashActivity)
        {
            Intent intent = getIntent();
            if (intent != null)
            {
                String action = intent.getAction();
                // A SplashActivity that is not the task root yet was started by the launcher
                // intent (MAIN action plus LAUNCHER category) means the app's task already exists,
                // so this splash is finished and the activities below it show again. The return
                // skips ActivityStack registration, setContentView and initView.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action))
                {
                    finish();
                    return;
                }
            }
        }
        // Added before initView so ActivityStack already lists this instance while the subclass
        // sets up; onDestroy removes it again.
        ActivityStack.getInstance().addActivity(this);

        screenWidth = UserSession.getScreenWidth(this);
        screenHeight = UserSession.getScreenHeight(this);
        // getLayoutId must return a valid layout here; findView calls made in initView rely on
        // this content being set first.
        setContentView(getLayoutId());

        initStatusBar();

        // Created before initView because subclasses inflate pages and fill pageViews there;
        // loadData(0) then runs last, with all views in place.
        layoutInflater = LayoutInflater.from(this);
        pageViews = new ArrayList<View>();
        initView();
        loadData(0);
    }

    /**
     * 修改状态栏颜色
     */
    private void initStatusBar()
    {
        // Splash and welcome screens keep their own status bar; every other screen gets a black
        // one. The window background is cleared for all screens, so only the content layout paints
        // the screen.
        if (!(this instanceof SplashActivity) && !(this instanceof WelcomeActivity))
        {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        }
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Called once from onCreate, after the layout, status bar, layoutInflater and pageViews are
     * ready.
     */
    protected abstract void initView();

    protected abstract int getLayoutId();

    /**
     * onCreate calls it with 0; any other value comes from subclasses that reload.
     */
    protected abstract void loadData(int msg);

    public abstract void handleResult(ResponseResult result);

    /**
     * Generic wrapper so callers get the view type inferred without a cast; it returns null when
     * the id is not in the current content view, which setTitleText checks before use.
     */
    protected <T extends View> T findView(int id)
    {
        return this.findViewById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The added item makes the options menu non-empty, and onMenuOpened returning false below
        // then stops that menu from ever opening.
        menu.add("xxx");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        return false;
    }

    @Override
    public void onResume()
    {
        // inForeground is true while the app is in the foreground; onStop sets it to false when
        // the app has left the foreground. Reading false here means the app has just returned from
        // the background, so the wake-up is logged once and the flag is reset. It starts as true
        // so that the first launch is not counted as a return.
        if (!inForeground)
        {
            inForeground = true;
            ViewHelper.recordClickLog("YQS03");
            LogUtils.log("ACTIVITY", "程序从后台唤醒");
        }
        super.onResume();

        // Called on every resume, but a lock is only created the first time, because
        // acquireWakeLock checks the field for null.
        acquireWakeLock();

        this.pageName = this.getClass().getSimpleName();
        MobclickAgent.onPageStart(this.pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop()
    {
        // When this activity stops because another of the app's activities took over, the new one
        // is already resumed and the process is at foreground importance, so the flag stays set;
        // it drops only when the whole app went to the background. UserSession.wasInBackground is
        // set to true at the same moment.
        if (!isAppForeground())
        {
            inForeground = false;
            Log.i("ACTIVITY", "程序进入后台");
            UserSession.wasInBackground = true;
        }
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(this.pageName);
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy()
    {
        // Each step undoes part of onCreate or onResume: EventBus and ActivityStack registration,
        // the page list and the wake lock. pageViews becomes null here, so getPageCount and the
        // page methods must not run after destroy.
        EventBus.getDefault().unregister(this);

        layoutInflater = null;
        if (pageViews != null)
        {
            pageViews.clear();
            pageViews = null;
        }
        ActivityStack.getInstance().removeActivity(this);
        releaseWakeLock();
        super.onDestroy();
    }


    /**
     * 判断当前应用程序处于前台还是后台
     */
    public boolean isAppForeground()
    {
        // Scans the running processes for one whose name equals the package name and whose
        // importance is IMPORTANCE_FOREGROUND. A null process list, or only processes with other
        // names, gives false.
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        if (tasks != null)
        {
            for (ActivityManager.RunningAppProcessInfo process : tasks)
            {
                if (process.processName.equals(packageName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 提取getViewTypeCount方法至外部
     *
     * @return int
     */
    protected int getItemViewTypeCount()
    {
        // Feeds ItemAdapter.getViewTypeCount; Android requires every value from getItemViewType to
        // lie between 0 and this count minus one, so a subclass that overrides the type hooks
        // should raise this to match.
        return 1;
    }

    /**
     * 获取Item类型
     *
     * @param viewType int
     * @return int
     */
    protected int getDefaultViewType(int viewType)
    {
        // Used for the top-level list (groupType 0) with the row position as argument; the default
        // returns that position unchanged.
        return viewType;
    }

    /**
     * 获取Item类型
     *
     * @param groupType int
     * @param viewType  int
     * @return int
     */
    protected int getGroupItemViewType(int groupType, int viewType)
    {
        // Counterpart for nested lists; it receives the adapter's non-zero groupType and the row
        // position.
        return viewType;
    }

    /**
     * 内嵌listview获取单元格
     *
     * @param groupType   int
     * @param position    int
     * @param convertView View
     * @param parent      ViewGroup
     * @return View
     */
    protected View getGroupView(int groupType, int position, View convertView, ViewGroup parent)
    {
        // The default hands back the recycled view, which may be null when nothing is recycled, so
        // a list with a non-zero groupType needs this overridden.
        return convertView;
    }

    /**
     * 获取单元格
     *
     * @param position    int
     * @param convertView View
     * @param parent      ViewGroup
     * @return View
     */
    protected View getListItemView(int position, View convertView, ViewGroup parent)
    {
        // Same default for the top-level list; used whenever ItemAdapter is built with groupType
        // 0.
        return convertView;
    }

    /**
     * 获取Item的唯一标识
     *
     * @param position int
     * @return long
     */
    protected long getListItemId(int position)
    {
        // The row position doubles as the id by default; ItemAdapter passes no groupType here, so
        // nested and top-level lists share this method.
        return position;
    }

    /**
     * 获取Item实体类
     *
     * @param position int
     * @return Object
     */
    protected Object getListItem(int position)
    {
        // Returns the boxed position by default; ItemAdapter.getItem calls this for every
        // groupType.
        return position;
    }

    /**
     * 获取Item个数
     *
     * @return int
     */
    protected int getListCount()
    {
        // The default of 0 keeps a top-level ItemAdapter empty until a subclass overrides it;
        // getGroupCount below does the same for nested lists.
        return 0;
    }

    /**
     * 获取内嵌listview的Item个数
     *
     * @param groupType int
     * @return int
     */
    protected int getGroupCount(int groupType)
    {
        return 0;
    }

    /**
     * 获取页面个数
     *
     * @return int
     */
    protected int getPageCount()
    {
        // Default pager size is the number of views in pageViews, which subclasses normally fill
        // in initView; views added later show only after notifyDataSetChanged on the adapter.
        return pageViews.size();
    }

    /**
     * 销毁页面
     *
     * @param groupType int
     * @param container ViewGroup
     * @param position  int
     * @param object    Object
     */
    protected void destroyGroupItem(int groupType, ViewGroup container, int position, Object object)
    {
    }

    /**
     * 实例化一个页面
     *
     * @param groupType int
     * @param container ViewGroup
     * @param position  int
     * @return Object
     */
    protected Object instantiateGroupItem(int groupType, ViewGroup container, int position)
    {
        // Null by default; a nested pager needs this overridden to return a key that
        // isPageViewFromObject can match to its view.
        return null;
    }

    /**
     * 内嵌viewpager页面个数
     *
     * @param groupType int
     * @return int
     */
    protected int getGroupPageCount(int groupType)
    {
        return 0;
    }

    /**
     * 销毁页面
     *
     * @param container ViewGroup
     * @param position  int
     * @param object    Object
     */
    protected void destroyPage(ViewGroup container, int position, Object object)
    {
        // Removes the view at this position only when the index is inside pageViews; positions
        // past the end are skipped. Example: with 3 views, position 3 does nothing.
        if (position < pageViews.size())
        {
            container.removeView(pageViews.get(position));
        }
    }

    /**
     * 实例化一个页面
     *
     * @param container ViewGroup
     * @param position  int
     * @return Object
     */
    protected Object instantiatePage(ViewGroup container, int position)
    {
        // Adds the stored view to the pager and returns the view itself as the page key; a
        // position at or beyond pageViews.size() adds nothing and returns null.
        Object result = null;
        if (position < pageViews.size())
        {
            container.addView(pageViews.get(position));
            result = pageViews.get(position);
        }
        return result;
    }

    /**
     * 判断是否为页面
     *
     * @param view   View
     * @param object Object
     * @return boolean
     */
    protected boolean isPageViewFromObject(View view, Object object)
    {
        // Identity comparison, which matches instantiatePage because that method returns the page
        // view itself as its key.
        return view == object;
    }

    /**
     * 自定义Adapter
     */
    public class ItemAdapter extends BaseAdapter
    {
        private int groupType = 0;

        public ItemAdapter()
        {
        }

        public ItemAdapter(int groupType)
        {
            this.groupType = groupType;
        }

        @Override
        public int getCount()
        {
            // A groupType of 0 means the top-level list, which is served by
            // getListCount/getListItemView/getDefaultViewType. Any other value is passed to the group hooks
            // so that one activity can serve several nested lists.
            return groupType == 0 ? getListCount() : getGroupCount(groupType);
        }

        @Override
        public Object getItem(int position)
        {
            // Item and id lookups ignore groupType, so nested and top-level lists share
            // getListItem and getListItemId.
            return BaseActivity.this.getListItem(position);
        }

        @Override
        public long getItemId(int position)
        {
            return BaseActivity.this.getListItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return groupType != 0 ? getGroupView(groupType, position, convertView, parent) : getListItemView(position, convertView, parent);
        }

        @Override
        public int getItemViewType(int position)
        {
            return groupType != 0 ? getGroupItemViewType(groupType, position) : getDefaultViewType(position);
        }

        @Override
        public int getViewTypeCount()
        {
            // One type count serves every groupType.
            return BaseActivity.this.getItemViewTypeCount();
        }

    }

    /**
     * Forwards each ViewPager callback to the matching hook, so a subclass overrides only the
     * hooks it needs and attaches a new PageChangeListener to its pager.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {
            BaseActivity.this.onPageStateChangedHook(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            BaseActivity.this.onPageScrolledHook(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position)
        {
            BaseActivity.this.onPageSelectedHook(position);
        }

    }

    /**
     * Same groupType dispatch as ItemAdapter: 0 uses pageViews through getPageCount,
     * instantiatePage and destroyPage, and any other value uses the group hooks.
     */
    public class ViewPagerAdapter extends PagerAdapter
    {
        private int groupType;

        /**
         * Number of upcoming getItemPosition calls that must report POSITION_NONE after a data
         * change.
         */
        private int pendingNotifyCount = 0;

        public ViewPagerAdapter()
        {
        }

        public ViewPagerAdapter(int groupType)
        {
            this.groupType = groupType;
        }

        @Override
        public void notifyDataSetChanged()
        {
            // PagerAdapter.notifyDataSetChanged makes ViewPager call getItemPosition for each page
            // it holds; setting the counter to the page count first makes those calls return
            // POSITION_NONE, so held pages are destroyed and rebuilt instead of kept as they were.
            pendingNotifyCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Example: with 4 pages, notifyDataSetChanged sets the counter to 4, the next four
            // calls return POSITION_NONE while counting down to 0, and later calls fall back to
            // the default POSITION_UNCHANGED.
            if (pendingNotifyCount > 0)
            {
                pendingNotifyCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount()
        {
            return groupType == 0 ? getPageCount() : getGroupPageCount(groupType);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            if (groupType == 0)
            {
                BaseActivity.this.destroyPage(container, position, object);
            }
            else
            {
                BaseActivity.this.destroyGroupItem(groupType, container, position, object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            return groupType == 0 ? BaseActivity.this.instantiatePage(container, position) : BaseActivity.this.instantiateGroupItem(groupType,
                    container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return BaseActivity.this.isPageViewFromObject(view, object);
        }

    }

    //滚动状态改变钩子
    protected void onPageStateChangedHook(int state)
    {
    }

    //页面选中事件钩子
    protected void onPageSelectedHook(int position)
    {
    }

    //页面滚动钩子
    protected void onPageScrolledHook(int position, float positionOffset, int px)
    {
    }


    /**
     * EasyPermissions calls this method again once every permission requested with
     * RC_CAMERA has been granted, so the camera opens without a second tap.
     */
    @AfterPermissionGranted(RC_CAMERA)
    public void cameraTask()
    {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA))
        {
            ViewHelper.openCamera(this);
        }
        else
        {
            // When the permission is missing, the request is made under RC_CAMERA, and the answer
            // comes back through onRequestPermissionsResult below before EasyPermissions acts on
            // it.
            LogUtils.log(AlibcConfigAdapter.TAG, "cameraTask: 没有权限，需要申请权限");
            // 尚未申请相机权限，现在申请
            EasyPermissions.requestPermissions(this,
                    "此功能需要开启拍照权限！",
                    RC_CAMERA, Manifest.permission.CAMERA);
        }
    }

    private static final int RC_CAMERA = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.log(AlibcConfigAdapter.TAG, "onRequestPermissionsResult: requestCode = " + requestCode);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity and, when everything asked for was granted, the
        // @AfterPermissionGranted method for that code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 权限申请成功后的回调方法
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms)
    {
        // Only logs; the camera opens through the annotated cameraTask, not here.
        LogUtils.log(AlibcConfigAdapter.TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    /**
     * 权限申请失败后的回调方法
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms)
    {
        LogUtils.log(AlibcConfigAdapter.TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
        {
            // The positive button opens this app's system settings page so the user can turn the
            // permission back on; a user who denied without choosing never to be asked again sees
            // nothing.
            new AppSettingsDialog.Builder(this)
                    .setRationale("如果没有请求的权限，这个应用程序可能无法正常工作。打开应用程序设置界面修改应用程序权限。")
                    .setTitle("权限要求")
                    .setPositiveButton("设置")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        }
    }

    //=============接收事件跳转===================

    /**
     * 根据类型跳转到对应页面，未登录时先跳转登录
     *
     * @param jumpModel
     * @param type
     */
    public void jumpTo(JumpModel jumpModel, int type)
    {
        // Stores the caller's class and model before routing, so that when an IntHolder event
        // arrives, dealEvent in this activity can launch the matching target. Each non-zero type
        // first calls redirectToLoginForResult with that type, and when it returns true nothing is
        // launched here. Type 0 skips the check and hands the model to jumpByType. Type 15,
        // negative values and values above 23 only store the fields.
        jumpActivityClass = getClass();
        this.jumpModel = jumpModel;
        switch (type)
        {
            case 0:
                ViewHelper.jumpByType(this, jumpModel.getType(), jumpModel
                        .getIdOrUrl(), jumpModel.getTitle(), jumpModel.getProductId());
                break;
            case 1:
                // Example: type 1 while redirectToLoginForResult returns false sets the shared web
                // title and opens QuanTwoOneWebActivity with the product id.
                if (!ViewHelper.redirectToLoginForResult(this, type))
                {
                    UserSession.webTitle = "淘宝/天猫";
                    ViewHelper.launchActivityWithStr(this, jumpModel.getProductId(),
                            QuanTwoOneWebActivity.class);
                }
                break;
            case 2:
                //推荐有券
                if (!ViewHelper.redirectToLoginForResult(this, 2))
                {
                    ViewHelper.recordClickLog("YQ02" + jumpModel.getProductId());
                    // couponType 0 opens QuanTwoOneWebActivity with the shared web title; any
                    // other value opens FLWebBomExtActivity. Example: productId "123" logs the
                    // click as "YQ02123" before either launch.
                    if (jumpModel.getCouponType() == 0)
                    {
                        UserSession.webTitle = "淘宝/天猫";
                        ViewHelper.launchActivityWithStr(this, jumpModel.getProductId(), QuanTwoOneWebActivity.class);
                    }
                    else
                    { //比价网页
                        ViewHelper.launchActivityWithStr(this, jumpModel.getProductId(), FLWebBomExtActivity.class);
                    }
                }
                break;
            case 3:
                //推荐有券
                if (!ViewHelper.redirectToLoginForResult(this, 3))
                {
                    // Same routing as type 2, with the product id read once into tid.
                    String tid = jumpModel.getProductId();
                    ViewHelper.recordClickLog("YQ02" + tid);

                    if (jumpModel.getCouponType() == 0)
                    { //淘宝
                        UserSession.webTitle = "淘宝/天猫";
                        ViewHelper.launchActivityWithStr(this, tid, QuanTwoOneWebActivity.class);
                    }
                    else
                    { //比价网页
                        ViewHelper.launchActivityWithStr(this, tid, FLWebBomExtActivity.class);
                    }
                }
                break;
            case 4://=======超值优惠=======
                if (!ViewHelper.redirectToLoginForResult(this, 4))
                {
                    ViewHelper.recordClickLog("YQD9" + jumpModel.getProductId());
                    // Types 4 to 6 pass the extra value 3 to launchActivityWithStrId and, unlike
                    // the Taobao branch of types 1 to 3, do not set UserSession.webTitle.
                    if (jumpModel.getCouponType() == 0)
                    { //淘宝
                        ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 3, QuanTwoOneWebActivity.class);
                    }
                    else
                    { //比价网页
                        ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 3, FLWebBomExtActivity.class);
                    }
                }
                break;
            case 5://=======全点美食=======
                if (!ViewHelper.redirectToLoginForResult(this, 5))
                {
                    // Type 5 logs the ad id from getQuanAppAdId, while types 4 and 6 log the
                    // product id; the launch itself matches type 4.
                    ViewHelper.recordClickLog("YQD9" + jumpModel.getQuanAppAdId());
                    if (jumpModel.getCouponType() == 0)
                    { //淘宝
                        ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 3, QuanTwoOneWebActivity.class);
                    }
                    else
                    { //比价网页
                        ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 3, FLWebBomExtActivity.class);
                    }
                }
                break;
            case 6://=======全点美食=======
                if (!ViewHelper.redirectToLoginForResult(this, 6))
                {
                    ViewHelper.recordClickLog("YQD9" + jumpModel.getProductId());
                    if (jumpModel.getCouponType() == 0)
                    { //淘宝
                        ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 3, QuanTwoOneWebActivity.class);
                    }
                    else
                    { //比价网页
                        ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 3, FLWebBomExtActivity.class);
                    }
                }
                break;
            case 7://=======去扫描=======
                if (!ViewHelper.redirectToLoginForResult(this, 7))
                {
                    ViewHelper.recordClickLog("YQ85");
                    ScanHistoryNewActivity.start(this);
                }
                break;
            case 8://=======我的扫描=======
                if (!ViewHelper.redirectToLoginForResult(this, 8))
                {
                    ViewHelper.recordClickLog("YQ73");
                    ScanHistoryNewActivity.start(this);
                }
                break;
            case 9://=======限量抢购=======
                if (!ViewHelper.redirectToLoginForResult(this, 9))
                {
                    // Only the exact string "1" takes the Taobao branch; null or any other value
                    // opens SurpriseDetailActivity with getShopId() + "" as its string argument.
                    // HomeLogic.reqLimitSalesReduce runs after either branch.
                    if ("1".equals(jumpModel.getSaleCouponType()))
                    {
                        ViewHelper.recordClickLog("YQ75" + jumpModel.getProductId());
                        UserSession.webTitle = "淘宝/天猫";
                        ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 4, QuanTwoOneWebActivity.class);
                    }
                    else
                    { //比价网页
                        ViewHelper.recordClickLog("YQ76" + jumpModel.getShopId());
                        ViewHelper.launchActivityWithStr(this, jumpModel.getShopId() + "", SurpriseDetailActivity.class);
                    }
                    HomeLogic.reqLimitSalesReduce(jumpModel.getSaleGoodsId(), -1, null, this);
                }
                break;
            case 10://=======淘宝优惠券======
                if (!ViewHelper.redirectToLoginForResult(this, 10))
                {
                    UserSession.webTitle = "淘宝优惠券";
                    // The coupon id goes into UserSession before the launch, and the item coupon
                    // URL is passed with the value 10000 in place of a product id.
                    UserSession.couponId = jumpModel.getCouponId();
                    ViewHelper.launchActivityWithStrId(this, jumpModel.getItemCouponUrl(), 10000, FLWebActivity.class);
                }
                break;
            case 11://=======我的有券======
                if (!ViewHelper.redirectToLoginForResult(this, 11))
                {
                    // Types 11 to 21 open fixed pages and use no model field except type 18's
                    // order URL. Several pairs lead to the same screen: 11 and 17, 13 and 20, 14
                    // and 21, 16 and 19; in the last three pairs only the higher type logs a
                    // click.
                    ViewHelper.launchActivity(this, MyQNewActivity.class);
                }
                break;
            case 12://=======我的扫描=======
                if (!ViewHelper.redirectToLoginForResult(this, 12))
                {
                    ViewHelper.launchActivity(this, ScanHistoryNewActivity.class);
                }
                break;
            case 13://=======我的圈豆=======
                if (!ViewHelper.redirectToLoginForResult(this, 13))
                {
                    ViewHelper.launchActivity(this, QuandouDetailAcitity.class);
                }
                break;
            case 14://=======我的问题=======
                if (!ViewHelper.redirectToLoginForResult(this, 14))
                {
                    ViewHelper.launchActivity(this, FeedbackActivity.class);
                }
                break;
            case 16://=======去签到=======
                if (!ViewHelper.redirectToLoginForResult(this, 16))
                {
                    ViewHelper.launchActivity(this, CheckAcitity.class);
                }
                break;
            case 17://=======我的有券======
                if (!ViewHelper.redirectToLoginForResult(this, 17))
                {
                    ViewHelper.launchActivity(this, MyQNewActivity.class);
                }
                break;
            case 18://=======我的订单======
                if (!ViewHelper.redirectToLoginForResult(this, 18))
                {
                    ViewHelper.recordClickLog("YQ06");
                    UserSession.webTitle = "淘宝订单";
                    // Type 18 takes the URL from the model here; dealEvent's type 18 reads it from
                    // the saved user instead.
                    ViewHelper.launchActivityWithStr(this, jumpModel.getOrderUrl(), FLWebActivity.class);
                }
                break;
            case 19:
                if (!ViewHelper.redirectToLoginForResult(this, 19))
                {
                    ViewHelper.recordClickLog("YQ13");
                    ViewHelper.launchActivity(this, CheckAcitity.class);
                }
                break;
            case 20://=======我的圈豆=======
                if (!ViewHelper.redirectToLoginForResult(this, 20))
                {
                    ViewHelper.recordClickLog("YQ09");
                    ViewHelper.launchActivity(this, QuandouDetailAcitity.class);
                }
                break;
            case 21://=======我的问题=======
                if (!ViewHelper.redirectToLoginForResult(this, 21))
                {
                    ViewHelper.recordClickLog("YQ11");
                    ViewHelper.launchActivity(this, FeedbackActivity.class);
                }
                break;
            case 22: //=======闪电比价=======
                if (!ViewHelper.redirectToLoginForResult(this, 22))
                {
                    // Type 22 always opens FLWebBomExtActivity, without checking couponType.
                    ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 3, FLWebBomExtActivity.class);
                }
                break;
            case 23: //=======淘宝优惠券类=======
                if (!ViewHelper.redirectToLoginForResult(this, 23))
                {
                    //直接跳到优惠券页面，类似超值优惠
                    if (jumpModel.getId() == 0)
                    {
                        //圈子的优惠券
                        ViewHelper.launchActivityWithStrId(this, jumpModel.getItemCouponUrl(), 1000,
                                QuanTwoOneWebActivity.class);
                    }
                    else
                    {
                        // Decision order for type 23: id 0 opens the item coupon URL with 1000;
                        // otherwise goodsType 2 splits by couponType as type 4 does, also setting
                        // the web title on the Taobao side; any other goodsType opens
                        // QuanTwoOneWebActivity with the product id. Example: id 5 with goodsType
                        // 1 takes the last branch.
                        if (jumpModel.getGoodsType() == 2)
                        { //超值优惠的商品，可能会判断类型
                            if (jumpModel.getCouponType() == 0)
                            { //淘宝
                                UserSession.webTitle = "淘宝/天猫";
                                ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 3, QuanTwoOneWebActivity.class);
                            }
                            else
                            { //比价网页
                                ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 3, FLWebBomExtActivity.class);
                            }
                        }
                        else
                        { //比价 跳转到优惠券
                            ViewHelper.launchActivityWithStr(this, jumpModel.getProductId(), QuanTwoOneWebActivity.class);
                        }
                    }
                }
                break;
        }
    }

    //======================EventBus==================================//

    /**
     * 接收跳转消息，仅由发起跳转的Activity处理
     *
     * @param holder
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(IntHolder holder)
    {
        // Acts only when this activity holds a model and its class is the one stored by the most
        // recent jumpTo; every registered activity receives the event, so this keeps other screens
        // from launching too. The event value picks the same targets as jumpTo's type, without a
        // login check except for type 4, which calls redirectToLoginForResult again.
        if (jumpModel != null && jumpActivityClass == this.getClass())
        {
            switch (holder.getValue())
            {

                case 0:
                    ViewHelper.jumpByType(BaseActivity.this, jumpModel.getType(), jumpModel
                            .getIdOrUrl(), jumpModel.getTitle(), jumpModel.getProductId());
                    break;
                case 1:
                    UserSession.webTitle = "淘宝/天猫";
                    ViewHelper.launchActivityWithStr(BaseActivity.this, jumpModel.getProductId(),
                            QuanTwoOneWebActivity.class);
                    break;
                case 2:
                    //推荐有券
                    ViewHelper.recordClickLog("YQ02" + jumpModel.getProductId());
                    if (jumpModel.getCouponType() == 0)
                    { //淘宝
                        UserSession.webTitle = "淘宝/天猫";
                        ViewHelper.launchActivityWithStr(BaseActivity.this, jumpModel.getProductId(), QuanTwoOneWebActivity.class);
                    }
                    else
                    { //比价网页
                        ViewHelper.launchActivityWithStr(BaseActivity.this, jumpModel.getProductId(), FLWebBomExtActivity.class);
                    }
                    break;
                case 3:
                    //推荐有券
                    String tid = jumpModel.getProductId();
                    ViewHelper.recordClickLog("YQ02" + tid);

                    if (jumpModel.getCouponType() == 0)
                    { //淘宝
                        UserSession.webTitle = "淘宝/天猫";
                        ViewHelper.launchActivityWithStr(BaseActivity.this, tid, QuanTwoOneWebActivity.class);
                    }
                    else
                    { //比价网页
                        ViewHelper.launchActivityWithStr(BaseActivity.this, tid, FLWebBomExtActivity.class);
                    }
                    break;
                case 4://=======超值优惠=======
                    if (!ViewHelper.redirectToLoginForResult(this, 4))
                    {
                        ViewHelper.recordClickLog("YQD9" + jumpModel.getProductId());
                        if (jumpModel.getCouponType() == 0)
                        { //淘宝
                            ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 3, QuanTwoOneWebActivity.class);
                        }
                        else
                        { //比价网页
                            ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 3, FLWebBomExtActivity.class);
                        }
                    }
                    break;
                case 5://=======全点美食=======
                    ViewHelper.recordClickLog("YQD9" + jumpModel.getQuanAppAdId());
                    if (jumpModel.getCouponType() == 0)
                    { //淘宝
                        ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 3, QuanTwoOneWebActivity.class);
                    }
                    else
                    { //比价网页
                        ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 3, FLWebBomExtActivity.class);
                    }
                    break;
                case 6://=======全点美食=======
                    ViewHelper.recordClickLog("YQD9" + jumpModel.getProductId());
                    if (jumpModel.getCouponType() == 0)
                    { //淘宝
                        ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 3, QuanTwoOneWebActivity.class);
                    }
                    else
                    { //比价网页
                        ViewHelper.launchActivityWithStrId(this, jumpModel.getProductId(), 3, FLWebBomExtActivity.class);
                    }
                    break;
                case 7://=======去扫描=======
                    ViewHelper.recordClickLog("YQ85");
                    ScanHistoryNewActivity.start(this);
                    break;
                case 8://=======我的扫描=======
                    ViewHelper.recordClickLog("YQ73");
                    ScanHistoryNewActivity.start(this);
                    break;
                case 9://=======限量抢购=======
                    if ("1".equals(jumpModel.getSaleCouponType()))
                    {
                        ViewHelper.recordClickLog("YQ75" + jumpModel.getProductId());
                        UserSession.webTitle = "淘宝/天猫";
                        ViewHelper.launchActivityWithStrId(BaseActivity.this, jumpModel.getProductId(), 4, QuanTwoOneWebActivity.class);
                    }
                    else
                    { //比价网页
                        ViewHelper.recordClickLog("YQ76" + jumpModel.getShopId());
                        ViewHelper.launchActivityWithStr(BaseActivity.this, jumpModel.getShopId() + "", SurpriseDetailActivity.class);
                    }
                    HomeLogic.reqLimitSalesReduce(jumpModel.getSaleGoodsId(), -1, null, BaseActivity.this);
                    break;
                case 10://=======淘宝优惠券======
                    UserSession.webTitle = "淘宝优惠券";
                    UserSession.couponId = jumpModel.getCouponId();
                    ViewHelper.launchActivityWithStrId(this, jumpModel.getItemCouponUrl(), 10000, FLWebActivity.class);
                    break;
                case 11://=======我的有券======
                    ViewHelper.launchActivity(BaseActivity.this, MyQNewActivity.class);
                    break;
                case 12://=======我的扫描=======
                    ViewHelper.launchActivity(BaseActivity.this, ScanHistoryNewActivity.class);
                    break;
                case 13://=======我的圈豆=======
                    ViewHelper.launchActivity(BaseActivity.this, QuandouDetailAcitity.class);
                    break;
                case 14://=======我的问题=======
                    ViewHelper.launchActivity(BaseActivity.this, FeedbackActivity.class);
                    break;
                case 16://=======我的签到=======
                    ViewHelper.launchActivity(BaseActivity.this, CheckAcitity.class);
                    break;
                case 17://=======有券======
                    ViewHelper.launchActivity(BaseActivity.this, MyQNewActivity.class);
                    break;
                case 18://=======我的订单=======
                    ViewHelper.recordClickLog("YQ06");
                    UserSession.webTitle = "淘宝订单";
                    // Unlike jumpTo, the URL comes from the saved user, and a missing user or
                    // empty URL launches nothing, although the click log and web title have
                    // already been set.
                    RegisterModel.Data data = UserInfoStore.loadUser();
                    if (data != null && !TextUtils.isEmpty(data.getOrderUrl()))
                    {
                        ViewHelper.launchActivityWithStr(BaseActivity.this, data.getOrderUrl(), FLWebActivity.class);
                    }
                    break;
                case 19:  //=======我的签到=======
                    ViewHelper.recordClickLog("YQ13");
                    ViewHelper.launchActivity(BaseActivity.this, CheckAcitity.class);
                    break;
                case 20://=======我的圈豆=======
                    ViewHelper.recordClickLog("YQ09");
                    ViewHelper.launchActivity(BaseActivity.this, QuandouDetailAcitity.class);
                    break;
                case 21://=======我的问题=======
                    ViewHelper.recordClickLog("YQ11");
                    ViewHelper.launchActivity(BaseActivity.this, FeedbackActivity.class);
                    break;
                case 22: //=======闪电比价=======
                    ViewHelper.launchActivityWithStrId(BaseActivity.this, jumpModel.getProductId(), 3, FLWebBomExtActivity.class);
                    break;
                case 23: //=======淘宝优惠券类=======
                    if (jumpModel.getId() == 0)
                    {
                        //圈子的优惠券
                        ViewHelper.launchActivityWithStrId(BaseActivity.this, jumpModel.getItemCouponUrl(), 1000,
                                QuanTwoOneWebActivity.class);
                    }
                    else
                    {
                        if (jumpModel.getGoodsType() == 2)
                        { //超值优惠的商品，可能会判断类型
                            if (jumpModel.getCouponType() == 0)
                            { //淘宝
                                UserSession.webTitle = "淘宝/天猫";
                                ViewHelper.launchActivityWithStrId(BaseActivity.this, jumpModel.getProductId(), 3, QuanTwoOneWebActivity.class);
                            }
                            else
                            { //比价网页
                                ViewHelper.launchActivityWithStrId(BaseActivity.this, jumpModel.getProductId(), 3, FLWebBomExtActivity.class);
                            }
                        }
                        else
                        { //比价 跳转到优惠券
                            ViewHelper.launchActivityWithStr(BaseActivity.this, jumpModel.getProductId(), QuanTwoOneWebActivity.class);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * A partial wake lock keeps the CPU running while the screen may turn off, tagged with the
     * class's canonical name. The 600000 ms timeout makes the system drop the lock by itself after
     * ten minutes if releaseWakeLock has not run by then.
     */
    private void acquireWakeLock()
    {
        if (null == wakeLock)
        {
            PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE
                    , getClass().getCanonicalName());
            if (null != wakeLock)
            {
                Log.i(AlibcConfigAdapter.TAG, "call acquireWakeLock");
                wakeLock.acquire(600000L);
            }
        }
    }

    //释放设备电源锁
    private void releaseWakeLock()
    {

        // isHeld turns false once the ten-minute timeout has passed, so release is only called on
        // a lock still in force; releasing a lock that is no longer held would throw.
        if (null != wakeLock && wakeLock.isHeld())
        {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void finish() {
        // If the home screen is not in the stack, closing any other page (for example, one opened
        // directly from a notification) starts MainActivity first, so the user does not leave the
        // app. Main, splash, welcome and the notification trampoline are excluded, so closing them
        // does not loop back into MainActivity.
        if(!ActivityStack.hasActivity(MainActivity.class)
                && !(this instanceof MainActivity) && !(this instanceof SplashActivity) && !(this instanceof WelcomeActivity)
                && !(this instanceof NotificationActivity)){
            MainActivity.start(this);
        }
        super.finish();
    }
}
