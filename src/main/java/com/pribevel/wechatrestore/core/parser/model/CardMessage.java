package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * Shared contact card result. gender is kept as a string, not a code. gender and signature are set
 * only. All setters return this for chaining.
 */
public class CardMessage extends ParsedResult {
    private String nickname;
    private String username;
    private String alias;
    private String province;
    private String city;
    private String gender;
    private String signature;

    public String getNickname() {
        return nickname;
    }

    public CardMessage setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public CardMessage setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public CardMessage setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getProvince() {
        return province;
    }

    public CardMessage setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getCity() {
        return city;
    }

    public CardMessage setCity(String city) {
        this.city = city;
        return this;
    }

    public CardMessage setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public CardMessage setSignature(String signature) {
        this.signature = signature;
        return this;
    }
}
