/*
 * Holds a special-sale payload as a BaseModel whose content is a nested SpecialContent with two
 * SingleGoodsModel lists, a title, keywords and an isChangeKeyword string. Every member is a plain
 * accessor with no checks and no copies, so a field is null until it is set, and callers share the
 * very list objects passed in.
 */
package cn.vallaren.shengqian.model.special;

import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.SingleGoodsModel;

import java.util.List;

public class SpecialSaleModel extends BaseModel {

    private SpecialContent content;


    public SpecialContent getContent() {
        return content;
    }

    public void setContent(SpecialContent content) {
        this.content = content;
    }

    /**
     * Static, so it can be created without an outer instance and attached through setContent.
     */
    public static class SpecialContent {

        private List<SingleGoodsModel> goods;
        private List<SingleGoodsModel> remGoods;
        private String title;
        private List<String> keywords;
        /**
         * A String, not a boolean; this class never interprets its value.
         */
        private String isChangeKeyword;

        public List<SingleGoodsModel> getGoods() {
            return goods;
        }

        public void setGoods(List<SingleGoodsModel> goods) {
            this.goods = goods;
        }

        public List<SingleGoodsModel> getRemGoods() {
            return remGoods;
        }

        public void setRemGoods(List<SingleGoodsModel> remGoods) {
            this.remGoods = remGoods;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public void setKeywords(List<String> keywords) {
            this.keywords = keywords;
        }

        public String getIsChangeKeyword() {
            return isChangeKeyword;
        }

        public void setIsChangeKeyword(String isChangeKeyword) {
            this.isChangeKeyword = isChangeKeyword;
        }
    }
}
