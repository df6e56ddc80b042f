/*
 * Turns a backup file, given by the "bakfilePath" extra, into loaded chat data while a scan
 * animation plays. A background task extracts the database through BackupSourceFactory, builds a
 * WxData from it and stores it in AppDataStore, and reports back only through handler messages.
 * onMessage shows progress text for code 333, opens the user list and closes this screen for 605,
 * and shows an error toast for 838. The animations run from initData until onStop.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.skyfishjy.library.RippleBackground;
import com.pribevel.wechatrestore.core.backup.BackupSourceFactory;
import com.pribevel.wechatrestore.core.beans.WxData;
import com.pribevel.wechatrestore.ui.AppDataStore;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.ActivityLauncher;
import com.pribevel.wechatrestore.utils.AsyncRunner;

import java.io.File;

public class DoScanActivity extends BaseActivity {

    private RippleBackground rippleView;
    private ImageView centerImageView;
    private Animation scanAnimation;

    private String bakFilePath;
    private TextView progressView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doscan;
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitle("扫描数据").setNavigationIcon(R.drawable.ic_arrow_back_white);

        // An empty or missing path closes the screen before any view or task is set up.
        bakFilePath = getIntent().getStringExtra("bakfilePath");
        if (TextUtils.isEmpty(bakFilePath)) {
            finish();
            return;
        }

        rippleView = (RippleBackground) findViewById(R.id.content);
        centerImageView = (ImageView) findViewById(R.id.centerImage);
        progressView = (TextView) findViewById(R.id.tvProgress);

        rippleView.startRippleAnimation();

        // 获取并加载动画
        scanAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scan);
        LinearInterpolator lin = new LinearInterpolator();
        // 设置插值器，这里是线性变化速度
        scanAnimation.setInterpolator(lin);
        centerImageView.startAnimation(scanAnimation);

        // Extraction and scanning run off the main thread. Their results come back only as handler
        // messages, handled in onMessage.
        AsyncRunner.runInBackground(() -> {
            processBackupFile(bakFilePath);
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        rippleView.stopRippleAnimation();
        scanAnimation.cancel();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 333:
                showProgress((String) msg.obj);
                break;

            case 605:
                ActivityLauncher.openUserList(this);
                finish();
                break;

            case 838:
                showToast((String) msg.obj);
                break;

        }
    }

    /**
     * Runs on a background thread and touches no views; each step sends a message instead. An
     * extraction error or a missing file only changes the progress text and leaves the user on
     * this screen, while an error while building WxData is shown as a toast.
     */
    public void processBackupFile(String bakfilePath) {
        sendMessage(333, 0, 0, "正在处理备份文件,请稍候...");
        File file;
        try {
            file = BackupSourceFactory.create().extractDatabase(bakfilePath);
        } catch (Exception e) {
            sendMessage(333, 0, 0, "无法处理文件.\n" + e.getMessage());
            return;
        }
        if (file == null || !file.exists()) {
            sendMessage(333, 0, 0, "无法处理文件");
        } else {
            // With no application context nothing more is sent, so the screen keeps its last
            // progress text.
            Context applicationContext = this.getApplicationContext();
            if (applicationContext != null) {
                sendMessage(333, 0, 0, "正在扫描数据,请稍候...");
                try {
                    // The data is stored before 605 is sent, so the user list opened in onMessage
                    // can find it.
                    AppDataStore.setWxData(new WxData(applicationContext, file.getAbsolutePath()));
                    sendMessage(605, 0, 0, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(838, 0, 0, e.getMessage());
                }

            }
        }
    }

    /**
     * Called from onMessage on the main thread; it only sets the text label and opens no dialog.
     */
    public void showProgress(String msg) {
        progressView.setText(msg);
    }
}
