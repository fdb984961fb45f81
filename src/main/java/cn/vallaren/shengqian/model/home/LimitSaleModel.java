/*
 * Response wrapper whose content is a LimitSaleGoodsContent, null until set.
 */
package cn.vallaren.shengqian.model.home;

import cn.vallaren.shengqian.model.BaseModel;

public class LimitSaleModel extends BaseModel {
	private LimitSaleGoodsContent content;

	public LimitSaleGoodsContent getContent() {
		return content;
	}

	public void setContent(LimitSaleGoodsContent content) {
		this.content = content;
	}

}
