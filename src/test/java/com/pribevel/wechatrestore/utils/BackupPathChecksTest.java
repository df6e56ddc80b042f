/*
 * Builds a zip and a tar with the same entries: two wanted names, one unwanted name and two that
 * climb out of the target. Each is extracted into a new folder and checked with one shared
 * assertion. The zip also meets a stale file already in the target, plus a wanted, empty entry
 * under a Chinese folder name.
 */
package com.pribevel.wechatrestore.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarHeader;
import org.kamranzafar.jtar.TarOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * ZipUtils.extractZip and BackupUtils.extractFilesFromBackup keep only the named files and write
 * nothing outside the target folder.
 */
public class BackupPathChecksTest {

    /**
     * Matched against the last part of each entry path: a/EnMicroMsg.db is kept, a/other.txt is
     * not.
     */
    private static final List<String> NAMES = Arrays.asList("EnMicroMsg.db", "system_config_prefs.xml");
    // "../out2" shares the target's name as a prefix: only a separator-ended check keeps it out.
    private static final String[] ENTRIES = {"a/EnMicroMsg.db", "system_config_prefs.xml", "a/other.txt",
            "../x/EnMicroMsg.db", "../out2/EnMicroMsg.db"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipKeepsOnlyNamedFilesInsideTheTarget() throws Exception {
        File zip = tmp.newFile("backup.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : ENTRIES) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
            // Written with no data; it must still come out as a file under the non-ASCII folder.
            out.putNextEntry(new ZipEntry("微信/EnMicroMsg.db"));
        }
        File target = tmp.newFolder("out");
        File stale = new File(target, "stale.db");
        // A file already in the target, which the test expects extraction to remove.
        Files.write(stale.toPath(), new byte[1]);

        ZipUtils.extractZip(zip, target, NAMES);
        assertFalse(stale.exists());
        assertExtracted(target);
        assertTrue(new File(target, "微信/EnMicroMsg.db").isFile());
    }

    @Test
    public void tarKeepsOnlyNamedFilesInsideTheTarget() throws Exception {
        File tar = tmp.newFile("backup.tar");
        try (TarOutputStream out = new TarOutputStream(new FileOutputStream(tar))) {
            for (String name : ENTRIES) {
                byte[] data = name.getBytes(StandardCharsets.UTF_8);
                // The size is set to the data length and the mode to octal 0644, so the reader
                // knows where each entry's body ends.
                out.putNextEntry(new TarEntry(TarHeader.createHeader(name, data.length, 0, false, 0644)));
                out.write(data);
            }
        }
        File target = tmp.newFolder("out");

        // The tar entry point takes paths as strings, unlike the zip one.
        BackupUtils.extractFilesFromBackup(tar.getAbsolutePath(), target.getAbsolutePath(), NAMES);
        assertExtracted(target);
    }

    private void assertExtracted(File target) throws Exception {
        for (String name : new String[]{"a/EnMicroMsg.db", "system_config_prefs.xml"}) {
            assertArrayEquals(name.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(target, name).toPath()));
        }
        assertFalse(new File(target, "a/other.txt").exists());
        // x and out2 would appear beside out in the temp root if either climbing entry had been
        // written.
        assertFalse(new File(tmp.getRoot(), "x").exists());
        assertFalse(new File(tmp.getRoot(), "out2").exists());
    }
}
