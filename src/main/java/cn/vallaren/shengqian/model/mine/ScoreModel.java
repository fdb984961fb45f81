/*
 * Mirrors a score response. content holds a Score, which carries the total, titles and URLs for
 * earning, spending and help, and a list of ScoreDetail records. Each record holds an integer
 * deposit, a comment and a creation time. These classes only store what their setters receive and
 * apply no defaults or checks, so a field missing from the response stays null, or 0 for the int.
 */
package cn.vallaren.shengqian.model.mine;

import cn.vallaren.shengqian.model.BaseModel;

import java.util.List;

public class ScoreModel extends BaseModel {
    private Score content;

    public Score getContent() {
        return content;
    }

    public void setContent(Score content) {
        this.content = content;
    }

    public static class Score{
        /**
         * The total is kept as a String, so callers must parse it before doing arithmetic with it.
         */
        private String scoreCount;
        private String scoreMinusUrl;
        private String scoreMinusTitle;
        private String scoreAddUrl;
        private String scoreAddTitle;
        private String scoreHelpUrl;
        /**
         * Null unless set; code that loops over it needs a null check.
         */
        private List<ScoreDetail> scoreList;

        public String getScoreCount() {
            return scoreCount;
        }

        public void setScoreCount(String scoreCount) {
            this.scoreCount = scoreCount;
        }

        public String getScoreAddUrl() {
            return scoreAddUrl;
        }

        public void setScoreAddUrl(String scoreAddUrl) {
            this.scoreAddUrl = scoreAddUrl;
        }

        public String getScoreAddTitle() {
            return scoreAddTitle;
        }

        public void setScoreAddTitle(String scoreAddTitle) {
            this.scoreAddTitle = scoreAddTitle;
        }

        public String getScoreMinusUrl() {
            return scoreMinusUrl;
        }

        public void setScoreMinusUrl(String scoreMinusUrl) {
            this.scoreMinusUrl = scoreMinusUrl;
        }

        public String getScoreMinusTitle() {
            return scoreMinusTitle;
        }

        public void setScoreMinusTitle(String scoreMinusTitle) {
            this.scoreMinusTitle = scoreMinusTitle;
        }

        public String getScoreHelpUrl() {
            return scoreHelpUrl;
        }

        public void setScoreHelpUrl(String scoreHelpUrl) {
            this.scoreHelpUrl = scoreHelpUrl;
        }

        public List<ScoreDetail> getScoreList() {
            return scoreList;
        }

        public void setScoreList(List<ScoreDetail> scoreList) {
            this.scoreList = scoreList;
        }
    }

    public static class ScoreDetail{
        /**
         * Unlike scoreCount, each entry's amount is an int, so entries can be added up without
         * parsing.
         */
        private int deposit;
        private String comment;
        /**
         * Kept as an unparsed string; no date handling happens here.
         */
        private String createTime;

        public int getDeposit() {
            return deposit;
        }

        public void setDeposit(int deposit) {
            this.deposit = deposit;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }

}
