/*
 * Hosts the app's five main screens in one container and switches among them from a bottom
 * navigation bar. Switching hides the old fragment and adds or shows the new one, so each screen
 * keeps its state. initView binds the bar, creates all five fragments, wires the bar and then asks
 * for storage permission, which gates the update check. Each selection passes through
 * switchFragmentForItem before onTabChanged, so selecting the tab already shown refreshes it
 * instead of switching. The static needRefresh flag lets other code make onResume rebuild the bar,
 * and a second back press within 1.5 seconds logs out and closes every tracked activity.
 */
package cn.vallaren.shengqian.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ActivityStack;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.fragment.HomeFragment;
import cn.vallaren.shengqian.fragment.MineFragment;
import cn.vallaren.shengqian.fragment.SearchCardFragment;
import cn.vallaren.shengqian.fragment.SearchTypeFragment;
import cn.vallaren.shengqian.fragment.ShopTypeFragment;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.AppUpdater;
import cn.vallaren.shengqian.ui.BaseActivity;
import cn.vallaren.shengqian.util.KeyboardUtils;
import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.view.ShareHelper;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity {

    /**
     * Read and cleared in onResume: a value of 1 rebuilds the bottom bar once, which selects item
     * 0 again; any other value is ignored.
     */
    public static int needRefresh = 0;

    private BottomNavigationViewEx bottomBar;

    /**
     * Set at startup and on each back press that only shows the exit toast; handleBackPress
     * measures the gap to the next press against it.
     */
    private long lastBackPressTime;

    /**
     * The fragment now in the container; null until the first switch, so that switch only adds or
     * shows without hiding anything.
     */
    private Fragment currentFragment;

    /**
     * Menu item id of the last selected tab, starting at 0, so the first selection is never taken
     * as a reselection.
     */
    private int currentTab;

    private HomeFragment homeFragment;

    private SearchTypeFragment classifyFragment;

    private SearchCardFragment addFragment;

    private ShopTypeFragment shopFragment;

    private MineFragment mineFragment;

    private FragmentManager fragmentManager;

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.log("onNewIntent");
        // Returns the home fragment to its first state whenever the activity receives a new
        // intent; relies on initView having created homeFragment.
        homeFragment.resetToFirst();
    }

    @Override
    protected void initView() {
        bindViews();

        initFragments();

        ShareHelper.ensureShareData(this);
        // The update check only starts once write access to external storage is held, either right
        // here or after a later grant through sdSuccess.
        requestStoragePermission();
    }

    private void bindViews() {
        bottomBar = findView(R.id.bottom_bar);
    }

    private void initFragments() {
        // Because the clock starts at creation, a back press within 1500 ms of launch already
        // counts as the second press and exits.
        lastBackPressTime = System.currentTimeMillis();

        fragmentManager = getSupportFragmentManager();
        homeFragment = HomeFragment.newInstance(true, "");
        classifyFragment = SearchTypeFragment.newInstance("", "");
        addFragment = SearchCardFragment.newInstance("", "");
        shopFragment = ShopTypeFragment.newInstance("", "");
        mineFragment = MineFragment.newInstance("", "");

        setupBottomBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh == 1) {
            needRefresh = 0;
            setupBottomBar();
        }
    }

    private void setupBottomBar() {
        bottomBar.enableAnimation(false);
        bottomBar.enableShiftingMode(false);
        bottomBar.setIconSize(18f, 18f);
        bottomBar.setIconsMarginTop(BottomNavigationViewEx.dp2px(this, 12));
        bottomBar.setLargeTextSize(12);
        bottomBar.setSmallTextSize(10);

        // The listener is set before setCurrentItem(0) so that a selection event raised by that
        // call is routed to the fragment switch.
        bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
                // Order matters: switchFragmentForItem ignores a reselection of the shown
                // fragment, and onTabChanged then compares with the previous currentTab to decide
                // on a refresh. Example: tapping home while home shows leaves the container alone
                // and calls homeFragment.onRefresh().
                switchFragmentForItem(item.getItemId());
                onTabChanged(item.getItemId());
                return true;
            }
        });

        bottomBar.setCurrentItem(0);
    }

    private void onTabChanged(int itemId) {
        // selecting the current tab again refreshes it
        boolean isSameTab = currentTab == itemId;
        if (isSameTab) {
            switch (currentTab) {
                case R.id.bom_home_btn:
                    if (homeFragment != null) {
                        homeFragment.onRefresh();
                    }
                    break;
                case R.id.bom_classify_btn:
                    if (classifyFragment != null) {
                        classifyFragment.onRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
        currentTab = itemId;
    }

    private void switchFragmentForItem(int item) {
        // Hides the soft keyboard on every selection, including a reselection.
        KeyboardUtils.toggleSoftKeyboard(bottomBar, false);

        switch (item) {
            case R.id.bom_home_btn:
                switchFragment(currentFragment, homeFragment);
                break;

            case R.id.bom_classify_btn:
                switchFragment(currentFragment, classifyFragment);
                break;

            case R.id.menu_add:
                switchFragment(currentFragment, addFragment);
                break;

            case R.id.bom_shop_btn:
                switchFragment(currentFragment, shopFragment);
                break;

            case R.id.bom_mine_btn:
                switchFragment(currentFragment, mineFragment);
                break;

            default:
                break;
        }
    }

    /**
     * Hides from and adds to on its first use, or shows it if it is already added, so each
     * fragment is created once and keeps its views. currentFragment is set before the commit.
     * commitAllowingStateLoss lets the switch go through even after the state was saved, at the
     * cost that such a switch may not survive a restore.
     */
    public synchronized void switchFragment(Fragment from, Fragment to) {
        if (currentFragment == to) {
            return;
        }

        this.currentFragment = to;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (from != null) {
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.container, to).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
        } else {
            if (!to.isAdded()) {
                transaction.add(R.id.container, to).commitAllowingStateLoss();
            } else {
                transaction.show(to).commitAllowingStateLoss();
            }
        }
    }

    /** A related key tapped in the search tab's list searches it there. */
    public void searchKeyword(String key) {
        addFragment.searchKeyword(key);
    }

    /**
     * MainActivity requests nothing itself, so the base class's load and result hooks are left
     * empty.
     */
    @Override
    protected void loadData(final int refreshType) {

    }

    @Override
    public void handleResult(ResponseResult response) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * EasyPermissions calls this after permission request 200 is granted, the same code
     * requestStoragePermission uses, so the update check also runs when the user grants access
     * later.
     */
    @AfterPermissionGranted(200)
    public void sdSuccess() {
        AppUpdater.checkUpdate(this, 0);
    }

    public void requestStoragePermission() {
        // 没有权限，就去申请权限
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtils.log("没有权限，需要申请权限");
            //权限申请
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.request_sd_permission), 200,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            AppUpdater.checkUpdate(this, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The shop tab may consume back for its own navigation; goBack returns false when it has
        // nothing to go back to, and only then does the exit logic run.
        if (currentFragment instanceof ShopTypeFragment) {
            ShopTypeFragment shopFragment = (ShopTypeFragment) currentFragment;
            boolean handled = shopFragment.goBack();
            if (!handled) {
                handleBackPress();
            }
        } else {
            handleBackPress();
        }
    }

    private void handleBackPress() {
        long now = System.currentTimeMillis();
        // Example: presses at 0 ms and 1200 ms exit; presses at 0 ms and 1600 ms show the toast
        // twice, and the second press restarts the window. Exiting logs the user out and finishes
        // every activity in ActivityStack plus this one.
        if (now - lastBackPressTime <= 1500) {
            UserSession.logout(this);
            ActivityStack.getInstance().finishAll();
            finish();
        } else {
            Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = now;
        }
    }
}
