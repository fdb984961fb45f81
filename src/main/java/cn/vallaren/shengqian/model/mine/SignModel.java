/*
 * Maps the sign-in response. BaseModel carries the envelope, and content holds a SignContent.
 * SignContent groups three parts: the user's sign status (SignInfo), a list of per-step entries
 * (SignAction), and one reward block (SignGift). The classes hold plain fields only. Any counting,
 * parsing or display of these values happens in their callers.
 */
package cn.vallaren.shengqian.model.mine;

import cn.vallaren.shengqian.model.BaseModel;

import java.util.List;

/**
 * If these classes are filled by a name-based JSON mapper, like the JsonUtils.fromJson calls on
 * sibling models, each field name doubles as its JSON key. Renaming a field such as sign_num would
 * change what gets read.
 */
public class SignModel extends BaseModel {
    /**
     * Stays null when the response has no content, so callers must check it before reaching into
     * sign, actionList or actions.
     */
    private SignContent content;

    public SignContent getContent() {
        return content;
    }

    public void setContent(SignContent content) {
        this.content = content;
    }

    public static class SignContent {
        private SignInfo sign;
        private List<SignAction> actionList;
        /**
         * Despite its plural name, actions holds a single SignGift. The list of SignAction entries
         * lives in actionList.
         */
        private SignGift actions;

        public SignInfo getSign() {
            return sign;
        }

        public void setSign(SignInfo sign) {
            this.sign = sign;
        }

        public List<SignAction> getActionList() {
            return actionList;
        }

        public void setActionList(List<SignAction> actionList) {
            this.actionList = actionList;
        }

        public SignGift getActions() {
            return actions;
        }

        public void setActions(SignGift actions) {
            this.actions = actions;
        }
    }

    public static class SignInfo {
        /**
         * Counts, status and score are all kept as Strings, so a caller that needs a number must
         * parse them and handle null or non-numeric text.
         */
        private String actionCount;
        private String actionNotice;
        private String actionStatus;
        private String score;
        private String str1;
        private String str2;
        private String str3;

        public String getActionCount() {
            return actionCount;
        }

        public void setActionCount(String actionCount) {
            this.actionCount = actionCount;
        }

        public String getActionNotice() {
            return actionNotice;
        }

        public void setActionNotice(String actionNotice) {
            this.actionNotice = actionNotice;
        }

        public String getActionStatus() {
            return actionStatus;
        }

        public void setActionStatus(String actionStatus) {
            this.actionStatus = actionStatus;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getStr1() {
            return str1;
        }

        public void setStr1(String str1) {
            this.str1 = str1;
        }

        public String getStr2() {
            return str2;
        }

        public void setStr2(String str2) {
            this.str2 = str2;
        }

        public String getStr3() {
            return str3;
        }

        public void setStr3(String str3) {
            this.str3 = str3;
        }
    }

    public static class SignAction {
        private String status;
        private String content;
        /**
         * Has the same String type as status and content. Any step number has to be parsed by the
         * caller.
         */
        private String sign_num;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSign_num() {
            return sign_num;
        }

        public void setSign_num(String sign_num) {
            this.sign_num = sign_num;
        }
    }

    public static class SignGift {
        /**
         * These two ints read 0 when the value is missing, so an absent value cannot be told apart
         * from a real 0.
         */
        private int awardNum;
        private int topos;
        private String content;
        private String pic1;
        private String str1;
        private String str2;
        private String str3;
        private String str4;
        private String toUrl;

        public int getAwardNum() {
            return awardNum;
        }

        public void setAwardNum(int awardNum) {
            this.awardNum = awardNum;
        }

        public int getTopos() {
            return topos;
        }

        public void setTopos(int topos) {
            this.topos = topos;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPic1() {
            return pic1;
        }

        public void setPic1(String pic1) {
            this.pic1 = pic1;
        }

        public String getStr1() {
            return str1;
        }

        public void setStr1(String str1) {
            this.str1 = str1;
        }

        public String getStr2() {
            return str2;
        }

        public void setStr2(String str2) {
            this.str2 = str2;
        }

        public String getStr3() {
            return str3;
        }

        public void setStr3(String str3) {
            this.str3 = str3;
        }

        public String getStr4() {
            return str4;
        }

        public void setStr4(String str4) {
            this.str4 = str4;
        }

        public String getToUrl() {
            return toUrl;
        }

        public void setToUrl(String toUrl) {
            this.toUrl = toUrl;
        }
    }
}
