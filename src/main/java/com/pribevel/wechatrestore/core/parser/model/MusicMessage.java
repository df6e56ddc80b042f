package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * Music result. duration is a boxed Long, so it is null, not 0, when never set.
 */
public class MusicMessage extends ParsedResult {
    private String name;
    private String url;
    private Long duration;

    public String getName() {
        return name;
    }

    public MusicMessage setName(String name) {
        this.name = name;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public MusicMessage setUrl(String url) {
        this.url = url;
        return this;
    }

    public Long getDuration() {
        return duration;
    }

    public MusicMessage setDuration(Long duration) {
        this.duration = duration;
        return this;
    }
}
