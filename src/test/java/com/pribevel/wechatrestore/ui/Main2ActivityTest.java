/*
 * Checks the home screen's title and its notice line, which is built from recent orders that a
 * RecoverApi.pay call places first. The second test shows that a history answer arriving while the
 * screen is paused starts no notice rotation, and that the next resume does start one.
 */
package com.pribevel.wechatrestore.ui;

import android.os.Looper;
import android.widget.TextView;

import com.pribevel.wechatrestore.TestSupport;
import com.pribevel.wechatrestore.http.RecoverApi;
import com.pribevel.wechatrestore.http.response.PayEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Test
    public void opensWithAppNameAndShowsTheNewestOrderAsNotice() {
        TestSupport.phone();
        // Places an order so that the notice has something to show.
        assertTrue(RecoverApi.pay("ZIXUN_ONCE", "13812345671", PayEnum.ALIPAY, "").isOk());

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals("聊天记录恢复", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        TextView notice = main.findViewById(R.id.tvNotice);
        // The notice arrives asynchronously and masks the phone number's middle four digits:
        // 13812345671 becomes 138****5671.
        TestSupport.waitFor(() -> notice.getText().toString().equals("138****5671  正在购买单次咨询  1分钟前"));
    }

    @Test
    public void noticesThatArriveWhilePausedWaitForTheNextResume() throws Exception {
        TestSupport.phone();
        assertTrue(RecoverApi.pay("ZIXUN_ONCE", "13812345672", PayEnum.ALIPAY, "").isOk());
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        TextView notice = controller.get().findViewById(R.id.tvNotice);
        TestSupport.waitFor(() -> notice.length() > 0);
        controller.pause();
        // Cleared so that any later write to the notice can be seen.
        notice.setText("");

        // A history answer that comes back while the screen is paused starts no rotation.
        controller.get().loadRecoverHistory();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Waits up to 10 s, in 20 ms steps, until the history answer posts work to the main
        // looper; idle then runs it.
        for (long end = System.currentTimeMillis() + 10000; looper.isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        looper.idle();
        // Still empty, so the answer handled while paused started nothing.
        assertEquals("", notice.getText().toString());

        controller.resume();
        TestSupport.waitFor(() -> notice.length() > 0);
    }
}
