/*
 * Maps the user style response: gender, age group, and two choice lists named occupation and
 * shopping. Both lists use the Occupation item type. ShopingLoveActivity receives a UserStyle,
 * either from an intent bundle or by parsing this model, and shows the shopping list. There, an
 * item's status of 1 marks the choice that is already saved.
 */
package cn.vallaren.shengqian.model.mine;

import cn.vallaren.shengqian.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class UserStyleModel extends BaseModel {
    private UserStyle content;

    public UserStyle getContent() {
        return content;
    }

    public void setContent(UserStyle content) {
        this.content = content;
    }

    /**
     * Must stay Serializable because ShopingLoveActivity reads it back with
     * Bundle.getSerializable. Occupation must be Serializable too, since its lists are written
     * along with it.
     */
    public static class UserStyle implements Serializable {
        private int gender;
        private int ageGroups;
        private List<Occupation> occupation;
        private List<Occupation> shopping;

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getAgeGroups() {
            return ageGroups;
        }

        public void setAgeGroups(int ageGroups) {
            this.ageGroups = ageGroups;
        }

        public List<Occupation> getOccupation() {
            return occupation;
        }

        public void setOccupation(List<Occupation> occupation) {
            this.occupation = occupation;
        }

        public List<Occupation> getShopping() {
            return shopping;
        }

        public void setShopping(List<Occupation> shopping) {
            this.shopping = shopping;
        }
    }

    public static class Occupation implements Serializable {
        private String styleId;
        private String title;
        private String pic;
        /**
         * ShopingLoveActivity treats 1 as the saved selection and preselects the first such item
         * it binds. Other values mean the item is not selected.
         */
        private int status;

        public String getStyleId() {
            return styleId;
        }

        public void setStyleId(String styleId) {
            this.styleId = styleId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
