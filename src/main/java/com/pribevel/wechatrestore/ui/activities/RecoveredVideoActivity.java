/*
 * Lists the videos found in the directory given by StorageDirs.getVideoRecoverDir, in a
 * four-column grid. A VideoFinder with this activity as its listener is given that directory. Each
 * found file goes straight to the adapter, the title shows the running count, and the progress
 * dialog closes when the search finishes. The adapter is built with true, as in
 * RecoveredImageActivity, and selection changes are ignored.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pribevel.wechatrestore.core.data.StorageDirs;
import com.pribevel.wechatrestore.core.finder.FileFinder;
import com.pribevel.wechatrestore.core.finder.VideoFinder;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.adapters.VideoListAdapter;

import java.io.File;
import java.util.List;

public class RecoveredVideoActivity extends BaseActivity implements FileFinder.FinderListener, VideoListAdapter.OnVideoSelectListener {
    private VideoFinder videoLoader;
    private RecyclerView recyclerView;
    private VideoListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recovered_videos;
    }

    @Override
    protected void initData() {
        super.initData();

        setToolbarTitle("已恢复视频").setNavigationIcon(R.drawable.ic_arrow_back_white);

        recyclerView = (RecyclerView) findViewById(R.id.rvImagelist);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        adapter = new VideoListAdapter(true);
        adapter.setOnSelectListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        showProgress("加载视频", "正在加载视频，请稍候...");

        videoLoader = new VideoFinder();
        videoLoader.setListener(this);

        // A separate directory from the one used for recovered images, so the two lists don't mix.
        String recoverDir = StorageDirs.getVideoRecoverDir();

        videoLoader.addSearchDir(recoverDir);
    }

    @Override
    public void onFileFound(File file, int count) {
        // Each file is added as soon as the finder reports it; count is the finder's running
        // total.
        adapter.addFile(file);

        setToolbarTitle("已恢复视频(" + count + "个)");
    }

    @Override
    public void onSearchFinished(List<File> list) {
        // Closes the progress dialog opened in initData.
        dismissProgress();
    }

    @Override
    public void onSelectionChanged(boolean selected, int position, File file, int selectedNum) {

    }
}
