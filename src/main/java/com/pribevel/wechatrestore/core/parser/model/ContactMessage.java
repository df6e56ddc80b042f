package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * Contact result with name, phone and email, all set through chained setters and never read back
 * here.
 */
public class ContactMessage extends ParsedResult {
    private String phone;
    private String email;
    private String name;

    public ContactMessage setName(String name) {
        this.name = name;
        return this;
    }

    public ContactMessage setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public ContactMessage setEmail(String email) {
        this.email = email;
        return this;
    }
}
