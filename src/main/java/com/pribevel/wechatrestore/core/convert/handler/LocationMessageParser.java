/*
 * Reads a shared location's attributes from the msg/location element into a LocationMessage, and
 * stores the row's reserved field as the city. Coordinates and zoom are parsed as numbers, so a
 * missing or malformed value throws and the chat-room fallback is returned instead.
 */
package com.pribevel.wechatrestore.core.convert.handler;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.data.XmlConfigParser;
import com.pribevel.wechatrestore.core.parser.BaseMessageParser;
import com.pribevel.wechatrestore.core.parser.ParsedResult;
import com.pribevel.wechatrestore.core.parser.model.LocationMessage;

import java.util.Map;

public class LocationMessageParser extends BaseMessageParser<ParsedResult> {

    public LocationMessageParser(UserData userData) {
        super(userData);
    }

    @Override
    public ParsedResult parse(RMessage source) {
        ParsedResult result;

        String sender = resolveSender(source, getUserData().getUsername());

        String message = source.getContent();
        if (source.isInChatroom()) {
            // The cut is at the first ':' rather than ":\n", so a newline after the colon stays at
            // the start of the string passed to XmlConfigParser.
            int i = message.indexOf(":");
            if (i > 0) {
                //结束的最后一个下标是i+1
                message = message.substring(i + 1);
            }
        }
        try {
            Map<String, String> map = XmlConfigParser.parseToMap(message);
            String x = map.get("//msg/location/@x");
            String y = map.get("//msg/location/@y");
            String scale = map.get("//msg/location/@scale");
            String label = map.get("//msg/location/@label");
            String maptype = map.get("//msg/location/@maptype");
            String poiname = map.get("//msg/location/@poiname");

            LocationMessage locationMessage = new LocationMessage();
            locationMessage.setSender(sender);
            // x is stored as latitude and y as longitude, and poiname fills both poiName and
            // address. For x "39.9", y "116.4" and scale "15" the result holds 39.9, 116.4 and
            // zoom 15.
            locationMessage.setLatitude(Double.parseDouble(x))
                    .setLongitude(Double.parseDouble(y))
                    .setZoom(Integer.parseInt(scale))
                    .setLabel(label)
                    .setPoiName(poiname)
                    .setAddress(poiname)
                    .setCity(source.getReserved());
            result = locationMessage;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including parseDouble or parseInt on a null or non-numeric attribute,
            // leads here with the original row.
            result = new ChatRoomMessageParser(getUserData()).parseChatRoomText(source);
        }
        return result;
    }
}
