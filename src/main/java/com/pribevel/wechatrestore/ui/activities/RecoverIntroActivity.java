/*
 * The entry screen for recovery. It lists the steps from the op_instructions array and offers two
 * buttons: one opens the backup tutorial for the current backup source, the other opens
 * BackupFilesActivity. The options menu adds an item that opens the default VIP purchase screen,
 * and goFAQClick opens the FAQ page in a web view.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevel.wechatrestore.core.data.StorageDirs;
import com.pribevel.wechatrestore.core.backup.BackupSourceFactory;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.ActivityLauncher;
import com.pribevel.wechatrestore.utils.AppMetaUtils;

public class RecoverIntroActivity extends BaseActivity {
    private TextView startBackupButton;
    private TextView scanBackupButton;
    private ListView instructionList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recover_intro;
    }

    @Override
    protected void initData() {
        setToolbarTitle(AppMetaUtils.getAppName()).setNavigationIcon(R.drawable.ic_arrow_back_white);

        startBackupButton = (TextView) findViewById(R.id.tvbtnStartBackup);
        scanBackupButton = (TextView) findViewById(R.id.tvbtnScanBackupFiles);

        instructionList = (ListView) findViewById(R.id.lvOpInstruction);
        String[] datas = getResources().getStringArray(R.array.op_instructions);
        // Each row inflates lv_opinstruction and puts its string into the tvOpInstruction view
        // inside it.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.lv_opinstruction, R.id.tvOpInstruction, datas);
        instructionList.setAdapter(adapter);

        startBackupButton.setOnClickListener(view -> openBackupTutorial());

        scanBackupButton.setOnClickListener(view -> openBackupFiles());
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zixun, menu);

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_payzixun) {
            // Only the menu_payzixun item is handled here; every item still goes on to the
            // superclass.
            ActivityLauncher.openBuyVipDefault(this);
        }

        return super.onOptionsItemSelected(menuItem);
    }

    public void openBackupFiles() {
        openActivity(BackupFilesActivity.class);
    }

    public void openBackupTutorial() {
        // The help page comes from whichever source BackupSourceFactory returns, the same choice
        // that decides the payment check in ImageListActivity.
        ActivityLauncher.openBackupHelp(this, "备份教程", BackupSourceFactory.create().getHelpPage());
    }

    public void goFAQClick(View view) {
        // The page title is the app name followed by 常见问题 (common questions).
        ActivityLauncher.openWebView(this, AppMetaUtils.getAppName() + " 常见问题", StorageDirs.getFaqUrl());
    }
}
