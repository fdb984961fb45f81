/*
 * Response with a list of fetched coupons: each FetchedCoupon carries display text, price and
 * expiry strings, a platform type, related content, a link and a creation time. The list and each
 * record only hold values; any filtering by expiry or type is left to callers.
 */
package cn.vallaren.shengqian.model.mine;

import cn.vallaren.shengqian.model.BaseModel;

import java.util.List;

public class FetchedCouponModel extends BaseModel {
    private List<FetchedCoupon> content;

    public List<FetchedCoupon> getContent() {
        return content;
    }

    public void setContent(List<FetchedCoupon> content) {
        this.content = content;
    }

    /**
     * Static nested, so records are built without an outer response.
     */
    public static class FetchedCoupon {
        /**
         * type, isexpire and platformType are ints whose values this class does not define;
         * isexpire is an int, not a boolean, so it is compared against numbers.
         */
        private int type;
        private int isexpire;
        private String title;
        private String logo;
        /**
         * price and expireDay are strings, so they are displayed or parsed by the caller, not
         * computed here.
         */
        private String price;
        private String des;
        private String expireDay;
        private int platformType;
        /**
         * relatedId and relatedContent are stored side by side with no check that they match.
         */
        private String relatedId;
        private String relatedContent;
        private String taokeUrl;
        /**
         * createTime is a long in a unit this class does not set, and it stays 0 until set.
         */
        private long createTime;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIsexpire() {
            return isexpire;
        }

        public void setIsexpire(int isexpire) {
            this.isexpire = isexpire;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getExpireDay() {
            return expireDay;
        }

        public void setExpireDay(String expireDay) {
            this.expireDay = expireDay;
        }

        public int getPlatformType() {
            return platformType;
        }

        public void setPlatformType(int platformType) {
            this.platformType = platformType;
        }

        public String getRelatedId() {
            return relatedId;
        }

        public void setRelatedId(String relatedId) {
            this.relatedId = relatedId;
        }

        public String getRelatedContent() {
            return relatedContent;
        }

        public void setRelatedContent(String relatedContent) {
            this.relatedContent = relatedContent;
        }

        public String getTaokeUrl() {
            return taokeUrl;
        }

        public void setTaokeUrl(String taokeUrl) {
            this.taokeUrl = taokeUrl;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
