/*
 * Image and media helpers: reads an image's pixel size without loading its pixels, and asks the
 * media scanner to index a file.
 */
package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

public class MediaUtils {

    public static int[] getImageSize(String imagePath){
        BitmapFactory.Options options = new BitmapFactory.Options();

        //只获取图片的大小信息，而不是将整张图片载入在内存中，避免内存溢出
        options.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        //此时返回的bitmap为null
        /**
         *options.outHeight为原始图片的高
         */
        if (bitmap != null)
            bitmap.recycle();

        // Returns {width, height} in that order, as filled in by the bounds-only decode.
        return new int[]{options.outWidth, options.outHeight};
    }

    public static void scanMediaFile(Context context, String path){
        File imgFile = new File(path);
        Uri imgUri = Uri.fromFile(imgFile);
        // This broadcast with a file Uri asks the system media scanner to add the path to the
        // media store.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imgUri);
        context.sendBroadcast(mediaScanIntent);
    }

}
