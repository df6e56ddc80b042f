/*
 * Shows the images found by a scan in a four-column grid, lets the user select some, and copies
 * the selected files into the recover directory. initData registers with EventBus, builds the
 * adapter, opens a progress dialog and starts the scanner. The scanner's callbacks pass found
 * files to the adapter in batches, and onSearchFinished adds the leftovers and closes the progress
 * dialog. A recovery copies the files on a background thread and then posts RecoverDoneEvent,
 * which the main-thread subscriber uses to close the progress dialog and reset the selection.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.core.data.StorageDirs;
import com.pribevel.wechatrestore.core.backup.BackupSourceFactory;
import com.pribevel.wechatrestore.core.backup.FallbackBackupSource;
import com.pribevel.wechatrestore.core.finder.FileFinder;
import com.pribevel.wechatrestore.core.finder.WeChatImageFinder;
import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.adapters.ImageListAdapter;
import com.pribevel.wechatrestore.utils.ActivityLauncher;
import com.pribevel.wechatrestore.utils.AsyncRunner;
import com.pribevel.wechatrestore.utils.FileUtils;
import com.pribevel.wechatrestore.utils.MediaUtils;
import com.pribevel.wechatrestore.utils.SessionPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageListActivity extends BaseActivity implements FileFinder.FinderListener, ImageListAdapter.OnImageSelectListener {
    private RecyclerView recyclerView;
    private ImageListAdapter adapter;
    private WeChatImageFinder scanner;
    /**
     * Found files waiting to go to the adapter in one batch.
     */
    private List<File> pendingFiles = new ArrayList<>();
    private TextView selectAllButton;
    private TextView recoverButton;
    private TextView selectCountText;
    private TextView recoveredImagesButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_imagelist;
    }

    @Override
    protected void initData() {
        super.initData();

        // Registration has to come before any recovery posts RecoverDoneEvent, or
        // onImageRecoverComplete would never run and the recovery progress dialog would stay open;
        // onDestroy does the matching unregister.
        EventBus.getDefault().register(this);

        setToolbarTitle("全部照片").setNavigationIcon(R.drawable.ic_arrow_back_white);

        selectAllButton = (TextView) findViewById(R.id.tvbtnSelectAll);
        recoverButton = (TextView) findViewById(R.id.tvbtnRecover);
        selectCountText = (TextView) findViewById(R.id.tvSelectCount);
        recoveredImagesButton = (TextView) findViewById(R.id.tvbtnRecoveredImage);

        recyclerView = (RecyclerView) findViewById(R.id.rvImagelist);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        adapter = new ImageListAdapter(false);
        adapter.setOnSelectListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // onSearchFinished closes this dialog once the scan ends.
        showProgress("加载图片", "正在加载图片，请稍候...");

        scanner = new WeChatImageFinder();
        // The listener is set before runSearch so that callbacks raised by the search reach this
        // activity.
        scanner.setListener(this);
        scanner.runSearch();

        selectAllButton.setOnClickListener(view -> onSelectAllClick(view));

        recoverButton.setOnClickListener(view -> onRecoverClick(view));

        recoveredImagesButton.setOnClickListener(view -> ActivityLauncher.openRecoveredImages(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFileFound(File file, int count) {
        pendingFiles.add(file);

        // The buffer goes to the adapter once it holds more than 10 files, so on the 11th. For
        // example, 25 found files give two batches of 11 and leave 3 for onSearchFinished.
        if (pendingFiles.size() > 10) {
            adapter.addFiles(pendingFiles);
            pendingFiles.clear();
        }

        // count comes from the finder and is shown even while the file is still buffered, so the
        // title can run ahead of the grid by up to 10 images.
        setToolbarTitle("全部照片(" + count + "张)");
    }

    @Override
    public void onSearchFinished(List<File> list) {
        // Adds whatever the more-than-10 rule left behind. With no found files nothing is added
        // and only the dialog is closed.
        if (pendingFiles.size() > 0) {
            adapter.addFiles(pendingFiles);
            pendingFiles.clear();
        }

        dismissProgress();
    }

    @Override
    public void onSelectionChanged(boolean selected, int position, File file, int selectedNum) {
        selectCountText.setText("已选择" + selectedNum + "张");
    }

    public void onSelectAllClick(View view) {
        // The button's own label holds the toggle state: 全选 means the next tap selects all, and
        // any other label clears. The match is exact, so changing the label text elsewhere without
        // changing these literals breaks the toggle.
        if (selectAllButton.getText().equals("全选")) {
            adapter.selectAll();
            selectAllButton.setText("全不选");
        } else {
            adapter.clearSelection();
            selectAllButton.setText("全选");
        }
    }

    /**
     * MAIN mode delivers the event on the UI thread even though it is posted from the background
     * worker, so views can be touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageRecoverComplete(RecoverDoneEvent recoverDoneEvent) {
        dismissProgress();

        showToast("恢复成功");

        // Clearing the selection and restoring 全选 keeps the label in step with the toggle rule in
        // onSelectAllClick.
        adapter.clearSelection();
        selectAllButton.setText("全选");
    }

    public void onRecoverClick(View view) {
        // An empty selection stops here with a hint and never opens the progress dialog.
        if (adapter.getSelectedFiles().size() == 0) {
            showToast("请选择要恢复的图片。");

            return;
        }

        // Seconds since the epoch, compared with the cutoff below.
        long nowTime = System.currentTimeMillis() / 1000;

        // Payment checks only apply after this point in time
        if (nowTime > 1547447437) {
            // Which access check applies depends on the source the factory returns. A
            // FallbackBackupSource needs canRecoverImages, and any other source needs
            // isChatExportValid. Failing either opens the matching purchase or service screen and
            // returns before anything is copied.
            if (BackupSourceFactory.create() instanceof FallbackBackupSource) {
                if (!SessionPrefs.canRecoverImages()) {
                    openProduct(ProductTypeEnum.TYPE_IMAGE_RECOVER, false);

                    return;
                }
            } else {
                if (!SessionPrefs.isChatExportValid()) {
                    openServiceChat(false);

                    return;
                }
            }
        }

        showProgress("恢复图片", "正在恢复图片，请稍候...");
        AsyncRunner.runInBackground(() -> {
            for (File f : adapter.getSelectedFiles()) {
                // A random UUID with its dashes removed (32 hex characters) is put in front of the
                // name, so two selected files both named a.jpg get different prefixes and their
                // copies don't overwrite each other.
                String newFileName = UUID.randomUUID().toString().replace("-", "") + f.getName();
                String picPath = StorageDirs.getRecoverDir() + File.separator + newFileName;

                FileUtils.copyFile(f.getAbsolutePath(), picPath);

                // Registers each new copy with the media scanner so it can show up in gallery
                // apps.
                MediaUtils.scanMediaFile(this, picPath);
            }

            // Posted only after the loop, once every selected file has been copied.
            postEvent(new RecoverDoneEvent());
        });
    }

    /**
     * Marker event with no fields; its type alone routes it to onImageRecoverComplete.
     */
    public class RecoverDoneEvent {
    }
}
