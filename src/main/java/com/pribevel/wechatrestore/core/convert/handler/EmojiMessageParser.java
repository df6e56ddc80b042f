/*
 * Builds an AttachmentMessage for an emoji row from two sources: the user's EmojiInfo record
 * matched by md5, and the emoji XML embedded in the content. The content is split on ':', and
 * fields 0, 3 and 4 give the sender, the md5 and the XML. Values from the matched record are
 * applied first. The XML then replaces the CDN and thumbnail URLs when it has them, and fills
 * width and height only where the record left them at zero.
 */
package com.pribevel.wechatrestore.core.convert.handler;

import android.text.TextUtils;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.tables.EmojiInfo;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.data.XmlConfigParser;
import com.pribevel.wechatrestore.core.parser.BaseMessageParser;
import com.pribevel.wechatrestore.core.parser.ParsedResult;
import com.pribevel.wechatrestore.core.parser.model.AttachmentMessage;
import com.pribevel.wechatrestore.ui.AppDataStore;
import com.pribevel.wechatrestore.utils.CollectionUtils;
import com.pribevel.wechatrestore.utils.DeviceUtils;

import java.io.File;
import java.util.Map;

public class EmojiMessageParser extends BaseMessageParser {

    public EmojiMessageParser(UserData userData) {
        super(userData);
    }

    public AttachmentMessage parseEmoji(RMessage message) {
        String content = message.getContent();
        // The content must hold at least five ':'-separated parts. With fewer, these index reads
        // throw outside any try and the exception reaches the caller.
        String[] split = content.split(":");
        String sender = split[0];
        String md5 = split[3];
        String xmlContent = split[4];

        AttachmentMessage result = new AttachmentMessage();
        result.setSender(sender);

        // findFirst looks for the user's emoji entry whose md5 equals the one in the content. A
        // null result skips the block, and every field except the sender stays unset.
        EmojiInfo emojiInfo = CollectionUtils.findFirst(getUserData().getEmojiInfos(), input -> input.getMd5().equals(md5));
        if (emojiInfo != null) {
            // The local path joins external storage, "/tencent/MicroMsg/", the user root dir,
            // "emoji", the group id and the md5 with File.separator.
            String imgPath = DeviceUtils.getExternalStoragePath() + File.separator + "/tencent/MicroMsg/" + AppDataStore.getWxData().getUserRootDir() + File.separator + "emoji" + File.separator + emojiInfo.getGroupId() + File.separator + md5;
            // Stored by position: name as mimeType, group id as thumbPath, the local path as md5,
            // thumb URL as filePath, CDN URL as fileName, width as size, height as duration, and
            // the content md5 as url.
            result.setMimeType(emojiInfo.getName())
                    .setThumbPath(emojiInfo.getGroupId())
                    .setMd5(imgPath)
                    .setFilePath(emojiInfo.getThumbUrl())
                    .setFileName(emojiInfo.getCdnUrl())
                    .setSize(emojiInfo.getWidth())
                    .setDuration(emojiInfo.getHeight())
                    .setUrl(md5);
        }
        if (!TextUtils.isEmpty(xmlContent)) {
            try {
                Map<String, String> map = XmlConfigParser.parseToMap(xmlContent);
                String cdnurl = map.get("//msg/emoji/@cdnurl");
                String thumburl = map.get("//msg/emoji/@thumburl");
                String width = map.get("//msg/emoji/@width");
                String height = map.get("//msg/emoji/@height");

                // Non-empty XML URLs replace the values taken from EmojiInfo, and empty ones keep
                // them.
                if (!TextUtils.isEmpty(cdnurl)) {
                    result.setFileName(cdnurl);
                }

                if (!TextUtils.isEmpty(thumburl)) {
                    result.setFilePath(thumburl);
                }


                // A zero size means no nonzero width came from EmojiInfo, so the XML width is
                // used. A missing or non-numeric width throws NumberFormatException, which also
                // skips the height step below.
                if (result.getSize() == 0) {
                    result.setSize(Integer.parseInt(width));
                }

                if (result.getDuration() == 0) {
                    result.setDuration(Integer.parseInt(height));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public ParsedResult parse(RMessage source) {
        return parseEmoji(source);
    }
}
