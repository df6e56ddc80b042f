package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * Result for content shared from another app. packageName, appId and appName are set only, while
 * title, description and url also have getters. Setters return this.
 */
public class AppMessage extends ParsedResult {
    private String packageName;
    private String appId;
    private String appName;
    private String title;
    private String description;//分享的应用的描述文字
    private String url;//分享链接

    public String getTitle() {
        return title;
    }

    public AppMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public AppMessage setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public AppMessage setUrl(String url) {
        this.url = url;
        return this;
    }

    public AppMessage setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public AppMessage setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AppMessage setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }
}
