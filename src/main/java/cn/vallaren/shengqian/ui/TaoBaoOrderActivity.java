/*
 * Activity that only supplies the tborder layout; its view setup, data loading and result handling
 * are all left empty.
 */
package cn.vallaren.shengqian.ui;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;

public class TaoBaoOrderActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.tborder;
    }

    @Override
    protected void loadData(int which) {
    }

    @Override
    public void handleResult(ResponseResult result) {

    }

}
