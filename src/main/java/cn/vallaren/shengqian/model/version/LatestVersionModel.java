/*
 * Carries latest-version details as a BaseModel whose content is a nested LatestVersion with
 * version, url, forceupdate, changelog and deploytime. Members are plain accessors with no
 * validation or conversion.
 */
package cn.vallaren.shengqian.model.version;

import cn.vallaren.shengqian.model.BaseModel;

public class LatestVersionModel extends BaseModel {

    private LatestVersion content;


    public LatestVersion getContent() {
        return content;
    }

    public void setContent(LatestVersion content) {
        this.content = content;
    }

    /**
     * Static nested, so it can be built without an outer instance and attached through setContent.
     */
    public static class LatestVersion {

        private String version;
        private String url;
        /**
         * Boxed Byte, null until set; unboxing a null value throws NullPointerException.
         */
        private Byte forceupdate;
        private String changelog;
        /**
         * Boxed Long, null until set; nothing here converts it to a date or checks its unit.
         */
        private Long deploytime;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Byte getForceupdate() {
            return forceupdate;
        }

        public void setForceupdate(Byte forceupdate) {
            this.forceupdate = forceupdate;
        }

        public String getChangelog() {
            return changelog;
        }

        public void setChangelog(String changelog) {
            this.changelog = changelog;
        }

        public Long getDeploytime() {
            return deploytime;
        }

        public void setDeploytime(Long deploytime) {
            this.deploytime = deploytime;
        }

    }
}
