package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * Voice result. length is the audio size in bytes and duration its playing time, both int. bitrate
 * and sampleRate stay 0 until set. Setters return this.
 */
public class VoiceMessage extends ParsedResult {
    private String filePath;
    private String md5;//md5校验
    private int length; //音频字节大小
    private int duration; //音频时长
    private int bitrate;//比特率
    private int sampleRate;//采样率

    public String getFilePath() {
        return filePath;
    }

    public VoiceMessage setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public String getMd5() {
        return md5;
    }

    public VoiceMessage setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public int getLength() {
        return length;
    }

    public VoiceMessage setLength(int length) {
        this.length = length;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public VoiceMessage setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public int getBitrate() {
        return bitrate;
    }

    public VoiceMessage setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public VoiceMessage setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }
}
