package com.pribevel.wechatrestore.core.finder;

import android.text.TextUtils;

import com.pribevel.wechatrestore.utils.DeviceUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class VideoFinder extends FileFinder {
    final static List<String> VIDEO_DIR_NAMES = Arrays.asList("video");

    /**
     * Compared with the lowercased suffix from the last dot, dot included. For example, "clip.MP4"
     * gives ".mp4".
     */
    final static List<String> VIDEO_EXTENSIONS = Arrays.asList(
            ".vob", ".ifo", ".mpg", ".mpeg",
            ".mp4", ".3gp", ".mov", ".rm",
            ".ram", ".rmvb", ".wmv", ".as", ".avi", ".as");

    /**
     * Searches the whole external storage root.
     */
    public void runSearch() {
        searchDirs.clear();
        searchDirs.add(DeviceUtils.getExternalStoragePath()+"/");
        setSearchDirs(searchDirs);
    }

    @Override
    public boolean accept(File file) {
        // A name without a dot is rejected. A name ending in a dot gives ".", which is not in the
        // list.
        int i = file.getName().lastIndexOf(".");

        if (i != -1) {
            String extension = file.getName().substring(i);
            if (!TextUtils.isEmpty(extension)) {
                return VIDEO_EXTENSIONS.contains(extension.toLowerCase());
            }
        }
        return false;
    }
}
