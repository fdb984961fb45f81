/*
 * Response carrying share text, picture and link as a ShareData; the same ShareData type is held
 * in UserSession.shareData and BrandItemModel.
 */
package cn.vallaren.shengqian.model;

public class ShareModel extends BaseModel {
    private ShareData content;

    public ShareData getContent() {
        return content;
    }

    public void setContent(ShareData content) {
        this.content = content;
    }

    /**
     * Static nested, so it can be created and stored on its own, as UserSession.shareData does.
     */
    public static class ShareData {
        /**
         * All four values are strings and stay null until set.
         */
        private String shareUrl;
        private String shareTitle;
        private String shareDes;
        private String sharePic;

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareDes() {
            return shareDes;
        }

        public void setShareDes(String shareDes) {
            this.shareDes = shareDes;
        }

        public String getSharePic() {
            return sharePic;
        }

        public void setSharePic(String sharePic) {
            this.sharePic = sharePic;
        }
    }
}
