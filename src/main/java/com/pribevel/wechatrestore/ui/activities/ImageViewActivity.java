/*
 * Shows one image file with its modification time, size in KB and pixel dimensions, and covers it
 * with a pay shade unless the user has access. initData reads the path and the recovered flag from
 * the intent and loads the image. onResume decides every time the screen returns whether to lock
 * or unlock it, so access gained elsewhere takes effect on return.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.imageloader.ImageLoader;
import com.pribevel.wechatrestore.ui.views.PayShadeLayer;
import com.pribevel.wechatrestore.utils.MediaUtils;
import com.pribevel.wechatrestore.utils.SessionPrefs;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class ImageViewActivity extends BaseActivity {
    private PhotoView photoView;
    private FrameLayout imageContainer;
    private String imagePath;
    private int imageWidth;
    private int imageHeight;
    private boolean recovered;
    private TextView buttonView;
    private PayShadeLayer shadeLayer;
    private TextView timeText;
    private TextView lengthText;
    private TextView sizeText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_imageview;
    }

    @Override
    protected void initData() {
        super.initData();

        setToolbarTitle("图片浏览").setNavigationIcon(R.drawable.ic_arrow_back_white);

        photoView = (PhotoView) findViewById(R.id.photo_view);
        // Zoom starts off; onResume enables it only for unlocked images.
        photoView.setZoomable(false);
        imageContainer = (FrameLayout) findViewById(R.id.flImgContainer);
        buttonView = (TextView) findViewById(R.id.tvButton);
        shadeLayer = (PayShadeLayer) findViewById(R.id.shaderLayer);

        timeText = (TextView) findViewById(R.id.tvFileTime);
        lengthText = (TextView) findViewById(R.id.tvFileLength);
        sizeText = (TextView) findViewById(R.id.tvFileSize);

        Intent intent = getIntent();

        if (intent != null) {
            imagePath = intent.getStringExtra("imgpath");
            // The key spelling "isRecoverd" must match exactly what the caller puts into the
            // intent.
            recovered = intent.getBooleanExtra("isRecoverd", false);

            // An empty or missing path closes the screen. finish does not end this method, but the
            // else branch skips all file work.
            if (TextUtils.isEmpty(imagePath)) {
                finish();
            } else {
                // The returned array holds the width at index 0 and the height at index 1.
                int[] imgsize = MediaUtils.getImageSize(imagePath);

                imageWidth = imgsize[0];
                imageHeight = imgsize[1];

                File file = new File(imagePath);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                timeText.setText(dateFormat.format(file.lastModified()));

                DecimalFormat df = new DecimalFormat(".##");

                // Bytes are divided by 1000, not 1024. The ".##" pattern keeps at most two
                // decimals and drops a leading zero: 153600 bytes gives "153.6", and 512 bytes
                // gives ".51".
                String imgLength = df.format((float) file.length() / 1000);

                lengthText.setText("文件大小：" + imgLength + "KB");
                sizeText.setText("图片尺寸：" + imageWidth + "*" + imageHeight);

                Uri uri = Uri.fromFile(file);

                ImageLoader.with(this)
                        .load(uri)
                        .fit()
                        .into(photoView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any one of three conditions unlocks the image: it was already recovered, chat viewing is
        // valid, or image recovery is allowed.
        if (recovered || SessionPrefs.isChatViewValid() || SessionPrefs.canRecoverImages()) {
            buttonView.setVisibility(View.GONE);
            shadeLayer.setVisibility(View.GONE);
            imageContainer.setOnTouchListener(null);
            photoView.setZoomable(true);
        } else {
            photoView.setZoomable(false);
            buttonView.setVisibility(View.VISIBLE);
            shadeLayer.setVisibility(View.VISIBLE);
            // While the image is locked, a finger down hides the pay button and lifting the finger
            // shows it again. Returning false leaves the event to the other handlers.
            imageContainer.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        buttonView.setVisibility(View.GONE);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        buttonView.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
            });
        }
    }
}
