/*
 * Checks that WxData refuses a backup folder whose chat database or account prefs are missing or
 * unreadable, and that it fails with the exact message the scan screen shows. It also checks that
 * a database written for a fixed id still opens on the test phone. Each case builds a fresh
 * fixture in its own temporary folder through appData, then breaks one part of it before
 * constructing WxData.
 */
package com.pribevel.wechatrestore.core.beans;

import android.app.Application;

import com.pribevel.wechatrestore.TestSupport;
import com.pribevel.wechatrestore.WeChatFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class WxDataTest {

    private static final String PREFS = "apps/com.tencent.mm/sp/system_config_prefs.xml";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void missingDatabaseOrUinThrowsTheMessageTheScanShows() throws Exception {
        Application app = TestSupport.phone();
        File noDb = appData(TestSupport.IMEI);
        // Deletes every .db file at any depth, so that only the database is gone and the prefs
        // file stays.
        for (File db : org.apache.commons.io.FileUtils.listFiles(noDb, new String[]{"db"}, true)) {
            db.delete();
        }
        assertRefused(app, noDb, "备份中没有找到微信聊天记录数据库");

        File noPrefs = appData(TestSupport.IMEI);
        // Only the prefs file goes here while the database stays, so the second message is the one
        // tested.
        new File(noPrefs, PREFS).delete();
        assertRefused(app, noPrefs, "备份中没有找到微信帐号信息");

        File badPrefs = appData(TestSupport.IMEI);
        // The file exists but is cut off mid-tag; an unparsable prefs file must give the same
        // message as a missing one.
        Files.write(new File(badPrefs, PREFS).toPath(), "<map><int name=".getBytes(StandardCharsets.UTF_8));
        assertRefused(app, badPrefs, "备份中没有找到微信帐号信息");
    }

    @Test
    public void databaseKeyedWithWeChatsDefaultIdOpensOnAnyPhone() throws Exception {
        WxData data = new WxData(TestSupport.phone(), appData("1234567890ABCDEF").getAbsolutePath());
        assertEquals(WeChatFixture.MY_NICKNAME, data.getUserdatas().get(0).getNickname());
    }

    private File appData(String imei) throws Exception {
        File root = tmp.newFolder();
        WeChatFixture.writeAppData(root, imei);
        return root;
    }

    /**
     * fail throws an AssertionError, which is not an Exception, so an accepted folder escapes the
     * catch and fails the test.
     */
    private static void assertRefused(Application app, File folder, String message) {
        try {
            new WxData(app, folder.getAbsolutePath());
            fail("read " + folder);
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }
}
