/*
 * A limited-sale goods record with item, price and stock counts plus a reminder flag; it is
 * Serializable, so it can be passed in an Intent extra or Bundle.
 */
package cn.vallaren.shengqian.model.home;

import java.io.Serializable;

/**
 * Java serialization needs every field to be serializable; all fields here are primitives or
 * strings, so that holds.
 */
public class LimitSaleGoods implements Serializable {
    /**
     * id is an int, separate from the string productId and shopId.
     */
    private int id;
    private String productId;
    private String shopId;
    private String type;
    private String itemName;
    private String itemMainImg;
    /**
     * Prices and the coupon value are strings, so sums or differences need parsing first.
     */
    private String itemPrice;
    private String couponPrice;
    private String couponValueNum;
    /**
     * Nothing here derives percent from remain and total, so each must be set on its own; for
     * example, setting remain to 30 and total to 100 leaves percent unchanged.
     */
    private int percent;
    private int remain;
    private int total;
    /**
     * remind defaults to false and changes only through setRemind.
     */
    private boolean remind;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemMainImg() {
        return itemMainImg;
    }

    public void setItemMainImg(String itemMainImg) {
        this.itemMainImg = itemMainImg;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getCouponValueNum() {
        return couponValueNum;
    }

    public void setCouponValueNum(String couponValueNum) {
        this.couponValueNum = couponValueNum;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }
}
