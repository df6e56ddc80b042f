/*
 * A Robolectric test for image recovery. ImageListActivity searches a user folder in external
 * storage for pictures, shows them in a grid, selects all and copies them into
 * StorageDirs.getRecoverDir once image-recovery rights are saved. The viewer intent taken from a
 * long press is reused after the rights change to show the pay shade gone. RecoveredImageActivity
 * lists the copies. awaitSearch and assertCopies are the shared checks; assertCopies is
 * package-visible, so other tests in this package can call it.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.TestSupport;
import com.pribevel.wechatrestore.core.data.StorageDirs;
import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.http.response.VipInfoData;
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
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageRecoveryTest {

    @Test
    public void weChatPicturesAreListedSelectedRefusedThenRecoveredAndListed() throws Exception {
        TestSupport.phone();
        File user = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/0123abcd");
        File jpeg = picture(new File(user, "image2/ab/12/ab12cd.jpg"), Bitmap.CompressFormat.JPEG);
        // A PNG with no extension, so it can only be found by its content.
        File png = picture(new File(user, "image2/cd/34/th_cd34ef"), Bitmap.CompressFormat.PNG);
        // A text file with a .jpg name; the grid count of 2 shows it is left out.
        Files.write(new File(user, "image2/ab/12/notes.jpg").toPath(), "not a picture".getBytes());

        ActivityController<ImageListActivity> controller = Robolectric.buildActivity(ImageListActivity.class).setup();
        ImageListActivity list = controller.get();
        RecyclerView grid = list.findViewById(R.id.rvImagelist);
        // Two entries: the JPEG and the PNG, not the text file.
        awaitSearch(grid, 2);

        // A long press opens the viewer; a non-member sees the pay shade over the picture.
        grid.getChildAt(0).performLongClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(View.VISIBLE, viewer(view).findViewById(R.id.shaderLayer).getVisibility());

        TextView selectAll = list.findViewById(R.id.tvbtnSelectAll);
        // Selecting all flips the button's label to the deselect-all text.
        selectAll.performClick();
        assertEquals("全不选", selectAll.getText().toString());

        // Without rights the recovery leads to the image-recovery products, and copies nothing.
        View recover = list.findViewById(R.id.tvbtnRecover);
        recover.performClick();
        Intent buy = shadowOf(list).getNextStartedActivity();
        assertEquals(BuyVipActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(ProductTypeEnum.TYPE_IMAGE_RECOVER.getTypeno(), buy.getIntExtra("producttypeno", 0));
        // The refused recovery leaves the recover folder empty.
        assertEquals(0, new File(StorageDirs.getRecoverDir()).list().length);

        // Only the image-recovery right is set, with no end time.
        SessionPrefs.saveVipInfo(new VipInfoData().setCanRecoverImage(true));
        // Pause and resume so the list screen reads the saved rights before the next click.
        controller.pause().resume();
        recover.performClick();
        // Copying runs in the background; the success toast marks its end.
        TestSupport.waitFor(() -> "恢复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertCopies(StorageDirs.getRecoverDir(), jpeg, png);
        // A new viewer from the same intent now hides the shade.
        assertEquals(View.GONE, viewer(view).findViewById(R.id.shaderLayer).getVisibility());

        list.findViewById(R.id.tvbtnRecoveredImage).performClick();
        Intent recovered = shadowOf(list).getNextStartedActivity();
        RecoveredImageActivity done = Robolectric.buildActivity(RecoveredImageActivity.class, recovered).setup().get();
        // The recovered-images screen searches the recover folder and finds the two copies.
        awaitSearch(done.findViewById(R.id.rvImagelist), 2);
    }

    /**
     * Writes an 8 by 6 solid-colour bitmap at quality 90 in the given format, creating parent
     * folders first.
     */
    private static File picture(File file, Bitmap.CompressFormat format) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff33aa55);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    private static Activity viewer(Intent intent) {
        return Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
    }

    /**
     * Waits for the search's progress dialog to close, then checks how many files the grid holds.
     */
    private static void awaitSearch(RecyclerView grid, int count) {
        // Relies on the latest dialog being the search's progress dialog; the count is read only
        // once it has closed.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(count, grid.getAdapter().getItemCount());
    }

    /**
     * Each source has one byte-equal copy in the folder, named by a 32-hex prefix and its name.
     */
    static void assertCopies(String dir, File... sources) throws Exception {
        // One copy per source, no more and no fewer.
        File[] copies = new File(dir).listFiles();
        assertEquals(sources.length, copies.length);
        Map<String, File> byName = new HashMap<>();
        for (File source : sources) {
            byName.put(source.getName(), source);
        }
        for (File copy : copies) {
            // The name must be 32 lowercase hex characters followed by the source's name, such as
            // a 32-character prefix then ab12cd.jpg.
            assertTrue(copy.getName(), copy.getName().matches("[0-9a-f]{32}.+"));
            // Removing the entry lets each source match one copy only; a suffix with no remaining
            // source gives null and the read below fails.
            File source = byName.remove(copy.getName().substring(32));
            assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
        }
    }
}
