/*
 * Holds the response for the coupon tab's top section. Its content gathers script prefixes, string
 * switches, share data, banners, brand shops, real-time goods, a flash-sale banner and several
 * lists of promotion tiles. Three nested classes describe the repeated parts: SharePageUser for
 * picture slots with a size, NewUser for linked tiles used both alone and in lists, and
 * SeckillBannerDto for the timed banner. Nothing here parses or checks values; object fields stay
 * null and numeric ones zero until set, so each reader must guard for absence.
 */
package cn.vallaren.shengqian.model.home;

import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.ShareModel;
import cn.vallaren.shengqian.model.brand.BrandShop;

import java.util.List;

/**
 * 优惠券tab gd请求topModel
 *
 */
public class CouponTopModel extends BaseModel {
	private CouponTopContent content;

	public CouponTopContent getContent() {
		return content;
	}

	public void setContent(CouponTopContent content) {
		this.content = content;
	}

	/**
	 * Every getter returns the stored reference as is, so lists handed out can be changed by the
	 * caller and the change is seen by all holders of this object.
	 */
	public static class CouponTopContent {
		/**
		 * js前缀
		 */
		private String androidJs;
		/**
		 * 优惠券js前缀
		 */
		private String androidCouponJs;
		/**
		 * One more script prefix beside androidJs and androidCouponJs, stored as plain text.
		 */
		private String androidTaoBaoJs;
		/**
		 * ios baichuan switch
		 */
		private String iosBaichuanFlag;
		/**
		 * android baichuan switch
		 */
		private String androidBaichuanFlag;
		/**
		 * The switches and the status are Strings, not booleans, so readers compare text; a null
		 * means the value was not sent.
		 */
		private String tbAndroidClientSwitch;
		private String tbSwitch;
		
		private String tbAndroidStatus;
		/**
		 * 分享
		 */
		private ShareModel.ShareData share;
		/**
		 * Both showPage and showPageUser use SharePageUser; they are separate slots and setting
		 * one does not fill the other.
		 */
		private SharePageUser showPage;
		private List<BannerModel> bannerList;
		/**
		 * Kept under this exact name, since the getter and setter follow it.
		 */
		private String serachUrl;
		
		/**
		 * A single NewUser here, while activityBanner and diyList hold lists of the same type, so
		 * one tile class serves several sections.
		 */
		private NewUser newUser;
		
		private List<BrandShop> brandShopList;
		/**
		 * Real-time goods items, whose fields are described in RealTimeGood.
		 */
		private List<RealTimeGood> realGoods;
		
		private SharePageUser showPageUser;
		private List<NewUser> activityBanner;
		/**
		 * At most one flash-sale banner object, or null when none is set.
		 */
		private SeckillBannerDto seckillBannerDto;
		private List<NewUser> diyList;
		
		/**
		 * Int flag with default 0; readers test its value, not a boolean.
		 */
		private int isChangeKeyword;
		public String getAndroidTaoBaoJs() {
			return androidTaoBaoJs;
		}

		public void setAndroidTaoBaoJs(String androidTaoBaoJs) {
			this.androidTaoBaoJs = androidTaoBaoJs;
		}

		public List<NewUser> getDiyList() {
			return diyList;
		}

		public void setDiyList(List<NewUser> diyList) {
			this.diyList = diyList;
		}

		public List<BannerModel> getBannerList() {
			return bannerList;
		}

		public void setBannerList(List<BannerModel> bannerList) {
			this.bannerList = bannerList;
		}

		public ShareModel.ShareData getShare() {
			return share;
		}

		public void setShare(ShareModel.ShareData share) {
			this.share = share;
		}

		public String getSerachUrl() {
			return serachUrl;
		}

		public void setSerachUrl(String serachUrl) {
			this.serachUrl = serachUrl;
		}

		public String getAndroidBaichuanFlag() {
			return androidBaichuanFlag;
		}

		public void setAndroidBaichuanFlag(String androidBaichuanFlag) {
			this.androidBaichuanFlag = androidBaichuanFlag;
		}

		public String getIosBaichuanFlag() {
			return iosBaichuanFlag;
		}

		public void setIosBaichuanFlag(String iosBaichuanFlag) {
			this.iosBaichuanFlag = iosBaichuanFlag;
		}

		public String getAndroidJs() {
			return androidJs;
		}

		public void setAndroidJs(String androidJs) {
			this.androidJs = androidJs;
		}

		public String getAndroidCouponJs() {
			return androidCouponJs;
		}

		public void setAndroidCouponJs(String androidCouponJs) {
			this.androidCouponJs = androidCouponJs;
		}

		public SharePageUser getShowPageUser() {
			return showPageUser;
		}

		public void setShowPageUser(SharePageUser showPageUser) {
			this.showPageUser = showPageUser;
		}

		public SharePageUser getShowPage() {
			return showPage;
		}

		public void setShowPage(SharePageUser showPage) {
			this.showPage = showPage;
		}

		public NewUser getNewUser() {
			return newUser;
		}

		public void setNewUser(NewUser newUser) {
			this.newUser = newUser;
		}

		public String getTbAndroidClientSwitch() {
			return tbAndroidClientSwitch;
		}

		public void setTbAndroidClientSwitch(String tbAndroidClientSwitch) {
			this.tbAndroidClientSwitch = tbAndroidClientSwitch;
		}

		public String getTbAndroidStatus() {
			return tbAndroidStatus;
		}

		public void setTbAndroidStatus(String tbAndroidStatus) {
			this.tbAndroidStatus = tbAndroidStatus;
		}

		public List<BrandShop> getBrandShopList() {
			return brandShopList;
		}

		public void setBrandShopList(List<BrandShop> brandShopList) {
			this.brandShopList = brandShopList;
		}

		public List<RealTimeGood> getRealGoods() {
			return realGoods;
		}

		public void setRealGoods(List<RealTimeGood> realGoods) {
			this.realGoods = realGoods;
		}

		public List<NewUser> getActivityBanner() {
			return activityBanner;
		}

		public void setActivityBanner(List<NewUser> activityBanner) {
			this.activityBanner = activityBanner;
		}

		public SeckillBannerDto getSeckillBannerDto() {
			return seckillBannerDto;
		}

		public void setSeckillBannerDto(SeckillBannerDto seckillBannerDto) {
			this.seckillBannerDto = seckillBannerDto;
		}

		public String getTbSwitch() {
			return tbSwitch;
		}

		public void setTbSwitch(String tbSwitch) {
			this.tbSwitch = tbSwitch;
		}

		public int getIsChangeKeyword() {
			return isChangeKeyword;
		}

		public void setIsChangeKeyword(int isChangeKeyword) {
			this.isChangeKeyword = isChangeKeyword;
		}

	}

	/**
	 * Describes one picture placement: title, position numbers, picture, extra text, a show type
	 * and picture size.
	 */
	public static class SharePageUser {
		private String title;
		private int pos;
		private String pic;
		private String extraContent;

		/**
		 * A second int position beside pos; the class keeps the two apart and does not relate
		 * them.
		 */
		private int topos;
		/**
		 * resultBanner 类型
		 */
		private int showType;

		/**
		 * As floats, their ratio keeps its fraction, e.g. 750f / 300f = 2.5, where int division
		 * would give 2.
		 */
		private float picWidth;
		private float picHeight;

		public int getPos() {
			return pos;
		}

		public void setPos(int pos) {
			this.pos = pos;
		}

		public int getShowType() {
			return showType;
		}

		public void setShowType(int showType) {
			this.showType = showType;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public float getPicWidth() {
			return picWidth;
		}

		public void setPicWidth(float picWidth) {
			this.picWidth = picWidth;
		}

		public float getPicHeight() {
			return picHeight;
		}

		public void setPicHeight(float picHeight) {
			this.picHeight = picHeight;
		}

		public int getTopos() {
			return topos;
		}

		public void setTopos(int topos) {
			this.topos = topos;
		}

		public String getExtraContent() {
			return extraContent;
		}

		public void setExtraContent(String extraContent) {
			this.extraContent = extraContent;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	/**
	 * Describes a tile with text, a link, a picture, an id, a title and two position numbers;
	 * unset ints read as 0.
	 */
	public static class NewUser {
		private String content;
		/**
		 * 表示哪个模块
		 */
		private int pos;
		private String extraContent;
		/**
		 * Link target kept as a raw string, with no check that it is well formed.
		 */
		private String tourl;
		/**
		 * Picture address; the class has no other picture field.
		 */
		private String pic1;
		private int id;
		/**
		 * 标题
		 */
		private String title;
		private int topos;

		public int getPos() {
			return pos;
		}

		public void setPos(int pos) {
			this.pos = pos;
		}

		public int getTopos() {
			return topos;
		}

		public void setTopos(int topos) {
			this.topos = topos;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTourl() {
			return tourl;
		}

		public void setTourl(String tourl) {
			this.tourl = tourl;
		}

		public String getPic1() {
			return pic1;
		}

		public void setPic1(String pic1) {
			this.pic1 = pic1;
		}

		public String getExtraContent() {
			return extraContent;
		}

		public void setExtraContent(String extraContent) {
			this.extraContent = extraContent;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	/**
	 * Timed banner data: lastTime and startTime are longs, while nextTime is a String, so the
	 * three cannot be compared without converting nextTime first.
	 */
	public static class SeckillBannerDto{
		private long lastTime;
		private int id;
		private long startTime;
		private String pic;
		private String nextTime;
		public long getLastTime() {
			return lastTime;
		}

		public void setLastTime(long lastTime) {
			this.lastTime = lastTime;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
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
		public String getNextTime() {
			return nextTime;
		}
		public void setNextTime(String nextTime) {
			this.nextTime = nextTime;
		}
	}
}
