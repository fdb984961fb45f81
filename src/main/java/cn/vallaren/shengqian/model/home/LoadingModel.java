/*
 * Response whose content is a list of LoadingData entries, each holding two picture strings, pic1
 * and pic2.
 */
package cn.vallaren.shengqian.model.home;

import cn.vallaren.shengqian.model.BaseModel;

import java.util.List;

public class LoadingModel extends BaseModel {
    /**
     * Null until set, so check it and its size before reading an entry.
     */
    private List<LoadingData> content;

    public List<LoadingData> getContent() {
        return content;
    }

    public void setContent(List<LoadingData> content) {
        this.content = content;
    }

    public static class LoadingData {
        /**
         * pic1 and pic2 are independent; either may be null.
         */
        private String pic1;
        private String pic2;

        public String getPic1() {
            return pic1;
        }

        public void setPic1(String pic1) {
            this.pic1 = pic1;
        }

        public String getPic2() {
            return pic2;
        }

        public void setPic2(String pic2) {
            this.pic2 = pic2;
        }
    }
}
