package com.pribevel.wechatrestore.core.convert.handler;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.parser.BaseMessageParser;
import com.pribevel.wechatrestore.core.parser.model.SystemMessage;

/**
 * 处理语音通话提示 (type 64): its text is shown as a tip row in the middle of the chat.
 */
public class TextMessageConverter extends BaseMessageParser<SystemMessage> {

    public TextMessageConverter(UserData userData) {
        super(userData);
    }

    @Override
    public SystemMessage parse(RMessage message) {
        SystemMessage result = new SystemMessage();
        String sender = resolveSender(message, getUserData().getUsername());
        result.setSender(sender);

        String content = message.getContent();
        // In chat rooms the text follows a "sender:\n" prefix, which is cut.
        if (message.isInChatroom() && content != null) {
            int i = content.indexOf(":\n");
            if (i > 0) {
                content = content.substring(i + 2);
            }
        }
        result.setText(content);
        return result;
    }
}
