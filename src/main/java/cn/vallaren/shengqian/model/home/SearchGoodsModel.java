/*
 * Holds the response of a goods search. The payload sits in the nested SearchGoodsContent, which
 * carries a page count, a keyword list, a keyword-change flag and three separate SingleGoodsModel
 * lists. Each of these is exposed through a plain getter and setter pair, and no accessor checks
 * or transforms its value.
 */
package cn.vallaren.shengqian.model.home;

import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.SingleGoodsModel;

import java.util.List;

public class SearchGoodsModel extends BaseModel {

    /**
     * Null until setContent is called, so callers must check for null before reading any nested
     * list.
     */
    private SearchGoodsContent content;

    public SearchGoodsContent getContent() {
        return content;
    }

    public void setContent(SearchGoodsContent content) {
        this.content = content;
    }

    public static class SearchGoodsContent {

        /**
         * Stored as an int rather than a boolean, and nothing in this class interprets its values;
         * it reads 0 when never set.
         */
        private int isChangeKeyword;
        private int pageCount;
        private List<String> keywords;
        /**
         * list, rem_list and remGoods are independent fields, so setting one leaves the other two
         * untouched and still null.
         */
        private List<SingleGoodsModel> list;
        private List<SingleGoodsModel> rem_list;
        private List<SingleGoodsModel> remGoods;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public List<SingleGoodsModel> getList() {
            return list;
        }

        public void setList(List<SingleGoodsModel> list) {
            this.list = list;
        }

        public List<SingleGoodsModel> getRem_list() {
            return rem_list;
        }

        public void setRem_list(List<SingleGoodsModel> rem_list) {
            this.rem_list = rem_list;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public void setKeywords(List<String> keywords) {
            this.keywords = keywords;
        }

        public int getIsChangeKeyword() {
            return isChangeKeyword;
        }

        public void setIsChangeKeyword(int isChangeKeyword) {
            this.isChangeKeyword = isChangeKeyword;
        }

        public List<SingleGoodsModel> getRemGoods() {
            return remGoods;
        }

        public void setRemGoods(List<SingleGoodsModel> remGoods) {
            this.remGoods = remGoods;
        }
    }

}
