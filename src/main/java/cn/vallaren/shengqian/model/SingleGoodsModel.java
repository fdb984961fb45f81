/*
 * Serializable data holder for one goods item: ids, name, images, sale and click counts, price and
 * coupon details kept as text, links, status ints and an optional nested RelativeSpecialModel.
 * Every field has a plain getter and setter with no checks, so nulls and any values pass through
 * unchanged. CustomPaperAdapter reads hotPic for banner images and uses productId and couponType
 * to choose and open a detail page.
 */
package cn.vallaren.shengqian.model;

import java.io.Serializable;

public class SingleGoodsModel implements Serializable {

    /**
     * Numeric id, separate from productId and itemId, which are both strings.
     */
    private int id;
    /**
     * CustomPaperAdapter passes this to the detail activities and appends it to the "YQ04" click
     * log code, so a null here shows up as the text "null" in that code.
     */
    private String productId;
    private String itemName;
    private String itemMainImg;
    private int itemMonthSale;
    private int platformType;
    private String couponValueNum;
    /**
     * The link fields are plain strings and are not checked or parsed here.
     */
    private String taobaokeUrl;
    private String itemCouponUrl;
    /**
     * CustomPaperAdapter opens QuanTwoOneWebActivity when this is 0 and FLWebBomExtActivity for
     * any other value; an unset field is 0 and takes the first route.
     */
    private int couponType;
    /**
     * Image URL that the banner pager loads for this item.
     */
    private String hotPic;
    /**
     * Prices and coupon amounts are kept as strings, so any arithmetic or comparison needs parsing
     * by the caller.
     */
    private String itemPrice;
    private String couponPrice;
    /**
     * The end time stays a string; no date format is parsed or enforced here.
     */
    private String couponEndTime;
    private int itemClick;
    private String shareUrl;
    private String couponValue;
    /**
     * couponValue and couponValueShow are stored separately, and nothing here derives one from the
     * other.
     */
    private String couponValueShow;
    /**
     * Status and type codes are raw ints with no range or set of values checked in this class.
     */
    private int matchStatus;
    private int goodsType;
    /**
     * Kept apart from productId; the banner pager uses productId only.
     */
    private String itemId;

    /**
     * Null until set; the getter returns it as is.
     */
    private RelativeSpecialModel relateSpecialInfo;

    /**
     * A non-static inner class, so each instance needs an enclosing SingleGoodsModel (created as
     * outer.new RelativeSpecialModel()) and keeps a hidden reference to it, which Java
     * serialization writes along with the nested object.
     */
    public class RelativeSpecialModel implements Serializable {
        private String title;
        private String specialTitle;
        private String specialLanguage;
        private String specialContent;
        private String pageTitle;

        /**
         * Flag, count and type are stored as raw ints without checks.
         */
        private int specialFlag;
        private int onlineGoodNum;
        private int type;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSpecialTitle() {
            return specialTitle;
        }

        public void setSpecialTitle(String specialTitle) {
            this.specialTitle = specialTitle;
        }

        public String getSpecialLanguage() {
            return specialLanguage;
        }

        public void setSpecialLanguage(String specialLanguage) {
            this.specialLanguage = specialLanguage;
        }

        public String getSpecialContent() {
            return specialContent;
        }

        public void setSpecialContent(String specialContent) {
            this.specialContent = specialContent;
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public void setPageTitle(String pageTitle) {
            this.pageTitle = pageTitle;
        }

        public int getSpecialFlag() {
            return specialFlag;
        }

        public void setSpecialFlag(int specialFlag) {
            this.specialFlag = specialFlag;
        }

        public int getOnlineGoodNum() {
            return onlineGoodNum;
        }

        public void setOnlineGoodNum(int onlineGoodNum) {
            this.onlineGoodNum = onlineGoodNum;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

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

    public String getCouponValueNum() {
        return couponValueNum;
    }

    public void setCouponValueNum(String couponValueNum) {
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

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public int getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getCouponValueShow() {
        return couponValueShow;
    }

    public void setCouponValueShow(String couponValueShow) {
        this.couponValueShow = couponValueShow;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public RelativeSpecialModel getRelateSpecialInfo() {
        return relateSpecialInfo;
    }

    public void setRelateSpecialInfo(RelativeSpecialModel relateSpecialInfo) {
        this.relateSpecialInfo = relateSpecialInfo;
    }
}
