/*
 * Turns an app-message row into one of four result models chosen by the XML type field, and falls
 * back to a plain chat-room result when the type is unmatched or parsing fails. parse strips the
 * chat-room sender prefix, flattens the XML into a path-to-text map with XmlConfigParser, then
 * copies selected map values into an AppMessage (types 4 and 5), a LinkMessage (6), a QuoteMessage
 * (19) or a VideoMessage (33). The one fallback at the end calls
 * ChatRoomMessageParser.parseChatRoomText on the original, unstripped row.
 */
package com.pribevel.wechatrestore.core.convert.handler;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.data.XmlConfigParser;
import com.pribevel.wechatrestore.core.parser.BaseMessageParser;
import com.pribevel.wechatrestore.core.parser.ParsedResult;
import com.pribevel.wechatrestore.core.parser.model.AppMessage;
import com.pribevel.wechatrestore.core.parser.model.LinkMessage;
import com.pribevel.wechatrestore.core.parser.model.QuoteMessage;
import com.pribevel.wechatrestore.core.parser.model.VideoMessage;
import com.pribevel.wechatrestore.utils.DeviceUtils;

import java.util.Map;

public class AppMessageDispatcher extends BaseMessageParser<ParsedResult> {
    public AppMessageDispatcher(UserData userData) {
        super(userData);
    }

    @Override
    public ParsedResult parse(RMessage source) {
        // The sender is resolved from the row before any parsing, so every typed result carries it
        // whichever branch is taken.
        String sender = resolveSender(source, getUserData().getUsername());

        String message = source.getContent();
        if (source.isInChatroom()) {
            // In chat-room content the text before the first ":\n" is cut off. For "wxid:\n<msg>…"
            // the index is 4, and the substring from 6 leaves the bare XML. An index of 0 or -1
            // leaves the content unchanged.
            int i = message.indexOf(":\n");
            if (i > 0) {
                message = message.substring(i + 2);
            }
        }
        try {
            Map<String, String> map = XmlConfigParser.parseToMap(message);
            String title = map.get("//msg/appmsg/title");
            String des = map.get("//msg/appmsg/des");
            // type is compared with equals below. If the map lacks the key it is null, the
            // NullPointerException lands in the catch, and the chat-room fallback is returned.
            String type = map.get("//msg/appmsg/type");

            if (type.equals("5") || type.equals("4")) {
                String url = map.get("//msg/appmsg/url");
                String fromusername = map.get("//msg/fromusername");
                String sourceusername = map.get("//msg/appmsg/sourceusername");
                String sourcedisplayname = map.get("//msg/appmsg/sourcedisplayname");

                AppMessage appMessage = new AppMessage();
                appMessage.setSender(sender);
                appMessage.setTitle(title);
                appMessage.setDescription(des);
                appMessage.setUrl(url);
                appMessage.setAppId(fromusername);
                appMessage.setAppName(sourceusername);
                appMessage.setPackageName(sourcedisplayname);
                return appMessage;
            } else if (type.equals("6")) {
                String fileext = map.get("//msg/appmsg/appattach/fileext");
                LinkMessage linkMessage = new LinkMessage();
                linkMessage.setSender(sender);
                // The file extension goes into imageUrl and the description into content. The link
                // URL joins the external storage path, the Download folder and the title, so a
                // title "a.pdf" gives "<storage>/tencent/MicroMsg/Download/a.pdf".
                linkMessage.setTitle(title)
                        .setImageUrl(fileext)
                        .setContent(des)
                        .setLinkUrl(DeviceUtils.getExternalStoragePath() + "/tencent/MicroMsg/Download/" + title);

                return linkMessage;
            } else if (type.equals("19")) {
                QuoteMessage quoteMessage = new QuoteMessage();
                quoteMessage.setSender(sender);
                // For type 19 the title is stored as the quoted text and the description as the
                // quoted sender.
                quoteMessage.setQuotedText(title)
                        .setQuotedSender(des);
                return quoteMessage;
            } else if(type.equals("33")){
                VideoMessage messageVideo = new VideoMessage();
                messageVideo.setSender(sender);

                String sourceusername = map.get("//msg/appmsg/sourceusername");
                String sourcedisplayname = map.get("//msg/appmsg/sourcedisplayname");
                String weappiconurl = map.get("//msg/appmsg/weappinfo/weappiconurl");

                // Fields map by position: title to filePath, des to thumbUrl, sourceusername to
                // mimeType, sourcedisplayname to md5, and the weapp icon URL to fileName.
                messageVideo.setFilePath(title)
                        .setThumbUrl(des)
                        .setMimeType(sourceusername)
                        .setMd5(sourcedisplayname)
                        .setFileName(weappiconurl);
                return messageVideo;
            }
        } catch (Exception ex) {
            // A parse failure is only logged, and control falls through to the same fallback as an
            // unmatched type.
            ex.printStackTrace();
        }
        // Reached for any type other than 4, 5, 6, 19 or 33, or after an exception. A new
        // ChatRoomMessageParser is built on each call with the same user data.
        return new ChatRoomMessageParser(getUserData()).parseChatRoomText(source);
    }
}
