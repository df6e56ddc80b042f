/*
 * Plays one local video file in the JZ player and shows its modification time and size. A shade
 * layer covers the player unless the file is already recovered or the session allows video
 * recovery. The path and the recovered flag come from intent extras in initData; onResume starts
 * playback and applies or removes the shade each time the screen returns. The player is released
 * in onPause, and all players are released in onDestroy.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.views.PayShadeLayer;
import com.pribevel.wechatrestore.utils.SessionPrefs;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class VideoViewActivity extends BaseActivity {

    private FrameLayout touchContainer;
    private PayShadeLayer shadeLayer;
    private JZVideoPlayer videoPlayer;
    private String filePath;
    private TextView fileTimeText, fileLengthText, buttonText;
    private boolean isRecovered;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videoview;
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitle("视频预览").setNavigationIcon(R.drawable.ic_arrow_back_white);
        videoPlayer = (JZVideoPlayer) findViewById(R.id.video_view);
        touchContainer = (FrameLayout) findViewById(R.id.flImgContainer);
        buttonText = (TextView) findViewById(R.id.tvButton);
        shadeLayer = (PayShadeLayer) findViewById(R.id.shaderLayer);
        fileTimeText = (TextView) findViewById(R.id.tvFileTime);
        fileLengthText = (TextView) findViewById(R.id.tvFileLength);
        Intent intent = getIntent();
        if (intent != null) {
            // The sender must supply the "filepath" extra, because a null path makes the File
            // constructor below throw.
            filePath = intent.getStringExtra("filepath");
            // The extra key is spelled "isRecoverd", and the sender must use the same spelling.
            isRecovered = intent.getBooleanExtra("isRecoverd", false);
            File file = new File(filePath);
            // Update UI
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            fileTimeText.setText(format.format(file.lastModified()));
            // Sizes use decimal units of 1000: 2,500,000 bytes gives 2500 KB, which is over 1000
            // and becomes 2.5 MB.
            float length = file.length() / 1000F;
            String unit = "KB";
            if (length > 1000) {
                length = length / 1000;
                unit = "MB";
            }
            // ".##" prints at most two decimals and no leading zero, so a 512-byte file shows as
            // ".51KB".
            DecimalFormat df = new DecimalFormat(".##");
            fileLengthText.setText("文件大小：" + df.format(length) + unit);

            Uri.fromFile(file);
            videoPlayer.setUp(file.getAbsolutePath(), JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Simulates a tap on the player's start button, so playback begins on every resume after
        // onPause has released the player.
        videoPlayer.startButton.performClick();
        // This check runs again on every resume, so a recovery purchase made on another screen
        // removes the shade when the user comes back.
        if (isRecovered || SessionPrefs.canRecoverVideos()) {
            shadeLayer.setVisibility(View.GONE);
            touchContainer.setOnTouchListener(null);
        } else {
            shadeLayer.setVisibility(View.VISIBLE);
            touchContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only hides the button text while a finger is down and shows it again on
                    // release. Returning false lets the touch continue to the views underneath.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        buttonText.setVisibility(View.GONE);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        buttonText.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        JZVideoPlayer.backPress();
    }
}
