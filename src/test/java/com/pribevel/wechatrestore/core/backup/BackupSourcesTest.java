package com.pribevel.wechatrestore.core.backup;

import android.app.Application;

import com.pribevel.wechatrestore.TestSupport;
import com.pribevel.wechatrestore.WeChatFixture;
import com.pribevel.wechatrestore.core.beans.WxData;
import com.pribevel.wechatrestore.core.data.StorageDirs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * RomUtils reads the vendor properties through the getprop command, which no test can steer (and
 * keeps its first answer), so the vendor sources are tested directly; off a phone the factory
 * picks the adb backup source.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupSourcesTest {

    private Application app;
    private File dir;

    @Before
    public void setUp() {
        app = TestSupport.phone();
        dir = new File(StorageDirs.getAppBackupDir());
    }

    @Test
    public void vendorSourcesReadTheirBackupsIntoTheAccountList() throws Exception {
        assertTrue(BackupSourceFactory.create() instanceof FallbackBackupSource);
        assertReadsAccount(new MiuiBackupSource(), "微信(com.tencent.mm).bak");
        assertReadsAccount(new HuaweiBackupSource(), "com.tencent.mm.tar");
        assertReadsAccount(new HuaweiBackupSource(), "com.tencent.mm.zip");
    }

    @Test
    public void wrongKindsOfFileThrowTheMessageTheScanShows() throws Exception {
        File ab = WeChatFixture.writeBackup(new File(dir, "wechat.ab"), TestSupport.IMEI);
        assertRefused(new HuaweiBackupSource(), ab, "不是华为备份文件(.tar 或 .zip)");
        assertRefused(new HuaweiBackupSource(), text("fake.tar"), "不是有效的华为备份文件(.tar)");
        assertRefused(new MiuiBackupSource(), text("fake.bak"), "不是有效的 MIUI 备份文件(.bak)");
        assertRefused(new MiuiBackupSource(), new File(dir, "missing.bak"), "找不到备份文件: " + new File(dir, "missing.bak"));

        // A MIUI header and an adb backup whose content is no tar.
        File noTar = new File(dir, "notar.bak");
        try (OutputStream out = new FileOutputStream(noTar)) {
            out.write("MIUI BACKUP\n2\ncom.tencent.mm\n-1\n0\n".getBytes(StandardCharsets.UTF_8));
            WeChatFixture.writeAb("plain text, no tar".getBytes(StandardCharsets.UTF_8), out);
        }
        assertRefused(new MiuiBackupSource(), noTar, "不是有效的备份文件(adb 备份 .ab)");

        // A Huawei zip that holds no database.
        File zip = new File(dir, "com.tencent.mm.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("apps/com.tencent.mm/sp/system_config_prefs.xml"));
            out.write("<map/>".getBytes(StandardCharsets.UTF_8));
        }
        assertRefused(new HuaweiBackupSource(), zip, "备份文件中没有找到微信聊天数据库");
    }

    private void assertReadsAccount(BackupSource source, String name) throws Exception {
        File backup = WeChatFixture.writeBackup(new File(dir, name), TestSupport.IMEI);
        File folder = source.extractDatabase(backup.getAbsolutePath());
        WxData data = new WxData(app, folder.getAbsolutePath());
        assertEquals(name, WeChatFixture.MY_NICKNAME, data.getUserdatas().get(0).getNickname());
    }

    private File text(String name) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), "just some text".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static void assertRefused(BackupSource source, File file, String message) {
        try {
            source.extractDatabase(file.getAbsolutePath());
            fail(file.getName() + " was taken");
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }
}
