/*
 * Builds the generic EmojiMessage result that several other parsers use as their fallback, placing
 * a sender in the sender field and the remaining raw content in url. For chat-room rows it splits
 * "sender:content" and accepts the prefix only if the room's member list contains it. Rows without
 * a prefix are attributed to the local username or to the room owner, depending on isSend. All
 * other outcomes, including non-chat-room rows and any exception, return the talker and the full
 * content.
 */
package com.pribevel.wechatrestore.core.convert.handler;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.tables.ChatRoom;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.parser.BaseMessageParser;
import com.pribevel.wechatrestore.core.parser.ParsedResult;
import com.pribevel.wechatrestore.core.parser.model.EmojiMessage;
import com.pribevel.wechatrestore.utils.StringUtils;

public class ChatRoomMessageParser extends BaseMessageParser {

    public ChatRoomMessageParser(UserData userData) {
        super(userData);
    }

    public EmojiMessage parseChatRoomText(RMessage message) {
        EmojiMessage result;
        if (message.isInChatroom()) {
            try {
                // The room is looked up by talker before the branch. If it is absent, the later
                // getMemberlist or getRoomowner call throws, and the catch leads to the default
                // result.
                int i = message.getContent().indexOf(":");
                ChatRoom chatRoom = getUserData().getChatRooms().get(message.getTalker());

                if (i > 0) {
                    String sender = message.getContent().substring(0, i);
                    String content = message.getContent().substring(i + 1);
                    // For "wxid:\nhello" the sender is "wxid", and the rest after the colon,
                    // "\nhello", goes through stripPrefix with "\n".
                    content = StringUtils.stripPrefix(content, "\n");
                    if (chatRoom.getMemberlist().contains(sender)) {
                        result = new EmojiMessage();
                        result.setSender(sender);
                        result.setUrl(content);
                        return result;
                    }
                } else {
                    // A positive isSend attributes the row to the local username. Zero or a
                    // negative value attributes it to the room owner.
                    if (message.getIsSend() > 0) {
                        result = new EmojiMessage();
                        result.setSender(getUserData().getUsername());
                        result.setUrl(message.getContent());
                        return result;
                    } else {
                        result = new EmojiMessage();
                        result.setSender(chatRoom.getRoomowner());
                        result.setUrl(message.getContent());
                        return result;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return buildDefaultMessage(message);
    }

    /**
     * Fallback for non-chat-room rows, unmatched prefixes and failures. The talker becomes the
     * sender and the whole content is kept as the url.
     */
    private EmojiMessage buildDefaultMessage(RMessage message) {
        EmojiMessage result;
        result = new EmojiMessage();
        result.setSender(message.getTalker());
        result.setUrl(message.getContent());
        return result;
    }

    @Override
    public ParsedResult parse(RMessage source) {
        return parseChatRoomText(source);
    }
}
