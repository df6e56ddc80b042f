package com.pribevel.wechatrestore.utils;

import com.pribevel.wechatrestore.ui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void detectFileTypeMatchesLeadingSignatures() throws Exception {
        assertEquals(FileType.JPEG, detect(0xFF, 0xD8, 0xFF, 0xE0, 0, 0x10, 'J', 'F', 'I', 'F'));
        assertEquals(FileType.PNG, detect(0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'));
        assertEquals(FileType.PDF, detect('%', 'P', 'D', 'F', '-', '1', '.', '7'));
        assertEquals(FileType.ZIP, detect('P', 'K', 3, 4, 20, 0));
        // The longest signature, eight bytes, is matched in full.
        assertEquals(FileType.ASF, detect(0x30, 0x26, 0xB2, 0x75, 0x8E, 0x66, 0xCF, 0x11, 0xA6, 0xD9));
        assertNull(detect(0x30, 0x26, 0xB2, 0x75, 0x8E, 0x66, 0xCF, 0x12));
        // Text starts with no signature: unknown.
        assertNull(detect("plain text, no signature at its start".getBytes()));
    }

    @Test
    public void shortEmptyAndMissingFiles() throws Exception {
        // A file shorter than the signature window still matches a short signature.
        assertEquals(FileType.BMP, detect('B', 'M'));
        // One byte of a longer signature, or nothing at all, is no type.
        assertNull(detect(0xFF));
        assertNull(detect());
        String missing = new File(tmp.getRoot(), "gone.jpg").getAbsolutePath();
        assertThrows(FileNotFoundException.class, () -> FileUtils.detectFileType(missing));
        // The icon falls back to the generic one for a missing or unknown file.
        assertEquals(R.drawable.ic_f_unknown, FileUtils.getFileIconRes(missing));
        assertEquals(R.drawable.ic_f_zip, FileUtils.getFileIconRes(path('R', 'a', 'r', '!', 0x1A, 7)));
    }

    private FileType detect(int... bytes) throws Exception {
        return FileUtils.detectFileType(path(bytes));
    }

    private FileType detect(byte[] bytes) throws Exception {
        return FileUtils.detectFileType(write(bytes));
    }

    private String path(int... bytes) throws Exception {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) bytes[i];
        }
        return write(b);
    }

    private String write(byte[] b) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), b);
        return f.getAbsolutePath();
    }
}
