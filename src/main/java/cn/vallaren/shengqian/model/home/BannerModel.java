/*
 * Describes one banner entry: picture, text, landing page, type, level values, login flag, brand
 * id, title and an optional goods list. It is Serializable, so it can travel whole in a Bundle,
 * and it holds no logic beyond getters and setters.
 */
package cn.vallaren.shengqian.model.home;

import cn.vallaren.shengqian.model.CommonGoodsModel;

import java.io.Serializable;
import java.util.List;

public class BannerModel implements Serializable{
	private String quanAppadid;
	private String pic;
	/**
	 * A plain int with default 0, so an absent type and a type of 0 look the same to readers.
	 */
	private int bannerType;
	private String text;
	private String landingpage;
	private int level;
	/**
	 * Strings beside the int level; no parsing links extraLevel to level here.
	 */
	private String extraLevel;
	private String extraContent;
	/**
	 * Int flag, not a boolean, so callers compare its value directly; unset means 0.
	 */
	private int isLogin;
	private int brandId;
	private String title;
	
	/** 
	  * 图片
	  */ 
	private String picListBanner;
	/**
	 * The list may be null when no goods are attached; for it to serialize with the banner,
	 * CommonGoodsModel must itself be serializable.
	 */
	private List<CommonGoodsModel> goodsList;
	public int getBrandId() {
		return brandId;
	}
	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPicListBanner() {
		return picListBanner;
	}
	public void setPicListBanner(String picListBanner) {
		this.picListBanner = picListBanner;
	}
	public String getQuanAppadid() {
		return quanAppadid;
	}
	public void setQuanAppadid(String quanAppadid) {
		this.quanAppadid = quanAppadid;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public int getBannerType() {
		return bannerType;
	}
	public void setBannerType(int bannerType) {
		this.bannerType = bannerType;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getLandingpage() {
		return landingpage;
	}
	public void setLandingpage(String landingpage) {
		this.landingpage = landingpage;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getExtraLevel() {
		return extraLevel;
	}
	public void setExtraLevel(String extraLevel) {
		this.extraLevel = extraLevel;
	}
	public String getExtraContent() {
		return extraContent;
	}
	public void setExtraContent(String extraContent) {
		this.extraContent = extraContent;
	}
	public List<CommonGoodsModel> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(List<CommonGoodsModel> goodsList) {
		this.goodsList = goodsList;
	}
	public int getIsLogin() {
		return isLogin;
	}
	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}
}
