/*
 * Builds brand-related requests. Each static method fills a fresh ExtraMap with paging or id
 * parameters and hands it, with a new ParamSigner and the caller's callback and context, to
 * NetworkTaskRunner. The shop-list call uses execute without headers, while the other calls use
 * executeWithParams with AppInfo.getHeaders(). No method returns a result; responses reach the
 * caller only through the TaskCallback.
 */
package cn.vallaren.shengqian.model.logic;

import android.content.Context;

import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ParamSigner;
import cn.vallaren.shengqian.net.NetworkTaskRunner;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.app.AppInfo;
import cn.vallaren.shengqian.util.UserInfoStore;
import cn.vallaren.shengqian.model.RegisterModel;

public class BrandLogic {

    /**
     * 品牌列表
     */
    public static void reqBrandList(int pageNum, String categoryId, TaskCallback callback, Context context) {

        // The page size and the goods size are fixed at 20 and 3, so only the page number and
        // category vary per call.
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("pageNo",pageNum);
        extraMap.putObject("pageSize", 20);
        extraMap.putObject("goodsSize", 3);
        extraMap.putObject("categoryId", categoryId);

        // A stored login takes priority: its gender is used, and only when no user is stored is
        // the "wel_sex" int preference read. Both sources feed the same filter check below.
        int sex = 0;
        RegisterModel.Data loginData = UserInfoStore.loadUser();
        if (loginData != null) {
            sex = loginData.getGender();
        } else {
            sex = PrefsStore.getInt(context, "wel_sex");
        }

        // The values 0 and 100 are both treated as "no filter", so the gender key is left out
        // entirely. For example, a guest whose preference holds 2 sends gender=2, while a
        // logged-in user with gender 0 sends no gender key.
        if (sex != 0 && sex != 100)
            extraMap.putObject("gender", sex);// 性别筛选

        NetworkTaskRunner.executeWithParams("http://api.shop.example:9998/brand/list", extraMap, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 品牌详情
     */
    public static void reqBrandDetail(int pageNum, int pageSize, String brandId, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("pageNo",pageNum);
        extraMap.putObject("pageSize", pageSize);
        extraMap.putObject("brandId", brandId);

        // Unlike reqBrandList, the page size here comes from the caller and no gender filter is
        // applied.
        NetworkTaskRunner.executeWithParams("http://api.shop.example:9998/brand/detail", extraMap, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 品牌商品券信息
     */
    public static void reqCouponList(String productId, int type, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("productId", productId);
        extraMap.putObject("type", type);
        NetworkTaskRunner.executeWithParams("http://api.shop.example:9998/brand/goods/detail", extraMap, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 品牌 是否可以购买接口
     *
     * @param brandId 品牌id
     */
    public static void reqBrandValid(String brandId, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("brandId", brandId);
        NetworkTaskRunner.executeWithParams("http://api.shop.example:9998/brand/isShelf", extraMap, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 品牌店列表
     *
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void reqBrandShopList(int pageNum, int pageSize, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("pageNo", pageNum);
        extraMap.putObject("pageSize", pageSize);

        // The only call in this class that goes through execute instead of executeWithParams, so
        // AppInfo.getHeaders() is not passed for it.
        NetworkTaskRunner.execute("http://api.shop.example:9998/brandShop/list", extraMap, new ParamSigner(), false, callback, context);
    }
}
