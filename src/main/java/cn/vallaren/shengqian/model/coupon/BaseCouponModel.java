/*
 * Holds one coupon's data as plain fields with getters and setters and no logic. Being
 * Serializable, it can be passed whole as a Bundle or Intent extra.
 */
package cn.vallaren.shengqian.model.coupon;

import java.io.Serializable;

/**
 * No setter checks its input, so any field may hold null, zero or an empty string, and users must
 * check before use.
 */
public class BaseCouponModel implements Serializable {
	/**
	 * 优惠券Id
	 */
	private String couponId;
	/**
	 * 优惠券condition
	 */
	private String couponCondition;
	/**
	 * 优惠券value
	 */
	private int couponValue;
	/**
	 * 优惠券Icon
	 */
	private String pic;
	/**
	 * Link for the coupon, kept as the raw string given.
	 */
	private String itemCouponUrl;
	/**
	 * Order value as given; no sorting is done here.
	 */
	private int orderNum;
	/**
	 * 优惠券type
	 */
	private int type;
	/**
	 * 是否匹配
	 */
	private int matchStatus;
	/**
	 * 优惠券冲抵价格
	 */
	private String couponValueShow;
	/**
	 * Both times are raw longs with no unit conversion or range check, so an end before the start
	 * is not rejected here.
	 */
	private long endTime;
	private long startTime;

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCouponCondition() {
		return couponCondition;
	}

	public void setCouponCondition(String couponCondition) {
		this.couponCondition = couponCondition;
	}

	public int getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(int couponValue) {
		this.couponValue = couponValue;
	}

	public String getItemCouponUrl() {
		return itemCouponUrl;
	}

	public void setItemCouponUrl(String itemCouponUrl) {
		this.itemCouponUrl = itemCouponUrl;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMatchStatus() {
		return matchStatus;
	}

	public void setMatchStatus(int matchStatus) {
		this.matchStatus = matchStatus;
	}

	public String getCouponValueShow() {
		return couponValueShow;
	}

	public void setCouponValueShow(String couponValueShow) {
		this.couponValueShow = couponValueShow;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
