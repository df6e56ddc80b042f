package com.pribevel.wechatrestore.core.beans.tables;

import android.database.Cursor;

import com.pribevel.wechatrestore.core.parser.MessageParserFactory;
import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * One row of the message table. In a chat room the content of others' messages starts with
 * "sender:".
 */
public class RMessage implements CursorMapper {
    private Integer type;
    private Integer isSend;
    private Long createTime;
    private String talker;
    private String content;
    private String imgPath;
    private String reserved;

    public Integer getType() {
        return type;
    }

    /**
     * 1 for a message the user sent, 0 for one received.
     */
    public Integer getIsSend() {
        return isSend;
    }

    /**
     * Epoch milliseconds.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public String getTalker() {
        return talker;
    }

    public String getContent() {
        return content;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getReserved() {
        return reserved;
    }

    public boolean isInChatroom() {
        return talker != null && talker.endsWith("@chatroom");
    }

    /**
     * Parses this message with the parser its type picks. Each call parses anew, with the
     * account AppDataStore holds at that moment; the result carries the sender.
     */
    public ParsedResult getMessageContent() {
        return MessageParserFactory.create(this).parse(this);
    }

    @Override
    public void mapFromCursor(Cursor cursor) {
        this.type = cursor.getInt(cursor.getColumnIndex("type"));
        this.isSend = cursor.getInt(cursor.getColumnIndex("isSend"));
        this.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        this.talker = cursor.getString(cursor.getColumnIndex("talker"));
        this.content = cursor.getString(cursor.getColumnIndex("content"));
        this.imgPath = cursor.getString(cursor.getColumnIndex("imgPath"));
        this.reserved = cursor.getString(cursor.getColumnIndex("reserved"));
    }
}
