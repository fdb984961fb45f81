/*
 * A small brand shop record with id, title, picture, discount text and a look-more flag, built
 * empty or all at once.
 */
package cn.vallaren.shengqian.model.brand;

public class BrandShop {
    private String id;
    private String title;
    private String pic;
    /**
     * discount is text, not a number, so no rate arithmetic happens here.
     */
    private String discount;
    private boolean lookMore;

    /**
     * Leaves the strings null and lookMore false.
     */
    public BrandShop() {
    }

    /**
     * Arguments are stored as given, with no null checks.
     */
    public BrandShop(String id, String title, String pic, String discount, boolean lookMore) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.discount = discount;
        this.lookMore = lookMore;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public boolean isLookMore() {
        return lookMore;
    }

    public void setLookMore(boolean lookMore) {
        this.lookMore = lookMore;
    }
}
