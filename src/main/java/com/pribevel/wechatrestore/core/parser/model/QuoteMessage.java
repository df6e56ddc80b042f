package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * Result holding quoted text and its sender. setQuotedText stores into quotedText.
 */
public class QuoteMessage extends ParsedResult {
    private String quotedText;
    private String quotedSender;

    public String getQuotedText() {
        return quotedText;
    }

    public QuoteMessage setQuotedText(String quotedContent) {
        this.quotedText = quotedContent;
        return this;
    }

    public String getQuotedSender() {
        return quotedSender;
    }

    public QuoteMessage setQuotedSender(String quotedSender) {
        this.quotedSender = quotedSender;
        return this;
    }
}
