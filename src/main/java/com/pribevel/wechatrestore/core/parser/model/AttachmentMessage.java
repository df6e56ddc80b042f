package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * Attachment result. size and duration are int, so the largest size that fits is Integer.MAX_VALUE
 * bytes, about 2 GB. mimeType, thumbPath and url have setters only. Setters return this.
 */
public class AttachmentMessage extends ParsedResult {
    private String fileName;//附件原始名称
    private String filePath;//附件在设备上的路径
    private int size;//文件大小
    private int duration;//音视频文件时长
    private String md5;//md5校验
    private String mimeType;//文件类型
    private String thumbPath;//缩略图路径
    private String url;//分享的媒体的url

    public String getFileName() {
        return fileName;
    }

    public AttachmentMessage setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public AttachmentMessage setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public int getSize() {
        return size;
    }

    public AttachmentMessage setSize(int size) {
        this.size = size;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public AttachmentMessage setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public String getMd5() {
        return md5;
    }

    public AttachmentMessage setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public AttachmentMessage setMimeType(String mimeType){
        this.mimeType = mimeType;
        return this;
    }

    public AttachmentMessage setThumbPath(String thumbPath){
        this.thumbPath = thumbPath;
        return this;
    }

    public AttachmentMessage setUrl(String url){
        this.url = url;
        return this;
    }
}
