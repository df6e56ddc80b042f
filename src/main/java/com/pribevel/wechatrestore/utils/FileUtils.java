/*
 * Identifies a file's type from its first bytes, maps that type to a drawable icon, and copies or
 * deletes files. detectFileType reads a 28-byte header through readHeaderHex, turns it into hex
 * with toHex and matches it against FileType signature prefixes. getFileIconRes builds on that and
 * falls back to the unknown icon.
 */
package com.pribevel.wechatrestore.utils;

import android.support.annotation.DrawableRes;

import com.pribevel.wechatrestore.ui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static FileType detectFileType(String path)
            throws IOException {
        String header = readHeaderHex(path);
        if (header == null || header.length() <= 0)
            return null;

        header = header.toUpperCase();
        for (FileType type : FileType.values()) {
            // The header is uppercased first, so FileType values must be uppercase hex to match.
            // Constants are tried in declaration order and the first prefix match wins.
            if (header.startsWith(type.getValue()))
                return type;
        }

        return null;
    }

    private static String readHeaderHex(String path) throws IOException {
        byte[] b = new byte[28];
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            // A single read may fill fewer than 28 bytes. Unread bytes stay 0, so a short or empty
            // file still gives 56 hex digits, ending in zeros.
            inputStream.read(b, 0, b.length);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return toHex(b);
    }


    public static String toHex(byte[] b) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {

            // Masking with 0xFF maps a negative byte into 0 to 255: byte -1 becomes 255 and gives
            // ff.
            int v = b[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values are padded, so 0x0A becomes 0a and every byte gives exactly two
            // lowercase digits.
            if (hv.length() < 2) {
                stringBuilder.append(0);

            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    @DrawableRes
    public static int getFileIconRes(String filePath){
        // The unknown icon is returned when the type is undetected, when it has no case in the
        // switch, or when reading throws IOException.
        int drawableRes = R.drawable.ic_f_unknown;

        try{
            FileType fileType = detectFileType(filePath);
            if (fileType == null)
                return drawableRes;

            switch (fileType){
                case JPEG:
                case PNG:
                case GIF:
                case TIFF:
                case BMP:
                case DWG:
                case PSD:
                    drawableRes = R.drawable.ic_f_img;
                    break;
                case RTF:
                    drawableRes = R.drawable.ic_f_word;
                    break;
                case XML:
                    drawableRes = R.drawable.ic_f_xml;
                    break;
                case HTML:
                    drawableRes = R.drawable.ic_f_html;
                    break;
                case XLS_DOC:
                    drawableRes = R.drawable.ic_f_word;
                    break;
                case PDF:
                    drawableRes = R.drawable.ic_f_pdf;
                    break;
                case ZIP:
                case RAR:
                    drawableRes = R.drawable.ic_f_zip;
                    break;
                case RAM:
                case WAV:
                    drawableRes = R.drawable.ic_f_audio;
                    break;
                case AVI:
                case RM:
                case MOV:
                case ASF:
                case MID:
                    drawableRes = R.drawable.ic_f_video;
                    break;
                default:
                    break;
            }
        }
        catch (IOException ex){
            ex.printStackTrace();
        }

        return drawableRes;
    }

    public static boolean copyFile(String srcPath, String destFile){
        boolean result = false;

        //目标文件已存在时先删除
        File originFile = new File(destFile);
        // The existing destination is deleted before the source is opened. If the source is
        // missing, the old destination is already gone and false is returned.
        if (originFile.exists()){
            originFile.delete();
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(srcPath);
            outputStream = new FileOutputStream(destFile);

            int byteread = 0;

            byte[] buffer = new byte[1024];

            while ((byteread = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, byteread);
            }

            outputStream.flush();

            // true is reached only after every chunk is written and flushed. Any exception leaves
            // result false and may leave a partial destination file.
            result = true;
        } catch (Exception ex){
            ex.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failing close on the output still lets
            // the input be closed.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

        }

        return result;
    }

    public static void deleteRecursively(File dir){
        if (dir == null || !dir.exists())
            return;

        // A plain file is deleted here, and the directory branch below is then skipped.
        if (dir.isFile())
            dir.delete();

        if (dir.isDirectory()){
            // Children are removed depth-first because a directory must be empty before its own
            // delete can succeed.
            for (File file : dir.listFiles()){
                if (file.isFile()){
                    file.delete();
                }
                else{
                    deleteRecursively(file);
                }
            }

            dir.delete();
        }
    }
}
