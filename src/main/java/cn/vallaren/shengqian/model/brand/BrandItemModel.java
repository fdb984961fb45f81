/*
 * One brand entry as listed by BrandListModel: id, title, logo and two banner pictures, two time
 * values, and nested coupon, goods and share data. Only getters and setters, no logic.
 */
package cn.vallaren.shengqian.model.brand;

import cn.vallaren.shengqian.model.CommonGoodsModel;
import cn.vallaren.shengqian.model.ShareModel;
import cn.vallaren.shengqian.model.coupon.BaseCouponModel;

import java.util.List;

/**
 * Not Serializable, so it cannot be put into a Bundle as a Serializable the way LimitSaleGoods
 * can.
 */
public class BrandItemModel {
    private String brandId;
    private String brandTitle;
    private String picLogo;
    /**
     * Two separate banner fields; this class gives no rule for which one a view should use.
     */
    private String picDetailBanner;
    private String picDetailBanner1;
    /**
     * Long time values, the same pair of fields that BrandGoodsDetail carries.
     */
    private long endTime;
    private long lastTime;
    /**
     * Both lists are null until set, not empty, so callers check for null before looping.
     */
    private List<BaseCouponModel> couponList;
    private List<CommonGoodsModel> goodsList;
    /**
     * Same ShareData type as ShareModel's content, so one share record can come from either.
     */
    private ShareModel.ShareData share;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandTitle() {
        return brandTitle;
    }

    public void setBrandTitle(String brandTitle) {
        this.brandTitle = brandTitle;
    }

    public String getPicLogo() {
        return picLogo;
    }

    public void setPicLogo(String picLogo) {
        this.picLogo = picLogo;
    }

    public String getPicDetailBanner() {
        return picDetailBanner;
    }

    public void setPicDetailBanner(String picDetailBanner) {
        this.picDetailBanner = picDetailBanner;
    }

    public String getPicDetailBanner1() {
        return picDetailBanner1;
    }

    public void setPicDetailBanner1(String picDetailBanner1) {
        this.picDetailBanner1 = picDetailBanner1;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public List<BaseCouponModel> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<BaseCouponModel> couponList) {
        this.couponList = couponList;
    }

    public List<CommonGoodsModel> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<CommonGoodsModel> goodsList) {
        this.goodsList = goodsList;
    }

    public ShareModel.ShareData getShare() {
        return share;
    }

    public void setShare(ShareModel.ShareData share) {
        this.share = share;
    }
}
