package com.pribevel.wechatrestore.core.finder;

import com.pribevel.wechatrestore.utils.DeviceUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Narrows the video search to the tencent/MicroMsg tree.
 */
public class WeChatVideoFinder extends VideoFinder {
    final static List<String> WECHAT_VIDEO_DIR_NAMES = Arrays.asList("video");

    final static List<String> EXTENDED_VIDEO_EXTENSIONS = Arrays.asList(
            ".vob",
            ".flv",
            ".mkv",
            ".mp2",
            ".mpe",
            ".mpg",
            ".mpeg",
            ".mpv",
            ".mp4",
            ".m4p",
            ".m4v",
            ".3gp",
            ".mov",
            ".rm",
            ".ram",
            ".rmvb",
            ".wmv",
            ".avi",
            ".as");

    /**
     * Scans the whole tencent/MicroMsg tree, and files are kept by the inherited extension check.
     */
    @Override
    public void runSearch(){
        searchDirs.clear();
        searchDirs.add(DeviceUtils.getExternalStoragePath()+"/tencent/MicroMsg/");
        setSearchDirs(searchDirs);
    }
}
