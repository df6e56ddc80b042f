package com.pribevel.wechatrestore.core.parser;

/**
 * Common base of parser results. sender is who sent the message and is null until set.
 */
public class ParsedResult {
    private String sender;

    public String getSender() {
        return sender;
    }

    /**
     * Returns this so setters can be chained.
     */
    public ParsedResult setSender(String sender) {
        this.sender = sender;
        return this;
    }
}
