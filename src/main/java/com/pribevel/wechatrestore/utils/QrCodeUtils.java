/*
 * Renders text as a QR code bitmap with ZXing. The text is encoded into a BitMatrix, each module
 * is mapped to a foreground or background colour in an int pixel array, and that array is copied
 * into an ARGB_8888 bitmap. Empty text, a negative size or a WriterException all give null.
 */
package com.pribevel.wechatrestore.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {

    /**
     * 生成二维码 要转换的地址或字符串,可以是中文
     */
    @Nullable
    public static Bitmap createQrCode(String url, int width, int height) {
        // Defaults are UTF-8, error-correction level "H", a margin of "2" and black modules on
        // white.
        return createQrCode(url, width, height, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    /**
     * 生成二维码 要转换的地址或字符串,可以是中文
     */
    @Nullable
    public static Bitmap createQrCode(String url, int width, int height, @Nullable String character_set, @Nullable String error_correction, @Nullable String margin, @ColorInt int fgColor, @ColorInt int bgColor) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (width < 0 || height < 0) {
            return null;
        }
        try {
            // A hint is added only when its value is non-empty, so ZXing uses its own default for
            // each one left out.
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            if (!TextUtils.isEmpty(character_set)) {
                hst.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            if (!TextUtils.isEmpty(error_correction)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            if (!TextUtils.isEmpty(margin)) {
                hst.put(EncodeHintType.MARGIN, margin);
            }
            // QRCodeWriter scales the code to fill at least the requested width and height, so the
            // reads below stay within the matrix.
            BitMatrix encode = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hst);
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (encode.get(x, y)) {
                        // Pixels are stored row by row at y * width + x; with width 200, pixel (3,
                        // 2) goes to index 403.
                        pixels[y * width + x] = fgColor;
                    } else {
                        pixels[y * width + x] = bgColor;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the pixel array is packed row after row with no
            // padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

}
