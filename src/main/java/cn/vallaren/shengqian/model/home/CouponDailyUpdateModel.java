/*
 * Daily update response: its content bundles goods, banners and two levels of categories, each as
 * a separate list that is null until set.
 */
package cn.vallaren.shengqian.model.home;

import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.SingleGoodsModel;

import java.util.List;

public class CouponDailyUpdateModel extends BaseModel {
    private DailyUpdateContent content;

    public DailyUpdateContent getContent() {
        return content;
    }

    public void setContent(DailyUpdateContent content) {
        this.content = content;
    }

    public static class DailyUpdateContent {
        /**
         * SingleGoodsModel and BannerModel entries are stored as received; this class neither
         * sorts nor filters them.
         */
        private List<SingleGoodsModel> goodsList;
        private List<BannerModel> bannerList;
        /**
         * categoryList and secondCategoryList match in shape only; nothing here ties a SubCategory
         * to a parent Category.
         */
        private List<Category> categoryList;
        /**
         * Typed as SubCategory, so a plain Category list cannot be assigned here by mistake,
         * though each element can still be used as a Category.
         */
        private List<SubCategory> secondCategoryList;

        public List<SingleGoodsModel> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<SingleGoodsModel> goodsList) {
            this.goodsList = goodsList;
        }

        public List<BannerModel> getBannerList() {
            return bannerList;
        }

        public void setBannerList(List<BannerModel> bannerList) {
            this.bannerList = bannerList;
        }

        public List<Category> getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(List<Category> categoryList) {
            this.categoryList = categoryList;
        }

        public List<SubCategory> getSecondCategoryList() {
            return secondCategoryList;
        }

        public void setSecondCategoryList(List<SubCategory> secondCategoryList) {
            this.secondCategoryList = secondCategoryList;
        }
    }

    /**
     * Three strings, id, name and icon URL, each null until set.
     */
    public static class Category {
        private String categoryId;
        private String categoryName;
        private String iconUrl;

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

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }

    /**
     * 二级分类，字段与一级分类相同
     */
    public static class SubCategory extends Category {
    }
}
