package com.pribevel.wechatrestore.core.beans.tables;

import android.database.Cursor;

/**
 * One row of the rcontact table: a contact, chat room or official account of the user.
 */
public class RContact implements CursorMapper {
    private String username;
    private String conRemark;
    private String nickname;
    private Integer type;

    public String getUsername() {
        return username;
    }

    public String getConRemark() {
        return conRemark;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getType() {
        return type;
    }

    @Override
    public void mapFromCursor(Cursor cursor) {
        this.username = cursor.getString(cursor.getColumnIndex("username"));
        this.conRemark = cursor.getString(cursor.getColumnIndex("conRemark"));
        this.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        this.type = cursor.getInt(cursor.getColumnIndex("type"));
    }
}
