/*
 * Carries hot search words as one string in content; splitting is done by callers, not here.
 */
package cn.vallaren.shengqian.model.home;

import cn.vallaren.shengqian.model.BaseModel;

/**
 * 热搜词，content 为逗号分隔的字符串
 */
public class HotSearchModel extends BaseModel {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
