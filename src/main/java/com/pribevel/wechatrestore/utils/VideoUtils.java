/*
 * Reads a video's dimensions with MediaMetadataRetriever and falls back to 150 by 150.
 */
package com.pribevel.wechatrestore.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

public class VideoUtils {
    public static int[] getVideoSize(String videoPath) {
        int[] wh = null;
        if (TextUtils.isEmpty(videoPath)) {
            wh = new int[2];
            wh[0] = 150;
            wh[1] = 150;
        } else {
            try {
                //获取视频宽高
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(videoPath);
                String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                mmr.release();
                wh = new int[2];
                // The array is [height, width], with height first, not width first.
                wh[0] = Integer.parseInt(height);
                wh[1] = Integer.parseInt(width);
            } catch (Exception e) {
                // Any failure, such as an unreadable file or missing metadata (parseInt on null
                // throws), gives the 150 by 150 default.
                wh = new int[2];
                wh[0] = 150;
                wh[1] = 150;
            }
        }
        return wh;
    }
}
