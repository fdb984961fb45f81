/*
 * Holds a list of recommended goods for the sign-in page. Each SignRecommendGoods entry carries
 * two identifiers, the name and images, sales and click counts, platform and coupon type codes,
 * prices, coupon value and expiry, and links for the item, coupon and sharing. The classes only
 * store what their setters receive, so a missing field stays null for objects and 0 for ints.
 */
package cn.vallaren.shengqian.model.mine;

import cn.vallaren.shengqian.model.BaseModel;

import java.util.List;

public class SignGoodsModel extends BaseModel {
    /**
     * Null until set; an empty page and a missing list are not told apart here.
     */
    private List<SignRecommendGoods> content;

    public List<SignRecommendGoods> getContent() {
        return content;
    }

    public void setContent(List<SignRecommendGoods> content) {
        this.content = content;
    }

    public static class SignRecommendGoods{
        /**
         * Two identifiers are kept: id is an int and productId a string. MineLogic's item
         * requests, such as reqSimilarCoupons and reqAddScanRecord, take a string product id.
         */
        private int id;
        private String productId;
        private String itemName;
        private String itemMainImg;
        private int itemMonthSale;
        /**
         * An integer code whose values are not defined in this class.
         */
        private int platformType;
        private int couponValueNum;
        private String taobaokeUrl;
        private String itemCouponUrl;
        /**
         * An integer code like platformType. Its values are not defined in this class.
         */
        private int couponType;
        private String hotPic;
        /**
         * Both prices are strings, so they must be parsed before comparison or arithmetic.
         * couponValueNum is the only coupon amount held as an int.
         */
        private String itemPrice;
        private String couponPrice;
        /**
         * An unparsed string; any expiry check must parse it first.
         */
        private String couponEndTime;
        /**
         * A click count held as an int, next to itemMonthSale, the other counter.
         */
        private int itemClick;
        private String shareUrl;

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

        public int getItemMonthSale() {
            return itemMonthSale;
        }

        public void setItemMonthSale(int itemMonthSale) {
            this.itemMonthSale = itemMonthSale;
        }

        public int getPlatformType() {
            return platformType;
        }

        public void setPlatformType(int platformType) {
            this.platformType = platformType;
        }

        public int getCouponValueNum() {
            return couponValueNum;
        }

        public void setCouponValueNum(int couponValueNum) {
            this.couponValueNum = couponValueNum;
        }

        public String getTaobaokeUrl() {
            return taobaokeUrl;
        }

        public void setTaobaokeUrl(String taobaokeUrl) {
            this.taobaokeUrl = taobaokeUrl;
        }

        public String getItemCouponUrl() {
            return itemCouponUrl;
        }

        public void setItemCouponUrl(String itemCouponUrl) {
            this.itemCouponUrl = itemCouponUrl;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public String getHotPic() {
            return hotPic;
        }

        public void setHotPic(String hotPic) {
            this.hotPic = hotPic;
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

        public String getCouponEndTime() {
            return couponEndTime;
        }

        public void setCouponEndTime(String couponEndTime) {
            this.couponEndTime = couponEndTime;
        }

        public int getItemClick() {
            return itemClick;
        }

        public void setItemClick(int itemClick) {
            this.itemClick = itemClick;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
    }
}
