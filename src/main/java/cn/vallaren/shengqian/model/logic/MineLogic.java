/*
 * Builds and sends the signed requests behind the personal pages: feedback, daily sign-in and its
 * reminder, score history, claimed and similar coupons, recommended goods, user info and style,
 * and browsing history. Each method fills a fresh ExtraMap and passes it to
 * NetworkTaskRunner.executeWithParams with a new ParamSigner and the shared headers from AppInfo.
 * Most add the current user id from UserLoginHelper. The class keeps no state, so calls need no
 * order, and results reach the caller only through the TaskCallback.
 */
package cn.vallaren.shengqian.model.logic;

import android.content.Context;
import android.text.TextUtils;

import cn.vallaren.shengqian.app.AppInfo;
import cn.vallaren.shengqian.model.UserLoginHelper;
import cn.vallaren.shengqian.model2.ExtraMap;
import cn.vallaren.shengqian.model2.ParamSigner;
import cn.vallaren.shengqian.net.NetworkTaskRunner;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.util.AppUtils;
import cn.vallaren.shengqian.util.UserInfoStore;

/**
 * 与个人信息相关逻辑
 */
public class MineLogic {
    /**
     * 反馈意见
     **/
    public static void reqAdviceBack(String content, TaskCallback callback, Context context) {
        // Besides the text, type is fixed at 1 and isyq at 0, and OS version, device model, app
        // version and device serial from AppUtils describe the sending client.
        ExtraMap extra = new ExtraMap();
        extra.putObject("userId", UserLoginHelper.getUserId());
        extra.putObject("type", 1);
        extra.putObject("content", content);
        extra.putObject("isyq", 0);
        extra.putObject("clientVersion", AppUtils.getOsVersion());
        extra.putObject("clientInfo", AppUtils.getDeviceModel());
        extra.putObject("ver", AppUtils.getAppVersion());
        extra.putObject("serialNum", AppUtils.getDeviceSerial());
        NetworkTaskRunner.executeWithParams("http://api.coupons.example:9998/user/suggest/add",
                extra, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 每日签到
     **/
    public static void reqSign(int flag, TaskCallback callback, Context context) {
        // Only the user id and the caller's flag are sent; nothing is recorded locally, so sign-in
        // state must come from the callback's response.
        ExtraMap extra = new ExtraMap();
        extra.putObject("userId", UserLoginHelper.getUserId());
        extra.putObject("flag", flag);
        NetworkTaskRunner.executeWithParams("http://api.coupons.example:9998/user/sign",
                extra, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 签到推荐商品列表
     **/
    public static void reqSignRecommendGoods(int pageNo, TaskCallback callback, Context context) {
        // No user id is sent here. The page size is fixed at 20, so if pageNo counts from 1, page
        // 3 asks for items 41 to 60.
        ExtraMap extra = new ExtraMap();
        extra.putObject("pageNo", pageNo);
        extra.putObject("pageSize", 20);
        NetworkTaskRunner.executeWithParams("http://api.coupons.example:9998/item/list",
                extra, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 提醒
     **/
    public static void reqSignSetting(int notice, TaskCallback callback, Context context) {
        // notice is sent exactly as given; no range check is made here.
        ExtraMap extra = new ExtraMap();
        extra.putObject("userId", UserLoginHelper.getUserId());
        extra.putObject("notice", notice);
        NetworkTaskRunner.executeWithParams("http://api.coupons.example:9998/user/sign/notice",
                extra, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 积分明细分页列表
     **/
    public static void reqScoreList(int pageNo, TaskCallback callback, Context context) {
        // Same paging as the other lists: the caller picks the page, and the size is fixed at 20.
        ExtraMap extra = new ExtraMap();
        extra.putObject("userId", UserLoginHelper.getUserId());
        extra.putObject("pageNo", pageNo);
        extra.putObject("pageSize", 20);
        NetworkTaskRunner.executeWithParams("http://api.coupons.example:9998/user/scoreList",
                extra, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 已领取的优惠券列表 （我的优惠券）
     **/
    public static void reqFetchedCoupons(int pageNo, TaskCallback callback, Context context) {
        ExtraMap extra = new ExtraMap();
        extra.putObject("userId", UserLoginHelper.getUserId());
        extra.putObject("pageNo", pageNo);
        extra.putObject("pageSize", 20);
        NetworkTaskRunner.executeWithParams("http://api.coupons.example:9998/user/coupon/list",
                extra, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }


    /**
     * item相似优惠券
     **/
    public static void reqSimilarCoupons(String productId, int pageNo, TaskCallback callback, Context context) {
        // Keyed by the item id under the key itemId instead of the user id.
        ExtraMap extra = new ExtraMap();
        extra.putObject("itemId", productId);
        extra.putObject("pageNo", pageNo);
        extra.putObject("pageSize", 20);
        NetworkTaskRunner.executeWithParams("http://api.coupons.example:9998/item/alike/list",
                extra, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 获取用户数据
     **/
    public static void reqUserInfo(TaskCallback callback, Context context) {
        ExtraMap extra = new ExtraMap();
        extra.putObject("userId", UserLoginHelper.getUserId());
        NetworkTaskRunner.executeWithParams("http://api.coupons.example:9998/user/info",
                extra, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 获取用户风格
     **/
    public static void reqGetUserStyle(TaskCallback callback, Context context) {
        ExtraMap extra = new ExtraMap();
        extra.putObject("userId", UserLoginHelper.getUserId());
        NetworkTaskRunner.executeWithParams("http://api.coupons.example:9998/user/getStyle",
                extra, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 设置用户风格
     **/
    public static void reqSetUserStyle(int changeType, int gender, int ageGroups, String style, TaskCallback callback, Context context) {
        // A gender or ageGroups of -1 and a null or empty style are each sent as an empty string,
        // so all five keys are always present. For example, gender -1, ageGroups 3 and style null
        // send gender "", ageGroups 3 and style "". changeType goes out under the key type.
        ExtraMap extra = new ExtraMap();
        extra.putObject("type", changeType);
        extra.putObject("userId", UserLoginHelper.getUserId());
        extra.putObject("gender", gender == -1 ? "" : gender);
        extra.putObject("ageGroups", ageGroups == -1 ? "" : ageGroups);
        extra.putObject("style", TextUtils.isEmpty(style) ? "" : style);
        NetworkTaskRunner.executeWithParams("http://api.coupons.example:9998/user/setStyle",
                extra, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 修改用户信息
     **/
    public static void reqUpdateUserInfo(String avatar, String birthday, String nickname, TaskCallback callback, Context context) {
        // Unlike reqSetUserStyle, avatar, birthday and nickname are sent as given, with no empty
        // or null handling.
        ExtraMap extra = new ExtraMap();
        extra.putObject("avatar", avatar);
        extra.putObject("birthday", birthday);
        extra.putObject("nickname", nickname);
        extra.putObject("userId", UserLoginHelper.getUserId());
        NetworkTaskRunner.executeWithParams("http://api.coupons.example:9998/user/update",
                extra, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }

    /**
     * 添加浏览记录
     */
    public static void reqAddScanRecord(String productId, String couponId, int type, int flag, TaskCallback callback, Context context) {
        // Runs only when UserInfoStore holds a user; otherwise nothing is sent and callback is
        // never invoked, so callers must not wait on it. The user id here comes from that stored
        // user, not from UserLoginHelper.
        if (UserInfoStore.loadUser() != null) {
            ExtraMap extra = new ExtraMap();
            extra.putObject("itemId", productId);
            extra.putObject("couponId", couponId);
            extra.putObject("userId", UserInfoStore.loadUser().getUserId());
            extra.putObject("type", type);
            // The caller's flag is sent under the key offShelves.
            extra.putObject("offShelves", flag);
            NetworkTaskRunner.executeWithParams("http://api.coupons.example:9998/browserRecords/add",
                    extra, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
        }
    }

    /**
     * 获取浏览记录
     */
    public static void reqScanList(int pageNo, int pageSize, TaskCallback callback, Context context) {
        ExtraMap extra = new ExtraMap();
        extra.putObject("pageNo", pageNo);
        // Unlike the other lists, the page size comes from the caller.
        extra.putObject("pageSize", pageSize);
        extra.putObject("userId", UserLoginHelper.getUserId());
        NetworkTaskRunner.executeWithParams("http://api.coupons.example:9998/browserRecords/list",
                extra, new ParamSigner(), false, callback, context, AppInfo.getHeaders());
    }
}
