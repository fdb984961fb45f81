/*
 * Holds the home-screen and search requests. Each static method builds a new ExtraMap, often
 * enriched with the stored user's id or gender from UserInfoStore, PrefsStore or AppUtils, and
 * passes it with a new ParamSigner to NetworkTaskRunner. Some methods use execute, some
 * executeWithParams with AppInfo.getHeaders(), and the external keyword suggestion uses
 * executeInternal. Overloads without isSuperSearch delegate with false. Two methods send nothing
 * when no user is stored. All results come back only through the TaskCallback.
 */
package cn.vallaren.shengqian.model.logic;

import android.content.Context;

import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ParamSigner;
import cn.vallaren.shengqian.net.NetworkTaskRunner;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.app.AppInfo;
import cn.vallaren.shengqian.util.AppUtils;
import cn.vallaren.shengqian.util.UserInfoStore;
import cn.vallaren.shengqian.model.RegisterModel;

/**
 * 首页数据相关
 */

public class HomeLogic {

    public static void reqLoading(TaskCallback callback, Context context) {
        // The gender is sent under the key "gender" here, whereas reqHomeBanner and reqHomeGoods
        // send it as "sex".
        int sex = AppUtils.getUserSex();
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("gender", sex);
        NetworkTaskRunner.execute("http://api.shop.example:9998/homePage/load", extraMap, new ParamSigner(), false, callback, context);
    }

    /**
     * 首页轮播图
     */
    public static void reqHomeBanner(TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        // A guest gets an empty string rather than a missing key, so the server always receives a
        // userId field. UserInfoStore.loadUser() is called twice: once for the null test and once
        // for the id.
        String userId = UserInfoStore.loadUser() != null ? UserInfoStore.loadUser().getUserId() : "";
        extraMap.putObject("userId", userId);
        extraMap.putObject("deviceType", "1");
        // Unlike reqHomeGoods, the sex value goes in unfiltered, including 0 or 100.
        extraMap.putObject("sex", AppUtils.getUserSex());

        NetworkTaskRunner.execute("http://api.shop.example:9998/homePage/topPage", extraMap, new ParamSigner(), false, callback, context);
    }

    /**
     * 首页商品列表
     */
    public static void reqHomeGoods(String categoryId, int pageNum, int type,  TaskCallback callback, Context context) {

        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("categoryId",categoryId);
        // This endpoint takes "pageNumber", not the "pageNo" used by most other calls; changing
        // the key would change which parameter the server reads.
        extraMap.putObject("pageNumber",pageNum);
        extraMap.putObject("pageSize",20);
        // The hot list always asks for page 1 with 20 items, whatever pageNum the caller passes.
        extraMap.putObject("hotPageNumber", 1);
        extraMap.putObject("hotPageSize", 20);
        extraMap.putObject("type", type);
        RegisterModel.Data loginData = UserInfoStore.loadUser();
        // loginData is already loaded, but the id is read from a second loadUser() call; an empty
        // string stands in when no user is stored.
        String userId = loginData != null ? UserInfoStore.loadUser().getUserId() : "";
        extraMap.putObject("userId", userId);
        // The same fallback as in BrandLogic: the stored user's gender, else the "wel_sex"
        // preference. 0 and 100 leave the "sex" key out.
        int sex = 0;
        if (loginData != null) {
            sex = loginData.getGender();
        } else {
            sex = PrefsStore.getInt(context, "wel_sex");
        }

        if (sex != 0 && sex != 100)
            extraMap.putObject("sex", sex);// 性别筛选

        NetworkTaskRunner.execute("http://api.shop.example:9998/homePage/bottomPage", extraMap, new ParamSigner(), false, callback, null);
    }

    /**
     * 底部关键字
     */
    public static void reqHotKey(TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        // Both values are fixed, so every caller gets the same hot-keyword request regardless of
        // the user's stored gender.
        extraMap.putObject("isShowHot", 1);
        extraMap.putObject("gender", 2);
        NetworkTaskRunner.execute("http://api.shop.example:9998/item/search/keyWords", extraMap, new ParamSigner(), false, callback, context);
    }

    /**
     * 根据关键字搜索商品
     *
     * @param isSuperSearch 是否超级搜索
     */
    public static void reqKeyGoods(String keyword, int pageNum, int type, TaskCallback callback, Context context, boolean isSuperSearch) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("keyWord", keyword);
        extraMap.putObject("pageNo",pageNum);
        extraMap.putObject("pageSize", 20);
        extraMap.putObject("version", AppUtils.getAppVersion());
        extraMap.putObject("type", type);
        // Sent as a boolean object, where other flags in this class are ints.
        extraMap.putObject("isSuperSearch", isSuperSearch);

        NetworkTaskRunner.executeWithParams("http://api.shop.example:9998/item/searchList", extraMap, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * Delegates with isSuperSearch=false, so the key is always present in the map, as false.
     */
    public static void reqKeyGoods(String keyword, int pageNum, int type, TaskCallback callback, Context context) {
        reqKeyGoods(keyword, pageNum, type, callback, context, false);
    }

    /**
     * 搜索关键词跳转
     *
     * @param searchKey
     */
    public static void reqSearchKeyJump(String searchKey, TaskCallback callback, Context context, boolean isSuperSearch) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("searchKey", searchKey);
        extraMap.putObject("isSuperSearch", isSuperSearch);
        NetworkTaskRunner.execute("http://api.shop.example:9998/media/searchKey", extraMap, new ParamSigner(), false, callback, context);
    }

    /**
     * Same pattern as the reqKeyGoods overload: isSuperSearch defaults to false.
     */
    public static void reqSearchKeyJump(String searchKey, TaskCallback callback, Context context) {
        reqSearchKeyJump(searchKey, callback, context, false);
    }

    /**
     * 限时购列表
     */
    public static void reqLimitList(int pageNo, int pageSize, int type, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("pageNo", pageNo);
        extraMap.putObject("pageSize", pageSize);
        extraMap.putObject("type", type);
        String userId = UserInfoStore.loadUser() != null ? UserInfoStore.loadUser().getUserId() : "";
        extraMap.putObject("userId", userId);

        // Sent without headers, with the same guest handling (empty userId) as reqHomeBanner.
        NetworkTaskRunner.execute("http://api.shop.example:9998/secKill/list", extraMap, new ParamSigner(), false, callback, context);
    }

    /**
     * 提示我
     * @param id
     * @param type 类型
     */
    public static void reqLimitSaleNotice(int id, int type, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("id", id);
        extraMap.putObject("type", type);
        String userId = "";
        // Without a stored user nothing is sent and the callback is never handed to the runner, so
        // callers receive no response at all. The same guard appears in reqLimitSalesReduce.
        if (UserInfoStore.loadUser() != null) {
            userId = UserInfoStore.loadUser().getUserId();
            extraMap.putObject("userId", userId);
            NetworkTaskRunner.execute("http://api.shop.example:9998/secKill/notice", extraMap, new ParamSigner(), false, callback, context);
        }
    }

    /**
     * 实时销量列表
     *
     * @param pageNumber
     * @param callback
     */
    public static void reqRealSals(int pageNumber, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("pageNo", pageNumber);
        extraMap.putObject("pageSize", 20);

        // Page size is fixed at 20; only the page number comes from the caller.
        NetworkTaskRunner.executeWithParams("http://api.shop.example:9998/item/realTimeSale/list", extraMap, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 限时秒杀减库存
     * @param id 限时秒杀的id
     * @param type 类型
     */
    public static void reqLimitSalesReduce(int id, int type, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("id", id);
        extraMap.putObject("type", type);
        String userId = "";
        // The stock reduction is requested only for a stored user, through executeWithParams with
        // headers. A guest call sends nothing, and no callback is passed on.
        if (UserInfoStore.loadUser() != null) {
            userId = UserInfoStore.loadUser().getUserId();
            extraMap.putObject("userId", userId);
            NetworkTaskRunner.executeWithParams("http://api.shop.example:9998/goods/count/add", extraMap, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
        }
    }

    /**
     * 通过关键词请求淘宝的推荐关键词
     *
     * @param keyword 关键词
     * @param callback
     * @param context
     */
    public static void reqExtendKeys(String keyword, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        // The encoding name and the query go to a third-party suggestion endpoint, not the shop
        // server.
        extraMap.putObject("code", "utf-8");
        extraMap.putObject("q", keyword);

        // executeInternal is given null and false for its last two arguments, so no AppInfo
        // headers are attached to this external request.
        NetworkTaskRunner.executeInternal("https://suggest.taobao.com/sug", extraMap, new ParamSigner(), false, callback, context, null, false);
    }

    /**
     * 精选好货 再分id
     */
    public static void reqSpecialByCategoryId(String categoryId, int pageNum, int pageSize, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("categoryId", categoryId);
        extraMap.putObject("pageNo", pageNum);
        extraMap.putObject("pageSize", pageSize);

        NetworkTaskRunner.execute("http://api.shop.example:9998/diyCategory/goodsList", extraMap, new ParamSigner(), false, callback, context);
    }

    /**
     * 根据商品id请求相关精选好货
     */
    public static void reqSpecialByItemId(String itemId, int pageNum, int pageSize, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        extraMap.putObject("itemId", itemId);
        extraMap.putObject("pageNo", pageNum);
        extraMap.putObject("pageSize", pageSize);

        NetworkTaskRunner.execute("http://api.shop.example:9998/relateSpecial/goodsList", extraMap, new ParamSigner(), false, callback, context);
    }

    /**
     * 根据关键字查询
     */
    public static void reqSpecialKeyWord(String keyword, String itemId, int pageNum, int pageSize, int type, TaskCallback callback, Context context) {
        ExtraMap extraMap = new ExtraMap();
        // The key here is lowercase "keyword", while reqKeyGoods sends "keyWord"; each endpoint
        // expects its own spelling.
        extraMap.putObject("keyword", keyword);
        extraMap.putObject("itemId", itemId);
        extraMap.putObject("pageNo", pageNum);
        extraMap.putObject("pageSize", pageSize);
        extraMap.putObject("type", type);
        extraMap.putObject("version", AppUtils.getAppVersion());

        NetworkTaskRunner.execute("http://api.shop.example:9998/relateSpecial/keyWordsList", extraMap, new ParamSigner(), false, callback, context);
    }
}
