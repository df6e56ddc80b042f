/*
 * Turns an Android backup archive into a tar with the abe library, and separately copies chosen
 * entries of a tar file into a directory. Before any write, a canonical-path check makes sure each
 * output file lands under the target directory.
 */
package com.pribevel.wechatrestore.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;
import org.nick.abe.AndroidBackup;

public class BackupUtils {

    //解析本地备份文件
    public static void extractBackup(String ab, String path) throws IOException {
        // The backup password comes from the ABE_PASSWD environment variable; System.getenv
        // returns null when it is not set.
        AndroidBackup.extractAsTar(ab, path, System.getenv("ABE_PASSWD"));
    }

    /**
     * Copies only entries whose file name is in names into path; directory entries are skipped,
     * and nothing happens when the backup file is absent. A read or write error throws.
     */
    public static void extractFilesFromBackup(String tar, String path, List<String> names) throws IOException {
        File tarFile = new File(tar);
        if (!tarFile.exists()) return;

        try (TarInputStream tarInputStream = new TarInputStream(
                new BufferedInputStream(new FileInputStream(tar)))) {

            TarEntry entry = null;
            while ((entry = tarInputStream.getNextEntry()) != null) {
                int count;
                // A fresh 2048-byte copy buffer is made for each entry.
                byte data[] = new byte[2048];

                // The entry name comes from the archive and may contain ".." parts, which is why
                // isInside is checked before writing.
                File dest = new File(path + File.separator + entry.getName());
                if (entry.isDirectory()) { //目录
                } else if (names.contains(dest.getName()) && isInside(new File(path), dest)) {
                    // write the file to the disk
                    dest.getParentFile().mkdirs();

                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dest.getPath()))) {
                        // TarInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies only this entry's bytes. Names are matched on the last path
                        // part only, so "a/b/x.db" is taken when names holds "x.db".
                        while ((count = tarInputStream.read(data)) != -1) {
                            bos.write(data, 0, count);
                        }
                    }
                }
            }
        }
    }

    /**
     * Both paths are canonicalised, and a separator is appended to the base so that a base of
     * "/out" does not accept "/outside/f". Example: base "/out", file "/out/a/../../etc/f"
     * canonicalises to "/etc/f", which fails the prefix test. An IOException counts as outside, so
     * the entry is skipped.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
