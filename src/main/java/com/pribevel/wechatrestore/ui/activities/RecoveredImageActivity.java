/*
 * Lists the images found in the recover directory, where ImageListActivity puts its copies, in a
 * four-column grid. An ImageFinder with this activity as its listener is given that directory.
 * Each found file goes straight to the adapter, the title shows the running count, and the
 * progress dialog closes when the search finishes. The adapter is built with true, where
 * ImageListActivity passes false, and selection changes are ignored here.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pribevel.wechatrestore.core.data.StorageDirs;
import com.pribevel.wechatrestore.core.finder.FileFinder;
import com.pribevel.wechatrestore.core.finder.ImageFinder;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.adapters.ImageListAdapter;

import java.io.File;
import java.util.List;

public class RecoveredImageActivity extends BaseActivity implements FileFinder.FinderListener, ImageListAdapter.OnImageSelectListener {
    private ImageFinder imageLoader;
    private RecyclerView recyclerView;
    private ImageListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recovered_images;
    }

    @Override
    protected void initData() {
        super.initData();

        setToolbarTitle("已恢复照片").setNavigationIcon(R.drawable.ic_arrow_back_white);

        recyclerView = (RecyclerView) findViewById(R.id.rvImagelist);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        adapter = new ImageListAdapter(true);
        adapter.setOnSelectListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        showProgress("加载图片", "正在加载图片，请稍候...");

        imageLoader = new ImageFinder();
        imageLoader.setListener(this);

        // The same directory ImageListActivity copies into, so files recovered there appear in
        // this list.
        String recoverDir = StorageDirs.getRecoverDir();

        imageLoader.addSearchDir(recoverDir);
    }

    @Override
    public void onFileFound(File file, int count) {
        // Files are added one at a time, without the batching ImageListActivity uses.
        adapter.addFile(file);

        setToolbarTitle("已恢复照片(" + count + "张)");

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
