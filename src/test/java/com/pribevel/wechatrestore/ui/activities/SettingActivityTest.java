/*
 * Checks the settings screen under Robolectric on a phone with a device id of its own. Once
 * loaded, the screen shows an id derived from the device, the app name, the ordinary membership,
 * the support QQ and a QR image. With the network off, a second screen still has its image, toasts
 * a network error and keeps the ordinary membership.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.TestSupport;
import com.pribevel.wechatrestore.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** A device of its own, so no other test's paid order shows here. */
    private static final String DEVICE = "866000000000002";

    private static String text(SettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void loginFillsTheScreenAndAFailedLoginKeepsTheSavedMembership() throws Exception {
        Context app = TestSupport.phone();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);

        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Waits until the support QQ line has text, taken as the sign that the login answer
        // reached the screen, before the other fields are read.
        TestSupport.waitFor(() -> text(screen, R.id.tvKefuqq).length() > 0);
        // The id shown is the device string's hashCode with a minus sign turned into "a". A hash
        // of -123, for example, shows as ID:a123.
        assertEquals("ID:" + String.valueOf(DEVICE.hashCode()).replace("-", "a"), text(screen, R.id.tvUsername));
        assertEquals("聊天记录恢复  V1.0", text(screen, R.id.tvAppname));
        assertEquals("普通用户", text(screen, R.id.tvVipname));
        assertEquals("QQ客服: 800012345", text(screen, R.id.tvKefuqq));
        assertNotNull(((ImageView) screen.findViewById(R.id.ivQrcode)).getDrawable());

        // Here the login fails, yet the membership line still reads 普通用户, the value saved before.
        TestSupport.offline(() -> {
            SettingActivity offline = Robolectric.buildActivity(SettingActivity.class).setup().get();
            assertNotNull(((ImageView) offline.findViewById(R.id.ivQrcode)).getDrawable());
            TestSupport.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("普通用户", text(offline, R.id.tvVipname));
        });
    }
}
