/*
 * Requests the goods categories and search keywords for the current user's gender, in a single
 * unsigned-header execute call.
 */
package cn.vallaren.shengqian.model.logic;

import android.content.Context;

import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ParamSigner;
import cn.vallaren.shengqian.net.NetworkTaskRunner;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.util.AppUtils;

public class GoodsCategoryLogic {
    /**
     * 商品分类及关键词
     *
     */
    public static void reqGoodsCategoryAndKey(TaskCallback callback, Context context) {
        // The gender from AppUtils.getUserSex() is always sent, even when it is 0 or 100. This
        // differs from the brand and home lists, which drop those two values.
        int sex = AppUtils.getUserSex();
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("gender", sex);
        NetworkTaskRunner.execute("http://api.shop.example:9998/category/search", extraMap, new ParamSigner(), false, callback, context);
    }
}
