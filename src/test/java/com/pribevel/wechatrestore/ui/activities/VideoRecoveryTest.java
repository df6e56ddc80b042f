/*
 * Walks video recovery end to end under Robolectric. It writes a WeChat video, a jpg beside it and
 * a camera video, then opens the list screen from both home buttons and checks the counts. In the
 * whole-storage list it opens the viewer with a long press and selects all. Without the video
 * right, recovery is sent to the buy screen. After that right is saved, both files are copied and
 * appear on the recovered screen.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.TestSupport;
import com.pribevel.wechatrestore.core.data.StorageDirs;
import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.http.response.VipInfoData;
import com.pribevel.wechatrestore.ui.Main2Activity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.SessionPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoRecoveryTest {

    @Test
    public void weChatAndWholeStorageVideosAreListedRefusedThenRecoveredAndListed() throws Exception {
        TestSupport.phone();
        File root = Environment.getExternalStorageDirectory();
        File weChat = video(new File(root, "tencent/MicroMsg/0123abcd/video/1709.mp4"), "wechat");
        // A jpg beside the WeChat video; the WeChat count of 1 shows it is not listed as a video.
        video(new File(root, "tencent/MicroMsg/0123abcd/video/1709.jpg"), "thumb");
        File camera = video(new File(root, "DCIM/Camera/VID_01.MP4"), "camera");

        ActivityController<Main2Activity> home = Robolectric.buildActivity(Main2Activity.class).setup();
        Intent weChatMode = click(home, "恢复微信视频");
        home.pause().resume();
        Intent allMode = click(home, "恢复手机全部视频");

        // The WeChat folder holds one video; the whole storage holds it and the camera's.
        listed(weChatMode, 1);
        ActivityController<VideoListActivity> controller = listed(allMode, 2);
        VideoListActivity list = controller.get();
        RecyclerView grid = list.findViewById(R.id.rvImagelist);

        // In a list that selects, a long press opens the viewer instead of selecting.
        grid.getChildAt(0).performLongClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        // Before any recovery, the viewer shows its shader layer.
        assertEquals(View.VISIBLE, viewer(view).findViewById(R.id.shaderLayer).getVisibility());

        TextView selectAll = list.findViewById(R.id.tvbtnSelectAll);
        selectAll.performClick();
        assertEquals("全不选", selectAll.getText().toString());

        View recover = list.findViewById(R.id.tvbtnRecover);
        // Without the video right, the recover button only starts BuyVipActivity for the
        // video-recovery product, and no file is copied.
        recover.performClick();
        Intent buy = shadowOf(list).getNextStartedActivity();
        assertEquals(BuyVipActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(ProductTypeEnum.TYPE_VIDEO_RECOVER.getTypeno(), buy.getIntExtra("producttypeno", 0));
        assertEquals(0, new File(StorageDirs.getVideoRecoverDir()).list().length);

        // Grants only the video right, which is all the second tap needs.
        SessionPrefs.saveVipInfo(new VipInfoData().setCanRecoverVideo(true));
        controller.pause().resume();
        recover.performClick();
        TestSupport.waitFor(() -> "恢复成功".equals(ShadowToast.getTextOfLatestToast()));
        ImageRecoveryTest.assertCopies(StorageDirs.getVideoRecoverDir(), weChat, camera);
        // A new viewer built from the same intent no longer shows the shader layer once the file
        // is recovered.
        assertEquals(View.GONE, viewer(view).findViewById(R.id.shaderLayer).getVisibility());

        list.findViewById(R.id.tvbtnRecoveredImage).performClick();
        Intent recovered = shadowOf(list).getNextStartedActivity();
        // Builds the recovered screen from the intent the button started, waits for its dialog to
        // close, and then expects both copies to be listed.
        RecoveredVideoActivity done = Robolectric.buildActivity(RecoveredVideoActivity.class, recovered).setup().get();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ((RecyclerView) done.findViewById(R.id.rvImagelist)).getAdapter().getItemCount());
    }

    private static File video(File file, String content) throws Exception {
        file.getParentFile().mkdirs();
        // Each file starts with an MP4 ftyp header followed by the given word, so the files differ
        // in content.
        return Files.write(file.toPath(), ("\0\0\0\u0018ftypmp42" + content).getBytes()).toFile();
    }

    private static Intent click(ActivityController<Main2Activity> home, String word) {
        ArrayList<View> found = new ArrayList<>();
        // Matches every view whose text contains the word, and the first match is clicked.
        home.get().getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The click's intent is returned unlaunched, so the test builds the target activity
        // itself.
        return shadowOf(home.get()).getNextStartedActivity();
    }

    /**
     * Opens the list screen with the intent and waits for its search to end.
     */
    private static ActivityController<VideoListActivity> listed(Intent intent, int count) {
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class, intent).setup();
        // The latest dialog is taken as the one shown during the search, and waitFor returns once
        // it is hidden.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView grid = controller.get().findViewById(R.id.rvImagelist);
        assertEquals(count, grid.getAdapter().getItemCount());
        return controller;
    }

    /**
     * Each call builds a new viewer, so what it shows reflects the intent and the files at that
     * moment.
     */
    private static android.app.Activity viewer(Intent intent) {
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }
}
