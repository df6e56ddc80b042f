// Stand-in for the native SILK voice decoder (a JNI library that can't be had here). It decodes
// nothing: convert copies the voice file's bytes to the mp3 path, so the player gets a file.
package com.pribevel.silk;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class JNI {

    /**
     * Returns 0 when the mp3 file was written, -1 when the voice file can't be read or the mp3
     * path can't be written. The pcm path (the decoder's scratch file) is not used.
     */
    public static int convert(String silkPath, String mp3Path, String pcmPath) {
        if (silkPath == null || mp3Path == null || !new File(silkPath).isFile()) {
            return -1;
        }
        try {
            Files.copy(new File(silkPath).toPath(), new File(mp3Path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
