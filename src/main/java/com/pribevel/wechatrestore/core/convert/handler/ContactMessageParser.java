/*
 * Parses a contact-card XML whose data sits in attributes of the msg element, and copies six
 * attribute values into an ImageMessage. A parse failure returns the chat-room fallback. In chat
 * rooms the prefix is cut at the first newline rather than at ":\n".
 */
package com.pribevel.wechatrestore.core.convert.handler;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.data.XmlConfigParser;
import com.pribevel.wechatrestore.core.parser.BaseMessageParser;
import com.pribevel.wechatrestore.core.parser.ParsedResult;
import com.pribevel.wechatrestore.core.parser.model.ImageMessage;

import java.util.Map;

public class ContactMessageParser extends BaseMessageParser<ParsedResult> {
    public ContactMessageParser(UserData userData) {
        super(userData);
    }

    @Override
    public ParsedResult parse(RMessage source) {
        ParsedResult result;

        String sender = resolveSender(source, getUserData().getUsername());

        String message = source.getContent();
        if (source.isInChatroom()) {
            // Cutting at the first "\n" removes a "wxid:\n" prefix too. For "wxid:\n<msg…>" the
            // index is 5, and the XML starts at 6.
            int i = message.indexOf("\n");
            if (i > 0) {
                message = message.substring(i + 1);
            }
        }
        try {
            Map<String, String> map = XmlConfigParser.parseToMap(message);
            // The keys use the "@" form because these values are attributes of msg. An absent
            // attribute just yields null from the map.
            String bigheadimgurl = map.get("//msg/@bigheadimgurl");
            String smallheadimgurl = map.get("//msg/@smallheadimgurl");
            String username = map.get("//msg/@username");
            String nickname = map.get("//msg/@nickname");
            String province = map.get("//msg/@province");
            String city = map.get("//msg/@city");

            ImageMessage imageMessage = new ImageMessage();
            imageMessage.setSender(sender);
            // Values map by position: big head image URL to thumbPath, small to filePath, username
            // to md5, nickname to url, province to mimeType and city to hdPath.
            imageMessage.setThumbPath(bigheadimgurl)
                    .setFilePath(smallheadimgurl)
                    .setMd5(username)
                    .setUrl(nickname)
                    .setMimeType(province)
                    .setHdPath(city);

            result = imageMessage;
        } catch (Exception ex) {
            ex.printStackTrace();
            // The original row, including any chat-room prefix, is handed to the fallback.
            result = new ChatRoomMessageParser(getUserData()).parseChatRoomText(source);
        }
        return result;
    }
}
