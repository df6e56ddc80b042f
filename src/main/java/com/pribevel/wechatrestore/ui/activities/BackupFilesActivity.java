package com.pribevel.wechatrestore.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pribevel.wechatrestore.core.data.StorageDirs;
import com.pribevel.wechatrestore.core.finder.FileFinder;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.ActivityLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the backup files found in the MIUI, Huawei and the app's own backup folders. Tapping one
 * opens the scan screen with that file.
 */
public class BackupFilesActivity extends BaseActivity implements FileFinder.FinderListener, AdapterView.OnItemClickListener {

    private ListView backupList;
    private ArrayAdapter<String> fileAdapter;
    private BackupFileFinder finder;

    // Row positions line up with this list; the placeholder row falls outside it.
    private List<File> backupFiles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxuser_list;
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitle("选择备份文件").setNavigationIcon(R.drawable.ic_arrow_back_white);

        backupList = (ListView) findViewById(R.id.lvBackupFiles);
        fileAdapter = new ArrayAdapter<>(this, R.layout.lv_backup_file, R.id.tvBackupFileTitle);
        backupList.setAdapter(fileAdapter);
        backupList.setOnItemClickListener(this);

        showProgress("搜索备份文件", "正在搜索备份文件，请稍候...");

        // The finder searches on background threads and reports back on the main thread.
        finder = new BackupFileFinder();
        finder.setListener(this);
        finder.setSearchDirs(new ArrayList<>(Arrays.asList(
                StorageDirs.getMiuiBackupDir(), StorageDirs.getHuaweiBackupDir(), StorageDirs.getAppBackupDir())));
    }

    @Override
    public void onFileFound(File file, int count) {
        backupFiles.add(file);
        fileAdapter.add(file.getAbsolutePath());
    }

    @Override
    public void onSearchFinished(List<File> files) {
        dismissProgress();

        if (backupFiles.isEmpty()) {
            fileAdapter.add("没有找到备份文件");
        }
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && position < backupFiles.size()) {
            ActivityLauncher.openDoScan(this, backupFiles.get(position).getAbsolutePath());
        } else {
            showToast("没有找到备份文件，请先备份微信数据");
        }
    }

    /**
     * Takes WeChat's backups: names holding com.tencent.mm (Huawei), and .ab / .bak files.
     */
    static class BackupFileFinder extends FileFinder {
        @Override
        public boolean accept(File file) {
            String name = file.getName();
            return name.contains("com.tencent.mm") || name.endsWith(".ab") || name.endsWith(".bak");
        }
    }
}
