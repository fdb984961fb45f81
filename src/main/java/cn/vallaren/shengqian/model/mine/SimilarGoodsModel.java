/*
 * Holds a list of similar goods whose entries are SingleGoodsModel objects; content is null until
 * set, and the class adds no handling of its own.
 */
package cn.vallaren.shengqian.model.mine;

import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.SingleGoodsModel;

import java.util.List;

/**
 * Item的相似商品列表
 */
public class SimilarGoodsModel extends BaseModel {
    private List<SingleGoodsModel> content;

    public List<SingleGoodsModel> getContent() {
        return content;
    }

    public void setContent(List<SingleGoodsModel> content) {
        this.content = content;
    }
}
