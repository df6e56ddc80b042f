/*
 * Builds a MusicMessage for a voice row. The raw imgPath goes in url, the path returned by
 * BackupPaths.findVoicePath goes in name, and the duration comes from the content.
 */
package com.pribevel.wechatrestore.core.convert.handler;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.data.BackupPaths;
import com.pribevel.wechatrestore.core.parser.BaseMessageParser;
import com.pribevel.wechatrestore.core.parser.ParsedResult;
import com.pribevel.wechatrestore.core.parser.model.MusicMessage;

public class VoiceMessageParser extends BaseMessageParser {

    public VoiceMessageParser(UserData userData) {
        super(userData);
    }

    public MusicMessage parseVoice(RMessage message) {
        MusicMessage result = new MusicMessage();
        String sender = resolveSender(message, getUserData().getUsername());

        String imgPath = message.getImgPath();
        String voicePath = BackupPaths.findVoicePath(getUserData().getUserDirName(), imgPath);

        result.setUrl(imgPath)
                .setName(voicePath);
        result.setSender(sender);
        try {
            // The duration is the second ':'-separated field of the content, so "wxid:4200:0"
            // gives 4200. A missing or non-numeric field is only logged, and the duration is left
            // unset.
            result.setDuration(Long.parseLong(message.getContent().split(":")[1]));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public ParsedResult parse(RMessage source) {
        return parseVoice(source);
    }
}
