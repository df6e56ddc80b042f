/*
 * Builds a ContactMessage from an app-message XML, taking title as the name, des as the phone and
 * md5 as the email. A parse failure is only logged, with no chat-room fallback, and the result
 * then holds only the sender.
 */
package com.pribevel.wechatrestore.core.convert.handler;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.data.XmlConfigParser;
import com.pribevel.wechatrestore.core.parser.BaseMessageParser;
import com.pribevel.wechatrestore.core.parser.ParsedResult;
import com.pribevel.wechatrestore.core.parser.model.ContactMessage;

import java.util.Map;

public class TextMessageParser extends BaseMessageParser {

    public TextMessageParser(UserData userData) {
        super(userData);
    }

    public ContactMessage parseText(RMessage message) {
        ContactMessage result = new ContactMessage();
        String sender = resolveSender(message, getUserData().getUsername());
        result.setSender(sender);

        String content = message.getContent();
        if (message.isInChatroom()) {
            int i = content.indexOf(":\n");
            // Any index other than -1 is cut, including 0, so content starting with ":\n" loses
            // those two characters.
            if (i != -1) {
                content = content.substring(i + 2);
            }
        }
        try {
            Map<String, String> map = XmlConfigParser.parseToMap(content);
            String nickname = map.get("//msg/appmsg/title");
            String phone = map.get("//msg/appmsg/des");
            String email = map.get("//msg/appmsg/md5");

            result.setName(nickname)
                    .setPhone(phone)
                    .setEmail(email);
        } catch (Exception ex) {
            // The sender was set before the try, so a failed parse still returns a result carrying
            // it.
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public ParsedResult parse(RMessage source) {
        return parseText(source);
    }
}
