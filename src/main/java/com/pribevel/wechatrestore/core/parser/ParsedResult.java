package com.pribevel.wechatrestore.core.parser;

/**
 * Common base of parser results. value holds a single string form and is null until set.
 */
public class ParsedResult {
    private String value;

    public String getValue() {
        return value;
    }

    /**
     * Returns this so setters can be chained.
     */
    public ParsedResult setValue(String value) {
        this.value = value;
        return this;
    }
}
