/*
 * Response holding one brand detail record: a url, two long time values, a coupon value string and
 * a coupon list, under the inherited code and message.
 */
package cn.vallaren.shengqian.model.brand;

import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.coupon.BaseCouponModel;

import java.util.List;

public class BrandGoodsDetailModel extends BaseModel {
    private BrandGoodsDetail content;

    public BrandGoodsDetail getContent() {
        return content;
    }

    public void setContent(BrandGoodsDetail content) {
        this.content = content;
    }

    public static class BrandGoodsDetail {
        private String url;
        /**
         * endTime and lastTime are longs whose unit this class does not fix; callers must agree on
         * it with whatever fills them.
         */
        private long endTime;
        private long lastTime;
        /**
         * couponValueNum is a string, not a number, so showing or parsing it is up to the caller.
         */
        private String couponValueNum;
        /**
         * Null until set; iterate only after a null check.
         */
        private List<BaseCouponModel> couponList;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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

        public String getCouponValueNum() {
            return couponValueNum;
        }

        public void setCouponValueNum(String couponValueNum) {
            this.couponValueNum = couponValueNum;
        }

        public List<BaseCouponModel> getCouponList() {
            return couponList;
        }

        public void setCouponList(List<BaseCouponModel> couponList) {
            this.couponList = couponList;
        }
    }
}
