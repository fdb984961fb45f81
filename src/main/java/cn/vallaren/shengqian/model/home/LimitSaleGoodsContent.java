/*
 * Holds a flash-sale list: a title, the goods list, a lastTime value and the current time as sent.
 * Both times are raw longs, so any countdown is worked out by the reader from lastTime and
 * currTime.
 */
package cn.vallaren.shengqian.model.home;

import java.util.List;

public class LimitSaleGoodsContent {
	private long lastTime;
	private String title;
	/**
	 * May be null when no goods are sent; callers check before iterating.
	 */
	private List<LimitSaleGoods> secKillGoodsList;
	// 当前时间
	private long currTime;

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<LimitSaleGoods> getSecKillGoodsList() {
		return secKillGoodsList;
	}

	public void setSecKillGoodsList(List<LimitSaleGoods> secKillGoodsList) {
		this.secKillGoodsList = secKillGoodsList;
	}

	public long getCurrTime() {
		return currTime;
	}

	public void setCurrTime(long currTime) {
		this.currTime = currTime;
	}

}
