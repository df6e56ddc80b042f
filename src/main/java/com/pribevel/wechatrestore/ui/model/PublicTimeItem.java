package com.pribevel.wechatrestore.ui.model;

/**
 * A time separator row in a chat, holding the already formatted time text.
 */
public class PublicTimeItem {

    private String text;

    public PublicTimeItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
