/*
 * Holds one real-time hot-selling item: ids, name, main picture, prices, platform, coupon data,
 * clicks, coupon type, event code and monthly sales. It is Serializable for passing between
 * screens, and the wide constructor fills ten of the thirteen fields. Several numeric fields are
 * boxed Integers, so they can be null and must be checked before unboxing.
 */
package cn.vallaren.shengqian.model.home;

import java.io.Serializable;

/**
 * 实时热销商品
 */
public class RealTimeGood implements Serializable{
	/**
	 * Boxed, so it may be null; assigning it to an int unboxes it and throws NullPointerException
	 * if null.
	 */
	private Integer id;  
	/**
	 * 淘宝平台的id
	 */
	private String productId;  
	private String itemName;
	/**
	 * 商品图片
	 */
	private String itemMainImg;  
	/**
	 * 商品原价
	 */
	private String itemPrice;  
	/**
	 * 平台类型
	 */
	private Integer platformType;  
	/**
	 * 优惠券价格
	 */
	private String couponValueNum;
	/**
	 * 优惠券地址
	 */
	private String itemCouponUrl;  
	private String couponPrice;
	/**
	 *  点击数
	 */
	private Integer itemClick;
	/**
	 * 优惠券 type
	 */
	private int couponType;
	
	/**
	 * 活动code
	 */
	private int eventCode;  
	/**
	 * 月销量
	 */
	private Integer itemMonthSale;
	
	
	/**
	 * Leaves every field at its default: objects null and ints 0.
	 */
	public RealTimeGood() {
		super();
	}
 
	/**
	 * Sets ten fields in the order of its parameters; couponType and eventCode stay 0 and
	 * itemMonthSale stays null, so set them separately when needed.
	 */
	public RealTimeGood(Integer id, String productId, String itemName,
			String itemMainImg, String itemPrice, Integer platformType,
			String couponValueNum, String itemCouponUrl, String couponPrice,
			Integer itemClick) {
		super();
		this.id = id;
		this.productId = productId;
		this.itemName = itemName;
		this.itemMainImg = itemMainImg;
		this.itemPrice = itemPrice;
		this.platformType = platformType;
		this.couponValueNum = couponValueNum;
		this.itemCouponUrl = itemCouponUrl;
		this.couponPrice = couponPrice;
		this.itemClick = itemClick;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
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
	public String getItemPrice() {
		return itemPrice;
	}
	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}
	public Integer getPlatformType() {
		return platformType;
	}
	public void setPlatformType(Integer platformType) {
		this.platformType = platformType;
	}
	public String getCouponValueNum() {
		return couponValueNum;
	}
	public void setCouponValueNum(String couponValueNum) {
		this.couponValueNum = couponValueNum;
	}
	public String getItemCouponUrl() {
		return itemCouponUrl;
	}
	public void setItemCouponUrl(String itemCouponUrl) {
		this.itemCouponUrl = itemCouponUrl;
	}
	public String getCouponPrice() {
		return couponPrice;
	}
	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}
	public Integer getItemClick() {
		return itemClick;
	}
	public void setItemClick(Integer itemClick) {
		this.itemClick = itemClick;
	}
	public int getCouponType() {
		return couponType;
	}
	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}
	public int getEventCode() {
		return eventCode;
	}
	public void setEventCode(int eventCode) {
		this.eventCode = eventCode;
	}
	/**
	 * May return null when the monthly sales figure was never set.
	 */
	public Integer getItemMonthSale() {
		return itemMonthSale;
	}
	public void setItemMonthSale(Integer itemMonthSale) {
		this.itemMonthSale = itemMonthSale;
	} 

}
