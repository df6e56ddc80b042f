package com.pribevel.wechatrestore.core.parser;

import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.convert.handler.AppMessageDispatcher;
import com.pribevel.wechatrestore.core.convert.handler.AppMessageParser;
import com.pribevel.wechatrestore.core.convert.handler.ChatRoomMessageParser;
import com.pribevel.wechatrestore.core.convert.handler.ContactMessageParser;
import com.pribevel.wechatrestore.core.convert.handler.EmojiMessageParser;
import com.pribevel.wechatrestore.core.convert.handler.ImageMessageConverter;
import com.pribevel.wechatrestore.core.convert.handler.ImageMessageParser;
import com.pribevel.wechatrestore.core.convert.handler.LocationMessageParser;
import com.pribevel.wechatrestore.core.convert.handler.PaymentMessageParser;
import com.pribevel.wechatrestore.core.convert.handler.SystemMessageParser;
import com.pribevel.wechatrestore.core.convert.handler.TextMessageConverter;
import com.pribevel.wechatrestore.core.convert.handler.TextMessageParser;
import com.pribevel.wechatrestore.core.convert.handler.VoiceMessageParser;
import com.pribevel.wechatrestore.ui.AppDataStore;

/**
 * Picks a parser from the message's numeric type. Each call builds a new parser with the user data
 * AppDataStore holds at that moment.
 */
public class MessageParserFactory {

    /**
     * Returns a raw MessageParser, so callers cast results themselves. Some codes share a parser:
     * 3 and 285212721 give ImageMessageParser, and 10000 and 570425393 give SystemMessageParser.
     */
    public static MessageParser create(RMessage message){
        int type = message.getType();
        switch (type) {
            case 1:
                return new ChatRoomMessageParser(AppDataStore.getCurrentUser());
            case 3:
            case 285212721:
                return new ImageMessageParser(AppDataStore.getCurrentUser());
            case 34:
                return new VoiceMessageParser(AppDataStore.getCurrentUser());
            case 42:
                return new ContactMessageParser(AppDataStore.getCurrentUser());
            case 47:
                return new EmojiMessageParser(AppDataStore.getCurrentUser());
            case 50:
                return new ChatRoomMessageParser(AppDataStore.getCurrentUser());
            case 436207665:
                return new PaymentMessageParser(AppDataStore.getCurrentUser());
            case 64:
                return new TextMessageConverter(AppDataStore.getCurrentUser());
            case 48:
                return new LocationMessageParser(AppDataStore.getCurrentUser());
            case 49:
            {
                return new AppMessageDispatcher(AppDataStore.getCurrentUser());
            }
            case 62:
                return new ChatRoomMessageParser(AppDataStore.getCurrentUser());
            case 10000:
            case 570425393:
                return new SystemMessageParser(AppDataStore.getCurrentUser());
            case 43:
                return new ImageMessageConverter(AppDataStore.getCurrentUser());
            case 1048625:
                return new TextMessageParser(AppDataStore.getCurrentUser());
            case -1879048186:
                return new AppMessageParser(AppDataStore.getCurrentUser());
            // Any unlisted type falls back to ChatRoomMessageParser, as types 1, 50 and 62 do, so
            // this never returns null.
            default:
                return new ChatRoomMessageParser(AppDataStore.getCurrentUser());
        }
    }

}
