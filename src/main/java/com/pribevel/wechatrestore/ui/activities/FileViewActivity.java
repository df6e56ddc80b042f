/*
 * Shows one file, given by the "filepath" extra, with its name and icon, and offers buttons to
 * view it, copy it into the recovery folder, or open that folder. Viewing needs chat viewing to be
 * valid and copying needs chat export to be valid in SessionPrefs; otherwise the VIP prompt opens.
 * The copy runs in the background and reports where it went through a FileRecoverEvent on the
 * default EventBus. The main-thread subscriber then closes the progress dialog and shows that path
 * in a toast. Registration starts in initData and ends in onDestroy.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.core.data.StorageDirs;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.ActivityLauncher;
import com.pribevel.wechatrestore.utils.AsyncRunner;
import com.pribevel.wechatrestore.utils.FileOpener;
import com.pribevel.wechatrestore.utils.FileUtils;
import com.pribevel.wechatrestore.utils.SessionPrefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileViewActivity extends BaseActivity {

    private String filePath;
    private View iconView;
    private TextView nameView;
    private TextView viewButton;
    private TextView recoverButton;
    private TextView openDirButton;

    /**
     * Carries the copy's destination path from the background task to onFileRecoverComplete.
     */
    public class FileRecoverEvent {

        public final String fileRecoverPath;

        public FileRecoverEvent(String filePath) {
            this.fileRecoverPath = filePath;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_view;
    }

    @Override
    protected void initData() {
        super.initData();

        setToolbarTitle("查看文件").setNavigationIcon(R.drawable.ic_arrow_back_white);
        EventBus.getDefault().register(this);

        iconView = findViewById(R.id.vFileIcon);
        nameView = (TextView) findViewById(R.id.tvFileName);
        viewButton = (TextView) findViewById(R.id.tvbtnViewFile);
        recoverButton = (TextView) findViewById(R.id.tvbtnRecoverFile);
        openDirButton = (TextView) findViewById(R.id.tvbtnOpenFileRecoverDir);

        Intent intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra("filepath");
            // Needs the extra, since new File throws NullPointerException on a null path.
            File file = new File(filePath);
            nameView.setText(file.getName());
            iconView.setBackgroundResource(FileUtils.getFileIconRes(filePath));
        }
        recoverButton.setOnClickListener(view -> {
            if (!SessionPrefs.isChatExportValid()) {
                ActivityLauncher.showVipPrompt(this);
                return;
            }
            File file2 = new File(filePath);
            // Checked on the main thread before the dialog opens; a missing file only shows a
            // toast and nothing is copied.
            if (!file2.exists()) {
                showToast("无法恢复文件。文件不存在或者已被彻底删除。");
                return;
            }
            showProgress("请稍候", "正在恢复文件，请稍候...");
            AsyncRunner.runInBackground(() -> {
                File file = new File(filePath);
                String fileName = file.getName();
                // A millisecond timestamp goes before the last dot, so repeated copies get
                // distinct names: "x.tar.gz" becomes "x.tar_<timestamp>.gz", and a name with no
                // dot gets the suffix at its end.
                String timeStr = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
                int idx = fileName.lastIndexOf(".");
                if (idx == -1) {
                    fileName = fileName + "_" + timeStr;
                } else {
                    fileName = fileName.substring(0, idx) + "_" + timeStr + fileName.substring(idx);
                }

                String destFilePath = StorageDirs.getRecoverDir() + File.separator + fileName;
                FileUtils.copyFile(filePath, destFilePath);
                // Posted once copyFile returns; onFileRecoverComplete then closes the dialog on
                // the main thread.
                postEvent(new FileRecoverEvent(destFilePath));

            });
        });
        viewButton.setOnClickListener(view -> {
            if (!SessionPrefs.isChatViewValid()) {
                ActivityLauncher.showVipPrompt(this);
                return;
            }

            File file2 = new File(filePath);
            if (!file2.exists()) {
                showToast("无法打开文件。文件不存在或者已被彻底删除。");
                return;
            }

            // A null intent means no way to open this file was found, so only a toast is shown.
            Intent openFileIntent = FileOpener.getOpenFileIntent(filePath);
            if (openFileIntent == null) {
                showToast("无法打开文件");
                return;
            }
            // Only the first tap opens the file; navigating keeps later taps from starting
            // another viewer.
            if (!navigating.getAndSet(true)) {
                startActivity(openFileIntent);
            }

        });
        // Opens the recovery folder with no membership check.
        openDirButton.setOnClickListener(view -> FileOpener.openDirectory(this, StorageDirs.getRecoverDir()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileRecoverComplete(FileRecoverEvent event) {
        dismissProgress();
        showToast("文件已恢复至：" + event.fileRecoverPath);
    }
}
