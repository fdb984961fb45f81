/*
 * Shows an about screen from R.layout.about, titled from a string resource, with a version line of
 * "For Android V" followed by AppUtils.getAppVersion(). It loads no data and ignores results.
 */
package cn.vallaren.shengqian.ui;

import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.util.AppUtils;

public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.about;
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.about_mycoupon));
        ((TextView)findView(R.id.version)).setText("For Android V" + AppUtils.getAppVersion());
    }

    @Override
    protected void loadData(int mode) {

    }

    @Override
    public void handleResult(ResponseResult result) {

    }

}
