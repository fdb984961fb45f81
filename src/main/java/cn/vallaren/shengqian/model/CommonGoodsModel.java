/*
 * A plain goods record with getters and setters and no logic, used inside lists such as
 * BrandItemModel's goods list.
 */
package cn.vallaren.shengqian.model;

/**
 * Not Serializable, unlike LimitSaleGoods, so it cannot go into an Intent extra as a Serializable.
 */
public class CommonGoodsModel {
    /**
     * productId is kept as a string, so ids are compared with equals rather than ==.
     */
    private String productId;
    private String title;
    private String pic;
    /**
     * All price and coupon amounts are strings, so any arithmetic needs parsing by the caller,
     * which must handle null and non-numeric text.
     */
    private String salePrice;
    private String couponPrice;
    private String couponValue;
    private String couponValueShow;
    private String couponType;
    /**
     * Both int fields stay 0 until set; this class gives no meaning to particular values.
     */
    private int matchStatus;
    private int platformType;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public String getCouponValueShow() {
        return couponValueShow;
    }

    public void setCouponValueShow(String couponValueShow) {
        this.couponValueShow = couponValueShow;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public int getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }
}
