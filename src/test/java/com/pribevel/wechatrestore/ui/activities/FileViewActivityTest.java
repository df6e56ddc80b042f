/*
 * A Robolectric test for FileViewActivity opened with a "filepath" extra pointing at a small PDF
 * in external storage. It checks the name and icon, then the VIP prompt both buttons show without
 * rights. With view and export rights saved it checks the copy into the recover folder and the
 * view intent. It ends with the messages after the source is deleted. The steps share one screen
 * and one recover folder, so their order matters: the folder is empty before rights are saved and
 * still holds one copy at the end.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileViewActivityTest {

    @Test
    public void viewingAndRecoveringNeedRightsThenCopyOpenAndTellAMissingFile() throws Exception {
        TestSupport.phone();
        // Robolectric's MimeTypeMap knows no types until told, and the view intent takes its type
        // from this mapping.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        File file = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/Download/报告.pdf");
        file.getParentFile().mkdirs();
        // Only the start of a PDF, enough for the extension-based icon; the copy is later compared
        // with these exact bytes.
        byte[] bytes = "%PDF-1.4\n1 0 obj\n".getBytes();
        Files.write(file.toPath(), bytes);

        FileViewActivity screen = Robolectric.buildActivity(FileViewActivity.class,
                new Intent().putExtra("filepath", file.getAbsolutePath())).setup().get();
        assertEquals("报告.pdf", ((android.widget.TextView) screen.findViewById(R.id.tvFileName)).getText().toString());
        assertEquals(R.drawable.ic_f_pdf, shadowOf(screen.findViewById(R.id.vFileIcon).getBackground()).getCreatedFromResId());

        // Without rights both buttons show the VIP prompt, whose button leads to the purchase screen.
        File recoverDir = new File(StorageDirs.getRecoverDir());
        // Each button in turn must show the prompt and lead to the VIP product, without copying
        // anything.
        for (int id : new int[]{R.id.tvbtnViewFile, R.id.tvbtnRecoverFile}) {
            screen.findViewById(id).performClick();
            MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("购买会员后才能进行操作", prompt.getContentView().getText().toString());
            prompt.getActionButton(DialogAction.POSITIVE).performClick();
            Intent buy = shadowOf(screen).getNextStartedActivity();
            assertEquals(ProductTypeEnum.TYPE_VIP.getTypeno(), buy.getIntExtra("producttypeno", 0));
            // Exactly one activity per prompt: after the purchase screen's intent is consumed,
            // nothing else was started.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        assertEquals(0, recoverDir.list().length);

        // The end time is one day ahead; the recover button is clicked with no resume, so the new
        // rights take effect on the next click.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L));
        SessionPrefs.saveVipInfo(new VipInfoData().setCanViewChat(true).setCanExportChat(true).setEndtime(end));
        screen.findViewById(R.id.tvbtnRecoverFile).performClick();
        // The copy finishes asynchronously; the toast carrying the copy's path marks its end.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("文件已恢复至："));
        File[] copies = recoverDir.listFiles();
        assertEquals(1, copies.length);
        // Copies keep the base name and extension with 17 digits in between, for example 报告_
        // followed by 17 digits and .pdf.
        assertTrue(copies[0].getName().matches("报告_\\d{17}\\.pdf"));
        assertEquals("文件已恢复至：" + copies[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(bytes, Files.readAllBytes(copies[0].toPath()));

        screen.findViewById(R.id.tvbtnViewFile).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The view intent points at the original file, not the recovered copy.
        assertEquals(Uri.fromFile(file), open.getData());
        assertEquals("application/pdf", open.getType());

        // After the source is gone each button only toasts, and the folder still holds the single
        // earlier copy.
        file.delete();
        screen.findViewById(R.id.tvbtnViewFile).performClick();
        assertEquals("无法打开文件。文件不存在或者已被彻底删除。", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tvbtnRecoverFile).performClick();
        assertEquals("无法恢复文件。文件不存在或者已被彻底删除。", ShadowToast.getTextOfLatestToast());
        assertEquals(1, recoverDir.list().length);
    }
}
