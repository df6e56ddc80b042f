package com.pribevel.wechatrestore.core.finder;

import com.pribevel.wechatrestore.utils.FileType;
import com.pribevel.wechatrestore.utils.FileUtils;

import java.io.File;

public class ImageFinder extends FileFinder {

    /**
     * Accepts by detected content type, not by name: only JPEG, PNG, GIF, TIFF and BMP. An unknown
     * type or a detection error gives false.
     */
    @Override
    public boolean accept(File file) {
        try {
            FileType type = FileUtils.detectFileType(file.getAbsolutePath());
            if(type == null){
                return false;
            }
            switch (type){
                case JPEG:
                case PNG:
                case GIF:
                case TIFF:
                case BMP:
                    return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
