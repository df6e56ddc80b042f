package com.pribevel.wechatrestore.core.parser;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.tables.ChatRoom;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;

/**
 * Base for parsers that need the user's chat rooms to work out who sent a message.
 */
public abstract class BaseMessageParser<T extends ParsedResult> implements MessageParser<T> {

    private UserData userData;

    public BaseMessageParser(UserData userData) {
        this.userData = userData;
    }

    public UserData getUserData() {
        return userData;
    }

    /**
     * In a chatroom, content is read as "sender:body", so "wxid_a:hi" gives "wxid_a", but only if
     * that name is in the room's member list. With no usable colon, own messages give the passed
     * sender and others give the room owner. Any failure falls to the plain rule: own message
     * gives sender, otherwise the talker.
     */
    public String resolveSender(RMessage message, String sender) {
        if (message.isInChatroom()) {
            try {
                int index = message.getContent().indexOf(":");
                ChatRoom room = getUserData().getChatRooms().get(message.getTalker());
                if (index <= 0) {
                    if (message.getIsSend() > 0) {
                        //如果发送者是拥有者
                        return sender;
                    } else {
                        return room.getRoomowner();
                    }
                }
                final String contentSender = message.getContent().substring(0, index);
                if (room.getMemberlist().contains(contentSender)) {
                    return contentSender;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (message.getIsSend() > 0) {
            //如果发送者是拥有者
            return sender;
        } else {
            return message.getTalker();
        }
    }

}
