package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * Plain text result. content is public and may also be written directly.
 */
public class TextMessage extends ParsedResult {

    public String content;

    public String getContent() {
        return content;
    }

    public TextMessage setContent(String content) {
        this.content = content;
        return this;
    }

}
