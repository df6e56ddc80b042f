package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * Group notice result. memberCount is set only and stays 0 until set.
 */
public class GroupNoticeMessage extends ParsedResult {
    private int memberCount;
    private String text;

    public GroupNoticeMessage setMemberCount(int count){
        this.memberCount = count;
        return this;
    }

    public String getText() {
        return text;
    }

    public GroupNoticeMessage setText(String text) {
        this.text = text;
        return this;
    }

}
