/*
 * Scans for video files, streams each find into a three-column grid and copies the selected ones
 * into the recovery folder. initData picks VideoFinder when the launch intent's "EXTRA_SCAN_ALL"
 * extra equals that same string, ignoring case, and WeChatVideoFinder otherwise, then starts the
 * search with this screen as listener. Each found file goes to the adapter as it arrives, the
 * toolbar title shows the running count, and the progress dialog closes when the search ends.
 * Copying runs in the background and reports back through an EventBus event handled on the main
 * thread; the screen is registered from initData until onDestroy.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.core.data.StorageDirs;
import com.pribevel.wechatrestore.core.finder.FileFinder;
import com.pribevel.wechatrestore.core.finder.VideoFinder;
import com.pribevel.wechatrestore.core.finder.WeChatVideoFinder;
import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.adapters.VideoListAdapter;
import com.pribevel.wechatrestore.utils.ActivityLauncher;
import com.pribevel.wechatrestore.utils.AsyncRunner;
import com.pribevel.wechatrestore.utils.FileUtils;
import com.pribevel.wechatrestore.utils.SessionPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListActivity extends BaseActivity implements FileFinder.FinderListener, VideoListAdapter.OnVideoSelectListener {

    private RecyclerView videoList;
    private TextView selectAllButton, recoverButton, selectCountText, recoveredVideosButton;

    private VideoListAdapter adapter;
    private VideoFinder scanner;
    private List<File> videoFiles = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_videolist;
    }

    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        setToolbarTitle("全部视频").setNavigationIcon(R.drawable.ic_arrow_back_white);
        selectAllButton = (TextView) findViewById(R.id.tvbtnSelectAll);
        recoverButton = (TextView) findViewById(R.id.tvbtnRecover);
        selectCountText = (TextView) findViewById(R.id.tvSelectCount);
        recoveredVideosButton = (TextView) findViewById(R.id.tvbtnRecoveredImage);
        videoList = (RecyclerView) findViewById(R.id.rvImagelist);
        videoList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new VideoListAdapter(false);
        adapter.setOnSelectListener(this);
        videoList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // This dialog is dismissed in onSearchFinished once the finder reports the end of the
        // scan.
        showProgress("加载视频", "正在加载视频，请稍候...");

        if (getIntent() != null && getIntent().getExtras() != null) {
            // The extra's key and its expected value are the same string. Any other value, a
            // missing extra or no extras at all fall back to the WeChat-only finder.
            if ("EXTRA_SCAN_ALL".equalsIgnoreCase(getIntent().getExtras().getString("EXTRA_SCAN_ALL"))) {
                // Scan all
                scanner = new VideoFinder();
            } else {
                scanner = new WeChatVideoFinder();
            }
        } else {
            scanner = new WeChatVideoFinder();
        }
        scanner.setListener(this);
        scanner.runSearch();
        selectAllButton.setOnClickListener(v -> onSelectAllClick(v));
        recoverButton.setOnClickListener(v -> onRecoverClick(v));
        recoveredVideosButton.setOnClickListener(v -> ActivityLauncher.openRecoveredVideos(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFileFound(File file, int foundFilesCount) {
        adapter.addFile(file);
        setToolbarTitle("全部视频(" +  foundFilesCount + "个)");
    }

    @Override
    public void onSearchFinished(List<File> foundFiles) {
        dismissProgress();
    }

    @Override
    public void onSelectionChanged(boolean isSelected, int position, File file, int selectedCount) {
        selectCountText.setText("已选择" + selectedCount + "个");
    }


    /**
     * The button's own label holds the toggle state. While it shows the select-all text, a click
     * selects everything and switches the label to select-none; otherwise it clears the selection
     * and switches back.
     */
    public void onSelectAllClick(View view) {
        if (selectAllButton.getText().equals("全选")) {
            adapter.selectAll();
            selectAllButton.setText("全不选");
        } else {
            adapter.clearSelection();
            selectAllButton.setText("全选");
        }
    }

    /**
     * Runs on the main thread after the background copy. Clearing the selection and resetting the
     * label keeps the toggle in step with the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoRecoverComplete(RecoverCompleteEvent event) {
        dismissProgress();
        showToast("恢复成功");
        adapter.clearSelection();
        selectAllButton.setText("全选");
    }

    public void onRecoverClick(View view) {
        if (adapter.getSelectedFiles().size() == 0) {
            showToast("请选择要恢复的视频。");
        } else {
            final long now = System.currentTimeMillis() / 1000;
            // Copying is allowed while the current Unix time in seconds is at or before the fixed
            // cutoff, or whenever the session grants video recovery; otherwise the purchase screen
            // for video recovery opens.
            if ((now <= 1547447437 || SessionPrefs.canRecoverVideos())) {
                showProgress("恢复视频", "正在恢复视频，请稍候...");
                AsyncRunner.runInBackground(() -> {
                    // The selection is read on the background thread at the moment the loop runs.
                    for (File src : adapter.getSelectedFiles()) {
                        // A 32-character hex prefix (a random UUID without dashes) keeps target
                        // names from colliding when two sources share a name or the same file is
                        // recovered twice: "a.mp4" becomes "<32 hex chars>a.mp4".
                        String uuid = UUID.randomUUID().toString().replace("-", "");
                        String target = StorageDirs.getVideoRecoverDir() + File.separator + uuid + src.getName();
                        FileUtils.copyFile(src.getAbsolutePath(), target);
                    }
                    postEvent(new RecoverCompleteEvent());
                });
            } else {
                openProduct(ProductTypeEnum.TYPE_VIDEO_RECOVER, false);
            }
        }
    }

    /**
     * An empty marker event: its arrival only signals that the copy loop has finished.
     */
    public class RecoverCompleteEvent {
    }

}
