package com.pribevel.wechatrestore.core.finder;

import com.pribevel.wechatrestore.utils.DeviceUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

/**
 * Limits the search to folders named image, image2 or video found under tencent/MicroMsg on
 * external storage.
 */
public class WeChatImageFinder extends ImageFinder {
    final static List<String> IMAGE_DIR_NAMES = Arrays.asList("image", "image2", "video");

    /**
     * If that root is missing, searchDirs stays empty and the search finds nothing.
     */
    public void runSearch() {
        searchDirs.clear();
        File dir = new File(DeviceUtils.getExternalStoragePath()+"/tencent/MicroMsg/");
        if (dir.exists()) {
            findImageDirs(dir);
        }

        setSearchDirs(searchDirs);
    }

    /**
     * Once a folder has any matching child, only those children are kept and its other subfolders
     * are not descended. Otherwise every subfolder is searched. A folder whose listFiles gives
     * null ends that branch.
     */
    public void findImageDirs(File folder) {
        File[] dirs = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && IMAGE_DIR_NAMES.contains(file.getName());
            }
        });
        if (dirs == null) {
            return;
        }
        if (dirs.length > 0) {
            for (File file : dirs) {
                searchDirs.add(file.getAbsolutePath());
            }
        } else {
            File[] children = folder.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    findImageDirs(child);
                }
            }
        }
    }
}
