/*
 * Copies the wcpayinfo fields of a payment app-message into a CardMessage, putting each value into
 * a differently named card field. Chat-room content has the resolved sender's "sender:\n" text
 * removed by string replacement before XML parsing. Any exception yields the chat-room fallback.
 */
package com.pribevel.wechatrestore.core.convert.handler;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.data.XmlConfigParser;
import com.pribevel.wechatrestore.core.parser.BaseMessageParser;
import com.pribevel.wechatrestore.core.parser.ParsedResult;
import com.pribevel.wechatrestore.core.parser.model.CardMessage;

import java.util.Map;

public class PaymentMessageParser extends BaseMessageParser<ParsedResult> {

    public PaymentMessageParser(UserData userData) {
        super(userData);
    }

    @Override
    public ParsedResult parse(RMessage source) {
        ParsedResult result;
        String sender = resolveSender(source, getUserData().getUsername());
        String message = source.getContent();
        if (source.isInChatroom() && message.indexOf(":") > 0) {
            //群消息
            message = message.replace(sender + ":\n", "");
        }
        try {
            Map<String, String> map = XmlConfigParser.parseToMap(message);
            String iconurl = map.get("//msg/appmsg/wcpayinfo/iconurl");
            String receivertitle = map.get("//msg/appmsg/wcpayinfo/receivertitle");
            String sendertitle = map.get("//msg/appmsg/wcpayinfo/sendertitle");
            String senderdes = map.get("//msg/appmsg/wcpayinfo/senderdes");
            String receiverdes = map.get("//msg/appmsg/wcpayinfo/receiverdes");
            String sceneid = map.get("//msg/appmsg/wcpayinfo/sceneid");
            String scenetext = map.get("//msg/appmsg/wcpayinfo/scenetext");


            CardMessage cardMessage = new CardMessage();
            cardMessage.setSender(sender);
            // Mapping by position: iconurl to nickname, receivertitle to province, sendertitle to
            // username, senderdes to alias, receiverdes to city, sceneid to gender and scenetext
            // to signature.
            cardMessage.setNickname(iconurl);

            cardMessage.setProvince(receivertitle)
                    .setUsername(sendertitle)
                    .setAlias(senderdes)
                    .setCity(receiverdes)
                    .setGender(sceneid)
                    .setSignature(scenetext);

            result = cardMessage;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Missing elements only give null values from the map. A thrown exception leads here,
            // and the original row goes to the fallback.
            result = new ChatRoomMessageParser(getUserData()).parseChatRoomText(source);
        }
        return result;
    }
}
