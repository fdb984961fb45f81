/*
 * Response wrapper whose content holds one brand's details, added to what BaseModel carries.
 */
package cn.vallaren.shengqian.model.brand;

import cn.vallaren.shengqian.model.BaseModel;

/**
 * 品牌详情model
 */
public class BrandDetailModel extends BaseModel {
	private BrandItemModel content;

	public BrandItemModel getContent() {
		return content;
	}

	public void setContent(BrandItemModel content) {
		this.content = content;
	}
}
