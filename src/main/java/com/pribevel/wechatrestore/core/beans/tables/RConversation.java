package com.pribevel.wechatrestore.core.beans.tables;

import android.database.Cursor;

/**
 * One row of the rconversation table: a conversation with its last message digest.
 */
public class RConversation implements CursorMapper {
    private String username;
    private String digest;
    private String digestUser;
    private Long conversationTime;

    public String getUsername() {
        return username;
    }

    /**
     * The last message's text; in chat rooms it may hold a %s where digestUser's name goes.
     */
    public String getDigest() {
        return digest;
    }

    public String getDigestUser() {
        return digestUser;
    }

    /**
     * Epoch milliseconds of the last message.
     */
    public Long getConversationTime() {
        return conversationTime;
    }

    @Override
    public void mapFromCursor(Cursor cursor) {
        this.username = cursor.getString(cursor.getColumnIndex("username"));
        this.digest = cursor.getString(cursor.getColumnIndex("digest"));
        this.digestUser = cursor.getString(cursor.getColumnIndex("digestUser"));
        this.conversationTime = cursor.getLong(cursor.getColumnIndex("conversationTime"));
    }
}
