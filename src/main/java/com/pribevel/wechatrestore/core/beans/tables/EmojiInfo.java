package com.pribevel.wechatrestore.core.beans.tables;

import android.database.Cursor;

/**
 * One row of the EmojiInfo table: a stored emoji, found by the md5 a message names.
 */
public class EmojiInfo implements CursorMapper {
    private String md5;
    private String groupId;
    private String name;
    private String thumbUrl;
    private String cdnUrl;
    private Integer width;
    private Integer height;

    public String getMd5() {
        return md5;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    @Override
    public void mapFromCursor(Cursor cursor) {
        this.md5 = cursor.getString(cursor.getColumnIndex("md5"));
        this.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        this.name = cursor.getString(cursor.getColumnIndex("name"));
        this.thumbUrl = cursor.getString(cursor.getColumnIndex("thumbUrl"));
        this.cdnUrl = cursor.getString(cursor.getColumnIndex("cdnUrl"));
        this.width = cursor.getInt(cursor.getColumnIndex("width"));
        this.height = cursor.getInt(cursor.getColumnIndex("height"));
    }
}
