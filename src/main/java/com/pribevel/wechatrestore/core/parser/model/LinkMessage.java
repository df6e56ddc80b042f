package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * Link result with title, content, link URL and image URL. imageUrl has a setter only. Setters
 * return this for chaining.
 */
public class LinkMessage extends ParsedResult {
    private String title;
    private String content;
    private String linkUrl;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public LinkMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    public LinkMessage setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public LinkMessage setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    public String getContent() {
        return content;
    }

    public LinkMessage setContent(String content) {
        this.content = content;
        return this;
    }

}
