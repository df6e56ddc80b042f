package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * Image result. filePath is the normal image and hdPath the original. thumbPath, mimeType and
 * hdPath have setters only. Setters return this.
 */
public class ImageMessage extends ParsedResult {
    private String filePath;
    private String hdPath;//原图
    private String thumbPath;
    private String md5;
    private String url;//图片url
    private String mimeType;

    public String getFilePath() {
        return filePath;
    }

    public ImageMessage setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public ImageMessage setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
        return this;
    }

    public String getMd5() {
        return md5;
    }

    public ImageMessage setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ImageMessage setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageMessage setMimeType(String mimeType){
        this.mimeType = mimeType;
        return this;
    }

    public ImageMessage setHdPath(String hdPath){
        this.hdPath = hdPath;
        return this;
    }

}
