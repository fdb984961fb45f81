/*
 * Describes one row of a category list: a group number, a type string and up to three GoodsKey
 * slots. Slots not filled stay null, so code that reads a row must check each of item1 to item3
 * before use.
 */
package cn.vallaren.shengqian.model.goods.adapter;

import cn.vallaren.shengqian.model.goods.GoodsCategoryModel;

public class GoodsCategoryAdapterItem {
	/**
	 * Plain int with default 0, so an unset group cannot be told apart from group 0.
	 */
	private int group;
	private String type;
	private GoodsCategoryModel.GoodsKey item1;
	private GoodsCategoryModel.GoodsKey item2;
	private GoodsCategoryModel.GoodsKey item3;
	
	public int getGroup() {
		return group;
	}
	public void setGroup(int group) {
		this.group = group;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public GoodsCategoryModel.GoodsKey getItem1() {
		return item1;
	}
	public void setItem1(GoodsCategoryModel.GoodsKey item1) {
		this.item1 = item1;
	}
	public GoodsCategoryModel.GoodsKey getItem2() {
		return item2;
	}
	public void setItem2(GoodsCategoryModel.GoodsKey item2) {
		this.item2 = item2;
	}
	public GoodsCategoryModel.GoodsKey getItem3() {
		return item3;
	}
	public void setItem3(GoodsCategoryModel.GoodsKey item3) {
		this.item3 = item3;
	}

}
