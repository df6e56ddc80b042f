package com.pribevel.wechatrestore.core.beans.tables;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row of the chatroom table. memberlist is stored as usernames separated by ';'.
 */
public class ChatRoom implements CursorMapper {
    private String chatroomname;
    private List<String> memberlist;
    private String roomowner;

    public String getChatroomname() {
        return chatroomname;
    }

    public List<String> getMemberlist() {
        return memberlist;
    }

    public String getRoomowner() {
        return roomowner;
    }

    @Override
    public void mapFromCursor(Cursor cursor) {
        this.chatroomname = cursor.getString(cursor.getColumnIndex("chatroomname"));
        String members = cursor.getString(cursor.getColumnIndex("memberlist"));
        this.memberlist = members == null ? new ArrayList<>() : Arrays.asList(members.split(";"));
        this.roomowner = cursor.getString(cursor.getColumnIndex("roomowner"));
    }
}
