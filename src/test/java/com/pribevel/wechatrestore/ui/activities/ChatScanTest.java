/*
 * Robolectric tests for the backup-scan path: BackupFilesActivity lists backup files and sends the
 * picked one's path to DoScanActivity, which unpacks it and stores the account data in
 * AppDataStore. WxUserListActivity then lists the stored accounts. setUp clears AppDataStore so
 * each test starts with no account; a successful scan fills it and a failed one leaves it null,
 * which assertScanStopped checks. Backups come from WeChatFixture.writeBackup keyed by a device
 * id: TestSupport.IMEI matches the simulated phone, any other id does not.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevel.wechatrestore.TestSupport;
import com.pribevel.wechatrestore.WeChatFixture;
import com.pribevel.wechatrestore.core.data.StorageDirs;
import com.pribevel.wechatrestore.ui.AppDataStore;
import com.pribevel.wechatrestore.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatScanTest {

    @Before
    public void setUp() {
        // Prepares the simulated phone and empties the shared account data before each test.
        TestSupport.phone();
        AppDataStore.setWxData(null);
    }

    @Test
    public void backupFileIsListedScannedAndItsAccountListed() throws Exception {
        // Keyed with the phone's own IMEI, so the scan on this device can open the database.
        File ab = WeChatFixture.writeBackup(new File(StorageDirs.getAppBackupDir(), "wechat.ab"), TestSupport.IMEI);

        BackupFilesActivity files = Robolectric.buildActivity(BackupFilesActivity.class).setup().get();
        ListView list = files.findViewById(R.id.lvBackupFiles);
        // The list fills asynchronously; the wait needs the adapter, exactly one item and that
        // item loaded.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && list.getAdapter().getItem(0) != null);
        // Clicking the only row starts the scan screen with the file's absolute path as
        // "bakfilePath".
        shadowOf(list).performItemClick(0);
        Intent scan = shadowOf(files).getNextStartedActivity();
        assertEquals(ab.getAbsolutePath(), scan.getStringExtra("bakfilePath"));

        DoScanActivity doScan = Robolectric.buildActivity(DoScanActivity.class, scan).setup().get();
        // Waits for either outcome so a failing scan does not hang the test; only finishing counts
        // as success.
        TestSupport.waitFor(() -> shadowOf(doScan).getNextStartedActivity() != null || doScan.isFinishing());
        assertTrue(doScan.isFinishing());
        assertEquals(WeChatFixture.MY_NICKNAME, AppDataStore.getWxData().getUserdatas().get(0).getNickname());

        // The account list reuses the lvBackupFiles view id.
        WxUserListActivity users = Robolectric.buildActivity(WxUserListActivity.class).setup().get();
        ListView userList = users.findViewById(R.id.lvBackupFiles);
        // The row is built straight from the adapter with no convert view, so no layout pass is
        // needed.
        android.view.View row = userList.getAdapter().getView(0, null, userList);
        assertTrue(((TextView) row.findViewById(R.id.tvBackupFileTitle)).getText().toString().contains(WeChatFixture.MY_NICKNAME));
    }

    @Test
    public void wrongDeviceIdAndBadFileEndInTheScanError() throws Exception {
        // Keyed for another phone: the backup unpacks, but no key opens the database.
        DoScanActivity doScan = scan(WeChatFixture.writeBackup(
                new File(StorageDirs.getAppBackupDir(), "other.ab"), "350000000000001"));
        // The wrong key surfaces only as a toast, so the test waits for one to appear.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("无法打开微信聊天记录数据库,请在备份所用的手机上恢复", ShadowToast.getTextOfLatestToast());
        assertScanStopped(doScan);

        // A text file renamed .ab is no adb backup: the source's error becomes the progress text.
        File text = new File(StorageDirs.getAppBackupDir(), "notes.ab");
        // Plain text gives a file with the .ab name but not the backup format.
        Files.write(text.toPath(), "hello, not a backup".getBytes(StandardCharsets.UTF_8));
        DoScanActivity bad = scan(text);
        TextView progress = bad.findViewById(R.id.tvProgress);
        // This failure is reported in tvProgress rather than a toast, and the test waits for its
        // prefix before comparing the full two-line message.
        TestSupport.waitFor(() -> progress.getText().toString().startsWith("无法处理文件"));
        assertEquals("无法处理文件.\n不是有效的备份文件(adb 备份 .ab)，或备份密码不正确", progress.getText().toString());
        assertScanStopped(bad);
    }

    @Test
    public void withoutBackupFilesThePlaceholderRowToasts() {
        // With no backup file in the directory, the adapter holds a single placeholder string
        // instead of a file.
        BackupFilesActivity files = Robolectric.buildActivity(BackupFilesActivity.class).setup().get();
        ListView list = files.findViewById(R.id.lvBackupFiles);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("没有找到备份文件", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertEquals("没有找到备份文件，请先备份微信数据", ShadowToast.getTextOfLatestToast());
        // The placeholder row only toasts; no scan screen is started.
        assertNull(shadowOf(files).getNextStartedActivity());
    }

    private static DoScanActivity scan(File backup) {
        // Uses the context from TestSupport.phone() to name DoScanActivity explicitly.
        Intent intent = new Intent(TestSupport.phone(), DoScanActivity.class).putExtra("bakfilePath", backup.getAbsolutePath());
        return Robolectric.buildActivity(DoScanActivity.class, intent).setup().get();
    }

    private static void assertScanStopped(DoScanActivity doScan) {
        // A stopped scan leaves the screen open, starts nothing and stores no account data.
        assertFalse(doScan.isFinishing());
        assertNull(shadowOf(doScan).getNextStartedActivity());
        assertNull(AppDataStore.getWxData());
    }
}
