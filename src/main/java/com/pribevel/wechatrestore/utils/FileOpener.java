package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Hands files and folders to the apps on the device that can show them.
 */
public class FileOpener {

    /**
     * A view intent for the file, typed by the MIME type of its extension (case ignored). Returns
     * null when the file has no extension or the extension has no known MIME type, since then no
     * app can be picked to open it.
     */
    public static Intent getOpenFileIntent(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        String name = file.getName();
        int idx = name.lastIndexOf(".");
        if (idx == -1 || idx == name.length() - 1) {
            return null;
        }
        String extension = name.substring(idx + 1).toLowerCase(Locale.US);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        return intent;
    }

    /**
     * Shows the folder in a file manager. The choice goes through the system chooser, which also
     * tells the user when no app can show folders.
     */
    public static void openDirectory(Context context, String dir) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(dir)), "resource/folder");
        context.startActivity(Intent.createChooser(intent, "打开文件夹"));
    }
}
