/*
 * One entry of a feedback conversation. createTime stays unparsed text and feedType is a code held
 * as a String, so ordering by time and checking the type both work on text.
 */
package com.sollanex.tkb.bean.user;

/**
 * 意见反馈记录: feedType 1 为用户反馈, 2 为回复
 */
public class UserFeedBackRespBean {
    private String content;//内容
    private String createTime;//时间
    private String feedType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }
}
