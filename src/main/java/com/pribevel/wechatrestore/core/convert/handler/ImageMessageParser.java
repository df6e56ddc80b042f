/*
 * Resolves the local files and pixel sizes of an image message and stores them in a VoiceMessage,
 * working from the row's imgPath. The thumbnail path goes in filePath, and a full-size file found
 * on disk goes in md5, which otherwise takes the thumbnail path as well. Thumbnail and large
 * dimensions are read from the image XML into length/duration and bitrate/sampleRate, with 80 and
 * 200 applied to any that remain zero. A row with an empty imgPath returns the bare result with no
 * sender set.
 */
package com.pribevel.wechatrestore.core.convert.handler;

import android.text.TextUtils;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.tables.ImgInfo2;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.data.BackupPaths;
import com.pribevel.wechatrestore.core.data.XmlConfigParser;
import com.pribevel.wechatrestore.core.parser.BaseMessageParser;
import com.pribevel.wechatrestore.core.parser.ParsedResult;
import com.pribevel.wechatrestore.core.parser.model.VoiceMessage;
import com.pribevel.wechatrestore.utils.CollectionUtils;
import com.pribevel.wechatrestore.utils.StringUtils;

import java.io.File;
import java.util.Map;

public class ImageMessageParser extends BaseMessageParser {

    public ImageMessageParser(UserData userData) {
        super(userData);
    }

    public VoiceMessage parseImage(RMessage message) {
        VoiceMessage result = new VoiceMessage();

        String imgPath = message.getImgPath();
        if (!TextUtils.isEmpty(imgPath)) {
            String thumbName = StringUtils.stripPrefix(imgPath, "THUMBNAIL_DIRPATH://");
            result.setFilePath(BackupPaths.getImagePath(getUserData().getUserDirName(), thumbName));
            // ImgInfo2 rows are matched on the raw imgPath, marker included, not on the stripped
            // name.
            ImgInfo2 imgInfo2 = CollectionUtils.findFirst(getUserData().getImgInfo2s(), input -> input.getThumbImgPath().equals(message.getImgPath()));
            if (imgInfo2 != null) {
                String bigImgPath = BackupPaths.getImagePath(getUserData().getUserDirName(), imgInfo2.getBigImgPath());
                File file = new File(bigImgPath);
                // The big image is accepted only if its file exists, so a record whose file is
                // absent leads on to the next candidate.
                if (file.exists()) {
                    result.setMd5(bigImgPath);
                }
            }
            // Full-size candidates are tried in order: the ImgInfo2 big image, then a jpg beside
            // the thumbnail, then the thumbnail's path plus "hd". Each runs only while no existing
            // file has been found.
            if (TextUtils.isEmpty(result.getMd5())) {
                // For a thumbnail named "th_abc" the candidate is "abc.jpg" in the same directory
                // as the thumbnail file.
                String thImgPath = StringUtils.stripPrefix(thumbName, "th_") + ".jpg";
                File file = new File(result.getFilePath());
                thImgPath = file.getParent() + File.separator + thImgPath;
                file = new File(thImgPath);
                if (file.exists()) {
                    result.setMd5(thImgPath);
                }
            }
            if (TextUtils.isEmpty(result.getMd5())) {
                // For example ".../th_abc" gives ".../th_abchd".
                String fileName = result.getFilePath() + "hd";
                File file = new File(fileName);
                if (file.exists()) {
                    result.setMd5(fileName);
                }
            }
            String content = message.getContent();
            if(!TextUtils.isEmpty(content)){
                // The "sender:\n" prefix is cut here without checking isInChatroom. Content whose
                // first ":\n" is at index 0 or absent is parsed whole.
                int i = content.indexOf(":\n");
                if(i > 0){
                    content = content.substring(i +2);
                }
                try {
                    Map<String, String> map = XmlConfigParser.parseToMap(content);
                    String cdnthumbwidth = map.get("//msg/img/@cdnthumbwidth");
                    String cdnthumbheight = map.get("//msg/img/@cdnthumbheight");
                    String cdnhdwidth = map.get("//msg/img/@cdnhdwidth");
                    String cdnhdheight = map.get("//msg/img/@cdnhdheight");
                    // An HD size that is empty or "0" is replaced by the mid-size attribute.
                    if (TextUtils.isEmpty(cdnhdwidth) || cdnhdwidth.equals("0")) {
                        cdnhdwidth = map.get("//msg/img/@cdnmidwidth");
                    }
                    if (TextUtils.isEmpty(cdnhdheight) || cdnhdheight.equals("0")) {
                        cdnhdheight = map.get("//msg/img/@cdnmidheight");
                    }

                    // A thumb width of "120" gives 120, while a missing one takes the 150 passed
                    // as default. The large size takes the thumbnail value as its default.
                    int width = StringUtils.parseIntOrDefault(cdnthumbwidth, 150);
                    int height = StringUtils.parseIntOrDefault(cdnthumbheight, 150);
                    int large_width = StringUtils.parseIntOrDefault(cdnhdwidth, width);
                    int large_height = StringUtils.parseIntOrDefault(cdnhdheight, height);
                    // A mid size of "0" parses to 0 and is replaced here by the thumbnail size.
                    if (large_width == 0) {
                        large_width = width;
                    }
                    if (large_height == 0) {
                        large_height = height;
                    }

                    // Thumbnail width and height go into length and duration, and large width and
                    // height into bitrate and sampleRate.
                    result.setLength(width)
                            .setDuration(height)
                            .setBitrate(large_width)
                            .setSampleRate(large_height);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // With no full-size file found, md5 also takes the thumbnail path, and the large size
            // is set equal to the thumbnail size.
            if(TextUtils.isEmpty(result.getMd5())){
                result.setMd5(result.getFilePath())
                        .setBitrate(result.getLength())
                        .setSampleRate(result.getDuration());
            }
            // These defaults run after the step above, so a row with no XML sizes and no full-size
            // file ends with length and duration 80 and bitrate and sampleRate 200.
            if(result.getLength() == 0){
                result.setLength(80);
            }
            if(result.getDuration() == 0){
                result.setDuration(80);
            }
            if(result.getBitrate() == 0){
                result.setBitrate(200);
            }
            if(result.getSampleRate() == 0){
                result.setSampleRate(200);
            }

            // Only rows with an imgPath get a sender here.
            String sender = resolveSender(message, getUserData().getUsername());
            result.setSender(sender);
        }

        return result;
    }

    @Override
    public ParsedResult parse(RMessage source) {
        return parseImage(source);
    }
}
