package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * System notice result holding only its text.
 */
public class SystemMessage extends ParsedResult {

    private String text;

    public String getText() {
        return text;
    }

    public SystemMessage setText(String text) {
        this.text = text;
        return this;
    }

}
