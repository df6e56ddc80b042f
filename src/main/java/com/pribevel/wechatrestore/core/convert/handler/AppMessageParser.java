/*
 * Reads the title and type from an app-message XML into a GroupNoticeMessage, storing the title as
 * its text and the type, parsed as an int, as its member count. Any failure, including a missing
 * or non-numeric type, returns the chat-room fallback from ChatRoomMessageParser instead.
 */
package com.pribevel.wechatrestore.core.convert.handler;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.data.XmlConfigParser;
import com.pribevel.wechatrestore.core.parser.BaseMessageParser;
import com.pribevel.wechatrestore.core.parser.ParsedResult;
import com.pribevel.wechatrestore.core.parser.model.GroupNoticeMessage;

import java.util.Map;

/**
 * 解析 appmsg 消息的标题和类型
 */

public class AppMessageParser extends BaseMessageParser<ParsedResult> {
    public AppMessageParser(UserData data) {
        super(data);
    }

    /**
     * Cuts the chat room "sender:\n" prefix at the first ":\n" past index 0, then reads the title
     * and type.
     */
    @Override
    public ParsedResult parse(RMessage source) {
        ParsedResult result;

        String sender = resolveSender(source, getUserData().getUsername());

        String message = source.getContent();
        if (source.isInChatroom()) {
            int i = message.indexOf(":\n");
            if (i > 0) {
                message = message.substring(i + 2);
            }
        }
        try {
            Map<String, String> map = XmlConfigParser.parseToMap(message);
            String title = map.get("//msg/appmsg/title");
            String type = map.get("//msg/appmsg/type");

            GroupNoticeMessage groupNoticeMessage = new GroupNoticeMessage();
            groupNoticeMessage.setText(title);
            groupNoticeMessage.setSender(sender);
            // For type "5" the member count becomes 5. A null type and a value such as "abc" both
            // throw NumberFormatException, which sends control to the catch.
            groupNoticeMessage.setMemberCount(Integer.parseInt(type));

            result = groupNoticeMessage;
        } catch (Exception ex) {
            ex.printStackTrace();
            // The fallback receives the original row, not the stripped message, so it splits the
            // chat-room prefix itself.
            result = new ChatRoomMessageParser(getUserData()).parseChatRoomText(source);
        }
        return result;
    }
}
