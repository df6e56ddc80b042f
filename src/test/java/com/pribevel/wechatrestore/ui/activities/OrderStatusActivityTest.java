/*
 * A Robolectric test of OrderStatusActivity polling an order until it is paid. It places a real
 * order through RecoverApi.pay against the test server for a device of its own, then opens the
 * status screen through ActivityLauncher.openOrderStatus. It waits for the processing status,
 * marks the order paid through the server's test endpoint, and then waits for the paid status and
 * for saved VIP info. Last it checks which rights the monthly plan grants.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.pribevel.wechatrestore.TestSupport;
import com.pribevel.wechatrestore.http.RecoverApi;
import com.pribevel.wechatrestore.http.response.PayEnum;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.ActivityLauncher;
import com.pribevel.wechatrestore.utils.SessionPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderStatusActivityTest {

    /** A device of its own: the paid order's rights stay with it, not with the other tests' device. */
    private static final String DEVICE = "866000000000013";

    private static String text(OrderStatusActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pollsUntilTheOrderIsPaidThenSavesTheRights() throws Exception {
        Application app = TestSupport.phone();
        // The device id is set before the order is placed, so the order and its rights belong to
        // DEVICE.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
        String orderNo = RecoverApi.pay("VIP_MONTH", "13900002222", PayEnum.ALIPAY, "").getData().getPayorderno();

        // The launcher starts from the application context, so the intent is taken from the
        // application's shadow.
        ActivityLauncher.openOrderStatus(app, "月度会员", 38.0f, orderNo);
        OrderStatusActivity screen = Robolectric.buildActivity(OrderStatusActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(orderNo, text(screen, R.id.tv_order_no));
        assertEquals("月度会员", text(screen, R.id.tv_order_content));
        // The float amount 38.0f is shown as ￥38.0, one decimal place.
        assertEquals("￥38.0", text(screen, R.id.tv_order_amount));
        TestSupport.waitFor(() -> text(screen, R.id.tv_order_status).equals("订单支付正在处理中"));
        // No rights are saved while the order is unpaid.
        assertFalse(SessionPrefs.isChatViewValid());

        // The server's base URL comes from the recover.api.base system property.
        String mark = System.getProperty("recover.api.base") + "/test/mark_order?state=paid&orderno=" + orderNo;
        try (InputStream in = new URL(mark).openStream()) {
            // The \A delimiter reads the whole body in one token, which must carry code "0".
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"code\":\"0\""));
        }
        // Both the paid status and the saved VIP info are awaited, since they need not arrive
        // together.
        TestSupport.waitFor(() -> text(screen, R.id.tv_order_status).equals("订单支付成功") && SessionPrefs.loadVipInfo() != null);
        assertEquals("月度会员", SessionPrefs.loadVipInfo().getVipname());
        assertTrue(SessionPrefs.isChatViewValid());
        assertTrue(SessionPrefs.isChatExportValid());
        assertTrue(SessionPrefs.canRecoverImages());
        // The monthly plan grants chat view, export and image recovery, but not video recovery.
        assertFalse(SessionPrefs.canRecoverVideos());
    }
}
