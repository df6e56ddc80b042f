/*
 * Home screen that routes button taps to the recovery, VIP and settings screens and shows a
 * rotating notice of recent recovery records. Each resume fetches the records off the main thread,
 * and the result is posted back through noticeHandler. showNextNotice then shows one record every
 * five seconds, cycling through the list. Pausing, stopping or destroying the screen clears
 * noticeHandler, which ends the rotation.
 */
package com.pribevel.wechatrestore.ui;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.http.RecoverApi;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.RecoverHistoryData;
import com.pribevel.wechatrestore.ui.activities.ImageListActivity;
import com.pribevel.wechatrestore.ui.activities.RecoverIntroActivity;
import com.pribevel.wechatrestore.ui.activities.SettingActivity;
import com.pribevel.wechatrestore.ui.activities.VideoListActivity;
import com.pribevel.wechatrestore.utils.ActivityLauncher;
import com.pribevel.wechatrestore.utils.AppMetaUtils;
import com.pribevel.wechatrestore.utils.AsyncRunner;

import java.util.ArrayList;
import java.util.List;

public class Main2Activity extends BaseActivity {

    private TextView noticeView;

    /**
     * Each successful load replaces this list on the background thread, and showNextNotice reads
     * it on the main thread; it starts empty, so nothing rotates before the first load.
     */
    private List<RecoverHistoryData> recoverHistory = new ArrayList<>();

    /**
     * Keeps counting across reloads; showNextNotice reduces it modulo the current list size.
     */
    private int noticeIndex = 0;
    /**
     * Created in initData on the main thread, so its callbacks run there; it carries only the
     * notice posts that the lifecycle methods clear.
     */
    private Handler noticeHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main2;
    }

    @Override
    protected void initData() {
        super.initData();
        noticeHandler = new Handler();
        // Runtime permission requests exist only from API 23 (M); older versions grant permissions
        // at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET,
            };
            requestPermissions(permissions, 0);
        }

        setToolbarTitle(AppMetaUtils.getAppName());
        noticeView = (TextView) findViewById(R.id.tvNotice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the screen refreshes the notice list.
        loadRecoverHistory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the queued posts here stops the five-second chain while the screen is not in
        // front.
        noticeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        noticeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        noticeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_setting:
                this.openActivity(SettingActivity.class);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void recoverMessageClick(View view) {
        this.openActivity(RecoverIntroActivity.class);
    }

    public void recoverImageClick(View view) {
        this.openActivity(ImageListActivity.class);
    }

    public void recoverVideoClick(View view) {
        this.openActivity(VideoListActivity.class);
    }

    public void recoverVideoClickAll(View view) {
        Bundle bundle = new Bundle();
        // Key and value are the same string; this variant differs from recoverVideoClick only by
        // this extra.
        bundle.putString("EXTRA_SCAN_ALL", "EXTRA_SCAN_ALL");
        this.openActivity(VideoListActivity.class, bundle);
    }

    public void kefuClick(View view) {
        showTwoButtonDialog("温馨提示", "为节省您的时间，我们提供付费咨询服务",
                "支付并咨询", (dialog, which) -> {
                    ActivityLauncher.openBuyVipDefault(Main2Activity.this);
                }, "取消", (dialog, which) -> {
                    dismissDialog();
                }, false);
    }

    public void vipClick(View view) {
        this.openServiceChat(false);
    }

    public void loadRecoverHistory() {
        // The request runs off the main thread, and only the view update is posted back through
        // noticeHandler. A failed response leaves the previous list and starts no rotation. An answer
        // that arrives while the screen is not in front starts none either (the next resume
        // loads again), and each answer replaces the running rotation.
        AsyncRunner.runInBackground(() -> {
            DataResponse<List<RecoverHistoryData>> resp = RecoverApi.recoverHistory();
            if (resp.isOk()) {
                recoverHistory = resp.getData();
                noticeHandler.post(() -> {
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        noticeHandler.removeCallbacksAndMessages(null);
                        showNextNotice();
                    }
                });
            }
        });
    }

    public void showNextNotice() {
        if (recoverHistory.size() == 0) {
            return;
        }
        // Example: noticeIndex 7 with 3 records shows index 1, and a shorter list after a reload
        // still yields a valid index.
        int curIdx = noticeIndex % recoverHistory.size();
        RecoverHistoryData recoverHistoryData = recoverHistory.get(curIdx);
        long diffTime = System.currentTimeMillis() - recoverHistoryData.getTime();
        // getTime is treated as epoch milliseconds; each unit is a whole-number floor of the same
        // difference, and the int product 86,400,000 fits without overflow.
        long days = diffTime / (1000 * 60 * 60 * 24);
        long hours = diffTime / (1000 * 60 * 60);
        long minutes = diffTime / (1000 * 60);
        // The largest nonzero unit wins: 5,400,000 ms gives days 0 and hours 1, so the text is
        // 1小时前; anything under a minute, or a time in the future, shows 1分钟前.
        String diff = days > 0 ? days + "天前" :
                (hours > 0 ? hours + "小时前" :
                        (minutes > 0 ? minutes + "分钟前" :
                                1 + "分钟前"));
        noticeView.setText(recoverHistoryData.getContactPhone() + "  " + recoverHistoryData.getRecoverDesc() + "  " + diff);
        noticeIndex++;
        // Each call schedules the next one, so only the noticeHandler callback removal in onPause,
        // onStop and onDestroy, or an empty list, ends the chain.
        noticeHandler.postDelayed(() -> showNextNotice(), 5000);
    }

}
