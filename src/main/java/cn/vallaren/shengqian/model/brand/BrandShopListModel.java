/*
 * Response wrapper whose content is the list of brand shops; it stays null until set.
 */
package cn.vallaren.shengqian.model.brand;

import cn.vallaren.shengqian.model.BaseModel;

import java.util.List;

public class BrandShopListModel extends BaseModel{
	private List<BrandShop> content;

	public List<BrandShop> getContent() {
		return content;
	}

	public void setContent(List<BrandShop> content) {
		this.content = content;
	}
	
}
