/*
 * Stand-in for org.nick.abe.AndroidBackup (the adb-backup-to-tar converter of "Android Backup
 * Extractor", which no registry serves). Own code, only the member BackupUtils calls:
 * extractAsTar reads an adb backup (.ab) and writes the tar it holds.
 */
package org.nick.abe;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AndroidBackup {

    private static final String BACKUP_MAGIC = "ANDROID BACKUP";
    private static final int MAX_VERSION = 5;
    private static final String ENCRYPTION_NONE = "none";
    private static final String ENCRYPTION_AES = "AES-256";
    private static final int PBKDF2_KEY_SIZE = 256;

    private AndroidBackup() {
    }

    /**
     * Header lines: "ANDROID BACKUP", version (1..5), compressed (0/1), encryption ("none" or
     * "AES-256"); an AES-256 backup adds user password salt, master key checksum salt, PBKDF2
     * rounds, user key IV and the encrypted master key blob (hex). The rest of the file is the
     * tar stream, encrypted with the master key and deflated when the flags say so. A file
     * without that header, an unknown version or encryption, or an encrypted backup without a
     * (right) password throws IOException. The master key checksum is not verified: a wrong
     * password fails when the master key blob is decrypted.
     */
    public static void extractAsTar(String backupFilename, String filename, String password)
            throws IOException {
        InputStream rawIn = null;
        OutputStream out = null;
        try {
            rawIn = new BufferedInputStream(new FileInputStream(backupFilename));

            String magic = readHeaderLine(rawIn);
            if (!BACKUP_MAGIC.equals(magic)) {
                throw new IOException("Not an Android backup file: " + backupFilename);
            }

            int version;
            try {
                version = Integer.parseInt(readHeaderLine(rawIn));
            } catch (NumberFormatException e) {
                throw new IOException("Invalid backup version", e);
            }
            if (version < 1 || version > MAX_VERSION) {
                throw new IOException("Unsupported backup version: " + version);
            }

            boolean compressed = "1".equals(readHeaderLine(rawIn));

            String encryption = readHeaderLine(rawIn);
            InputStream in;
            if (ENCRYPTION_NONE.equals(encryption)) {
                in = rawIn;
            } else if (ENCRYPTION_AES.equals(encryption)) {
                if (password == null || password.isEmpty()) {
                    throw new IOException("Backup is encrypted, but no password was given");
                }
                in = decryptingStream(rawIn, password);
            } else {
                throw new IOException("Unknown backup encryption: " + encryption);
            }

            if (compressed) {
                in = new InflaterInputStream(in);
            }

            out = new BufferedOutputStream(new FileOutputStream(filename));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
            if (rawIn != null) {
                rawIn.close();
            }
        }
    }

    /**
     * Derives the user key from the password, opens the master key blob with it
     * ([len][master IV][len][master key][len][checksum]) and returns the rest of the stream
     * decrypted with the master key.
     */
    private static InputStream decryptingStream(InputStream rawIn, String password)
            throws IOException {
        byte[] userSalt = hexToBytes(readHeaderLine(rawIn));
        // Master key checksum salt: read to get past it, not used (checksum not verified).
        hexToBytes(readHeaderLine(rawIn));
        int rounds;
        try {
            rounds = Integer.parseInt(readHeaderLine(rawIn));
        } catch (NumberFormatException e) {
            throw new IOException("Invalid PBKDF2 rounds", e);
        }
        byte[] userIv = hexToBytes(readHeaderLine(rawIn));
        byte[] masterKeyBlob = hexToBytes(readHeaderLine(rawIn));

        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), userSalt, rounds,
                    PBKDF2_KEY_SIZE);
            SecretKey userKey = new SecretKeySpec(keyFactory.generateSecret(keySpec).getEncoded(),
                    "AES");

            Cipher blobCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            blobCipher.init(Cipher.DECRYPT_MODE, userKey, new IvParameterSpec(userIv));
            byte[] blob = blobCipher.doFinal(masterKeyBlob);

            DataInputStream blobIn = new DataInputStream(new ByteArrayInputStream(blob));
            byte[] masterIv = new byte[blobIn.readUnsignedByte()];
            blobIn.readFully(masterIv);
            byte[] masterKey = new byte[blobIn.readUnsignedByte()];
            blobIn.readFully(masterKey);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(masterKey, "AES"),
                    new IvParameterSpec(masterIv));
            return new CipherInputStream(rawIn, cipher);
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot decrypt backup (wrong password?)", e);
        }
    }

    /**
     * Reads one '\n'-ended header line byte by byte, so the stream stays at the first byte after
     * it. End of file before any byte gives an empty line.
     */
    private static String readHeaderLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
            if (line.size() > 1024) {
                throw new IOException("Invalid backup header");
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] hexToBytes(String hex) throws IOException {
        if (hex.length() % 2 != 0) {
            throw new IOException("Invalid hex in backup header");
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IOException("Invalid hex in backup header");
            }
            result[i] = (byte) ((hi << 4) | lo);
        }
        return result;
    }
}
