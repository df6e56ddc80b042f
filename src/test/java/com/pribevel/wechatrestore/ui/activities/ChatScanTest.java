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

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatScanTest {

    @Before
    public void setUp() {
        TestSupport.phone();
        AppDataStore.setWxData(null);
    }

    @Test
    public void backupFileIsListedScannedAndItsAccountListed() throws Exception {
        File ab = WeChatFixture.writeBackup(new File(StorageDirs.getTertiaryDir(), "wechat.ab"), TestSupport.IMEI);

        BackupFilesActivity files = Robolectric.buildActivity(BackupFilesActivity.class).setup().get();
        ListView list = files.findViewById(R.id.lvBackupFiles);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && list.getAdapter().getItem(0) != null);
        shadowOf(list).performItemClick(0);
        Intent scan = shadowOf(files).getNextStartedActivity();
        assertEquals(ab.getAbsolutePath(), scan.getStringExtra("bakfilePath"));

        DoScanActivity doScan = Robolectric.buildActivity(DoScanActivity.class, scan).setup().get();
        TestSupport.waitFor(() -> shadowOf(doScan).getNextStartedActivity() != null || doScan.isFinishing());
        assertTrue(doScan.isFinishing());
        assertEquals(WeChatFixture.MY_NICKNAME, AppDataStore.getWxData().getUserdatas().get(0).getNickname());

        WxUserListActivity users = Robolectric.buildActivity(WxUserListActivity.class).setup().get();
        ListView userList = users.findViewById(R.id.lvBackupFiles);
        android.view.View row = userList.getAdapter().getView(0, null, userList);
        assertTrue(((TextView) row.findViewById(R.id.tvBackupFileTitle)).getText().toString().contains(WeChatFixture.MY_NICKNAME));
    }
}
