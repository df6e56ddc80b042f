/*
 * Extracts chosen files from a zip into a freshly emptied directory. extractZip walks the entries,
 * getZipEntryFile maps each entry name to a path under the target and creates its parent folders,
 * and isInside checks canonical paths before folders are made and files are written.
 */
package com.pribevel.wechatrestore.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    /**
     * Clears and recreates target first, then extracts only files whose names are in names; a file
     * already present is not overwritten. An archive that can't be read throws.
     */
    public static void extractZip(File zipFile, File target, List<String> names) throws IOException {
        if (zipFile == null) return;
        if (!zipFile.exists()) return;

        // The target is wiped first, so its old contents are lost even if the archive later fails
        // to open.
        FileUtils.deleteRecursively(target);
        target.mkdirs();

        // The trailing separator lets entry names be appended directly.
        String basePath = target.getAbsolutePath() + File.separator;

        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(zipFile);
            for (Enumeration e = zipfile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                if (entry.isDirectory()) {
                    // Directory entries create nothing here; getZipEntryFile creates the parent
                    // folders of the files that are written.
                    String name = basePath + entry.getName();
                    name = new String(name.getBytes("8859_1"), "utf-8");
                    File decompressDirFile = new File(name);
                } else {
                    File entryFile = getZipEntryFile(basePath, entry.getName());
                    // Names are matched on the last path part only, and the containment check
                    // rejects entries such as "../x.db" that resolve outside the target.
                    if(names.contains(entryFile.getName()) && isInside(target, entryFile)) {
                        // When two entries map to the same path, the first one written is kept and
                        // the later ones are skipped.
                        if (!entryFile.exists()) {
                            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(getZipEntryFile(basePath, entry.getName())));
                                 BufferedInputStream bis = new BufferedInputStream(zipfile.getInputStream(entry))) {
                                int readCount = 0;
                                int readSize = 1024;
                                byte[] buffer = new byte[readSize];
                                // Copies in 1024-byte chunks until read returns -1.
                                while ((readCount = bis.read(buffer, 0, readSize)) != -1) {
                                    bos.write(buffer, 0, readCount);
                                }
                            }
                        }
                    }
                }
            }
        } finally{
            if(zipfile != null) {
                try {
                    // An error on close is printed, not thrown, so it does not replace an
                    // exception raised by the extraction loop.
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds the path from its "/"-separated parts, as ZipFile decoded them (UTF-8).
     */
    public static File getZipEntryFile(String basePath, String entryName) {
        // Example: "a/b/c.db" splits into [a, b, c.db]; base/a/b is created if it lies inside
        // base, and base/a/b/c.db is returned. split drops trailing empty parts.
        String[] parts = entryName.split("/");
        File file = new File(basePath);
        if(parts.length > 0) {
            for (int i = 0; i < parts.length - 1; i++) {
                file = new File(file, parts[i]);
            }
            // Parent folders are created only inside base; the file path is still returned, so the
            // caller must check it again.
            if (!file.exists() && isInside(new File(basePath), file)) file.mkdirs();
            file = new File(file, parts[parts.length - 1]);
        }
        return file;
    }

    /**
     * Same canonical-prefix test as in BackupUtils: the appended separator keeps a sibling such as
     * "/outside" from matching a base of "/out", and an IOException counts as outside.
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
