package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * Video result. fileName is the original name and filePath the path on the device. thumbUrl and
 * mimeType are set only.
 */
public class VideoMessage extends ParsedResult {
    private String filePath;
    private String fileName;//附件原始名称
    private String thumbUrl;
    private String md5;//md5校验
    private String mimeType;//文件类型

    public String getFilePath() {
        return filePath;
    }

    public VideoMessage setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public VideoMessage setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        return this;
    }

    public String getMd5() {
        return md5;
    }

    public VideoMessage setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public VideoMessage setMimeType(String mimeType){
        this.mimeType = mimeType;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public VideoMessage setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
}
