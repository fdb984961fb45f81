/*
 * Holds a page of browsing history as a list of FetchedCouponModel.FetchedCoupon, the item type
 * the claimed-coupon list also uses; content stays null until set.
 */
package cn.vallaren.shengqian.model.mine;

import cn.vallaren.shengqian.model.BaseModel;

import java.util.List;

public class ScanHistoryModel extends BaseModel {
    private List<FetchedCouponModel.FetchedCoupon> content;

    public List<FetchedCouponModel.FetchedCoupon> getContent() {
        return content;
    }

    public void setContent(List<FetchedCouponModel.FetchedCoupon> content) {
        this.content = content;
    }
}
