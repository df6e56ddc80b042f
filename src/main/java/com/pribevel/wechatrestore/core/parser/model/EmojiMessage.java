package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * Emoji result holding only a url.
 */
public class EmojiMessage extends ParsedResult {
    private String url;

    public String getUrl() {
        return url;
    }

    public EmojiMessage setUrl(String url) {
        this.url = url;
        return this;
    }

}
