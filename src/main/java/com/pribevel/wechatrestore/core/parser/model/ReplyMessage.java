package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * Reply result: the reply's own content plus the quoted message's sender, content, type and time.
 * content, quoteType and quoteTime are set only.
 */
public class ReplyMessage extends ParsedResult {
    private String content;
    private String quotedSender;
    private String quotedContent;
    private int quoteType;
    private int quoteTime;

    public ReplyMessage setContent(String content) {
        this.content = content;
        return this;
    }

    public String getQuotedContent() {
        return quotedContent;
    }

    public ReplyMessage setQuotedContent(String quotedContent) {
        this.quotedContent = quotedContent;
        return this;
    }

    public String getQuotedSender() {
        return quotedSender;
    }

    public ReplyMessage setQuotedSender(String quotedSender) {
        this.quotedSender = quotedSender;
        return this;
    }

    public ReplyMessage setQuoteType(int quoteType) {
        this.quoteType = quoteType;
        return this;
    }

    public ReplyMessage setQuoteTime(int quoteTime) {
        this.quoteTime = quoteTime;
        return this;
    }
}
