/*
 * Brand list response: its content holds the category list and the brand entries, each entry a
 * BrandItemModel.
 */
package cn.vallaren.shengqian.model.brand;

import cn.vallaren.shengqian.model.BaseModel;

import java.util.List;

public class BrandListModel extends BaseModel {
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Null until set, like the lists inside it.
     */
    public static class Content {
        /**
         * Categories and brand items arrive as two separate lists; nothing here links an item to
         * its category.
         */
        private List<BrandType> brandType;
        private List<BrandItemModel> list;

        public List<BrandType> getBrandType() {
            return brandType;
        }

        public void setBrandType(List<BrandType> brandType) {
            this.brandType = brandType;
        }

        public List<BrandItemModel> getList() {
            return list;
        }

        public void setList(List<BrandItemModel> list) {
            this.list = list;
        }
    }

    /**
     * Static nested, so a BrandType is used without a Content instance; it pairs a category id
     * with its display name.
     */
    public static class BrandType {
        private String categoryId;
        private String categoryName;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }
}
