package com.pribevel.wechatrestore.core.backup;

import com.pribevel.wechatrestore.http.RecoverApi;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * MIUI 备份 (.bak): MIUI's own header lines, then an adb backup starting at "ANDROID BACKUP".
 */
public class MiuiBackupSource extends BaseBackupSource {

    private static final byte[] ADB_MAGIC = "ANDROID BACKUP".getBytes(StandardCharsets.US_ASCII);

    // MIUI's header is a few short lines; the adb backup must start within this many bytes
    private static final int MAX_HEADER_SIZE = 64 * 1024;

    @Override
    public String getHelpPage() {
        return RecoverApi.getBaseUrl() + "/help/miui.html";
    }

    @Override
    public File extractDatabase(String path) throws Exception {
        File backupFile = getBackupFile(path);
        File outputDir = newOutputDir();

        // 去掉 MIUI 的文件头, 剩下的是 adb 备份
        File ab = getTempFile("backup.ab");
        try {
            copyAdbBackup(backupFile, ab);
            extractAdbBackup(ab, outputDir);
        } finally {
            ab.delete();
        }
        return checkDatabase(outputDir);
    }

    /**
     * Copies the file from the adb backup magic on into ab; without the magic it throws.
     */
    private void copyAdbBackup(File bak, File ab) throws Exception {
        InputStream in = new BufferedInputStream(new FileInputStream(bak));
        try {
            byte[] head = new byte[MAX_HEADER_SIZE];
            int length = 0;
            int count;
            while (length < head.length && (count = in.read(head, length, head.length - length)) != -1) {
                length += count;
            }
            int offset = indexOf(head, length, ADB_MAGIC);
            if (offset < 0) {
                throw new Exception("不是有效的 MIUI 备份文件(.bak)");
            }

            OutputStream out = new BufferedOutputStream(new FileOutputStream(ab));
            try {
                out.write(head, offset, length - offset);
                byte[] buffer = new byte[8192];
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static int indexOf(byte[] data, int length, byte[] pattern) {
        for (int i = 0; i + pattern.length <= length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
