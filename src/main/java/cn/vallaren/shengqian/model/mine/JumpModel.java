/*
 * Carries the parameters for opening a page in the app: a jump type, an id or URL, a title and
 * product, coupon, shop and sale identifiers. It only stores values and applies no checks, so each
 * int field reads 0 and each String field reads null until it is set.
 */
package cn.vallaren.shengqian.model.mine;

/**
 * 页面跳转参数，不来自接口
 */
public class JumpModel {
    private int type;
    /**
     * One field holds either an id or a URL. Nothing here records which one it is, so the reader
     * must decide from context such as type.
     */
    private String idOrUrl;
    private String title;
    private String productId;
    private String couponId;
    private int couponType;
    private String itemCouponUrl;
    private String orderUrl;
    private String shopId;
    private int saleGoodsId;
    private String saleCouponType;
    /**
     * id, goodsType and quanAppAdId have getters but no setters in this class. Through these
     * methods they read as 0, 0 and null.
     */
    private int id;
    private int goodsType;
    private String quanAppAdId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIdOrUrl() {
        return idOrUrl;
    }

    public void setIdOrUrl(String idOrUrl) {
        this.idOrUrl = idOrUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public String getItemCouponUrl() {
        return itemCouponUrl;
    }

    public void setItemCouponUrl(String itemCouponUrl) {
        this.itemCouponUrl = itemCouponUrl;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getSaleGoodsId() {
        return saleGoodsId;
    }

    public void setSaleGoodsId(int saleGoodsId) {
        this.saleGoodsId = saleGoodsId;
    }

    public String getSaleCouponType() {
        return saleCouponType;
    }

    public void setSaleCouponType(String saleCouponType) {
        this.saleCouponType = saleCouponType;
    }

    public int getId() {
        return id;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getQuanAppAdId() {
        return quanAppAdId;
    }
}
