/*
 * Response wrapper for one goods item's detail. Its content nests the share data beside a
 * SingleDetail carrying the item's id, coupon link, coupon value, type, end time, match text and
 * brand id. Callers reach the item via getContent().getGoodsInfo(), and each step may be null
 * until set.
 */
package cn.vallaren.shengqian.model.goods;

import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.ShareModel;

/**
 * 单个商品详情
 */
public class SingleGoodsDetailModel extends BaseModel {
	private SingleGoodsDetailContent content;

	public SingleGoodsDetailContent getContent() {
		return content;
	}

	public void setContent(SingleGoodsDetailContent content) {
		this.content = content;
	}

	/**
	 * Groups share data and goods info; either may be null if not set.
	 */
	public static class SingleGoodsDetailContent {
		private ShareModel.ShareData share;
		private SingleDetail goodsInfo;

		public ShareModel.ShareData getShare() {
			return share;
		}

		public void setShare(ShareModel.ShareData share) {
			this.share = share;
		}

		public SingleDetail getGoodsInfo() {
			return goodsInfo;
		}

		public void setGoodsInfo(SingleDetail goodsInfo) {
			this.goodsInfo = goodsInfo;
		}

	}

	public static class SingleDetail {
		private String itemId;
		private String itemCouponUrl;
		/**
		 * The coupon value is kept as text, not a number, so arithmetic needs parsing first.
		 */
		private String couponValueNum;
		private int type;
		private long endTime;
		/**
		 * Match is a String here, while BaseCouponModel stores matchStatus as an int.
		 */
		private String match;
		/**
		 * A String here, unlike the int brandId in BannerModel, so matching the two needs
		 * conversion.
		 */
		private String brandId;

		public String getItemId() {
			return itemId;
		}

		public void setItemId(String itemId) {
			this.itemId = itemId;
		}

		public String getItemCouponUrl() {
			return itemCouponUrl;
		}

		public void setItemCouponUrl(String itemCouponUrl) {
			this.itemCouponUrl = itemCouponUrl;
		}

		public String getCouponValueNum() {
			return couponValueNum;
		}

		public void setCouponValueNum(String couponValueNum) {
			this.couponValueNum = couponValueNum;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public long getEndTime() {
			return endTime;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		public String getMatch() {
			return match;
		}

		public void setMatch(String match) {
			this.match = match;
		}

		public String getBrandId() {
			return brandId;
		}

		public void setBrandId(String brandId) {
			this.brandId = brandId;
		}

	}

}
