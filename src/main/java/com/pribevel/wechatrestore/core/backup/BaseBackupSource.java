package com.pribevel.wechatrestore.core.backup;

import com.pribevel.wechatrestore.core.data.StorageDirs;
import com.pribevel.wechatrestore.utils.BackupUtils;
import com.pribevel.wechatrestore.utils.FileUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * What the backup sources share: the files to keep, the work folder and the adb backup path.
 */
public abstract class BaseBackupSource implements BackupSource {

    // 需要从备份中取出的文件: 聊天数据库和保存 uin 的配置
    protected static final String DATABASE_NAME = "EnMicroMsg.db";
    protected static final List<String> DATABASE_FILES = Arrays.asList(DATABASE_NAME, "system_config_prefs.xml");

    /**
     * The backup file at path; a missing one throws.
     */
    protected File getBackupFile(String path) throws Exception {
        File file = new File(path);
        if (!file.isFile()) {
            throw new Exception("找不到备份文件: " + path);
        }
        return file;
    }

    /**
     * The folder the databases go into, emptied and created again for each extraction.
     */
    protected File newOutputDir() {
        File dir = new File(StorageDirs.getWorkDir(), "db");
        FileUtils.deleteRecursively(dir);
        dir.mkdirs();
        return dir;
    }

    /**
     * A scratch file in the work folder (an intermediate .ab or .tar).
     */
    protected File getTempFile(String name) {
        File file = new File(StorageDirs.getWorkDir(), name);
        file.delete();
        return file;
    }

    /**
     * adb backup (.ab) -> tar -> the database files in outputDir. A file that is no adb backup
     * (or an encrypted one whose password is wrong) throws.
     */
    protected void extractAdbBackup(File ab, File outputDir) throws Exception {
        File tar = getTempFile("backup.tar");
        try {
            BackupUtils.extractBackup(ab.getAbsolutePath(), tar.getAbsolutePath());
        } catch (IOException e) {
            tar.delete();
            throw new Exception("不是有效的备份文件(adb 备份 .ab)，或备份密码不正确", e);
        }
        // jtar does not stop on data that is no tar
        if (tar.length() > 0 && !isTarFile(tar)) {
            tar.delete();
            throw new Exception("不是有效的备份文件(adb 备份 .ab)");
        }
        BackupUtils.extractFilesFromBackup(tar.getAbsolutePath(), outputDir.getAbsolutePath(), DATABASE_FILES);
        tar.delete();
    }

    /**
     * Returns outputDir when an EnMicroMsg.db was unpacked into it, else throws.
     */
    protected File checkDatabase(File outputDir) throws Exception {
        if (!containsDatabase(outputDir)) {
            throw new Exception("备份文件中没有找到微信聊天数据库");
        }
        return outputDir;
    }

    /**
     * True when the first 512-byte block is a tar header whose checksum (octal, bytes 148-155)
     * matches the sum of the block's bytes with the checksum field counted as spaces, or an
     * all-zero block (the end of an empty tar).
     */
    protected static boolean isTarFile(File file) {
        byte[] header = new byte[512];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(header);
        } catch (IOException e) {
            return false;
        }
        long sum = 0;
        boolean empty = true;
        for (int i = 0; i < header.length; i++) {
            sum += (i >= 148 && i < 156) ? ' ' : (header[i] & 0xFF);
            empty &= header[i] == 0;
        }
        if (empty) {
            return true;
        }
        String field = new String(header, 148, 8, StandardCharsets.US_ASCII).replace('\0', ' ').trim();
        try {
            return !field.isEmpty() && Long.parseLong(field, 8) == sum;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean containsDatabase(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File f : files) {
            if (f.isDirectory() ? containsDatabase(f) : DATABASE_NAME.equals(f.getName())) {
                return true;
            }
        }
        return false;
    }
}
