package com.pribevel.wechatrestore.core.convert.handler;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.beans.tables.VideoInfo2;
import com.pribevel.wechatrestore.core.data.BackupPaths;
import com.pribevel.wechatrestore.core.parser.BaseMessageParser;
import com.pribevel.wechatrestore.core.parser.model.ReplyMessage;
import com.pribevel.wechatrestore.utils.CollectionUtils;

/**
 * 处理视频消息 (type 43). The video row reads the result as: quoted content = the video file,
 * quoted sender = its thumbnail, quote time = the length in seconds from videoinfo2 (0 when the
 * table has no row for the file).
 */
public class ImageMessageConverter extends BaseMessageParser<ReplyMessage> {

    public ImageMessageConverter(UserData userData) {
        super(userData);
    }

    @Override
    public ReplyMessage parse(RMessage message) {
        ReplyMessage result = new ReplyMessage();
        String sender = resolveSender(message, getUserData().getUsername());
        result.setSender(sender);

        // imgPath names the files video/<imgPath>.mp4 and video/<imgPath>.jpg and is the
        // videoinfo2 row's filename.
        String imgPath = message.getImgPath();
        String userDir = getUserData().getUserDirName();
        result.setQuotedContent(BackupPaths.getVideoPath(userDir, imgPath + ".mp4"))
                .setQuotedSender(BackupPaths.getVideoPath(userDir, imgPath + ".jpg"));
        VideoInfo2 videoInfo2 = CollectionUtils.findFirst(getUserData().getVideoInfo2s(), input -> imgPath != null && imgPath.equals(input.getFilename()));
        if (videoInfo2 != null) {
            result.setQuoteTime(videoInfo2.getVideolength());
        }
        return result;
    }
}
