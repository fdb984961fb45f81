/*
 * Goods category response: content is a list of categories, each a type string with a list of key
 * names.
 */
package cn.vallaren.shengqian.model.goods;

import cn.vallaren.shengqian.model.BaseModel;

import java.util.List;

public class GoodsCategoryModel extends BaseModel {
    /**
     * Null until set.
     */
    private List<GoodsCategory> content;

    public List<GoodsCategory> getContent() {
        return content;
    }

    public void setContent(List<GoodsCategory> content) {
        this.content = content;
    }

    public static class GoodsCategory {
        private String type;
        /**
         * Each key is a GoodsKey object holding only a name, so callers read getName() rather than
         * getting strings directly.
         */
        private List<GoodsKey> keys;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<GoodsKey> getKeys() {
            return keys;
        }

        public void setKeys(List<GoodsKey> keys) {
            this.keys = keys;
        }
    }

    /**
     * Wrapper of a single string field.
     */
    public static class GoodsKey {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
