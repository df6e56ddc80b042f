package com.pribevel.wechatrestore.utils;

import com.pribevel.wechatrestore.http.response.VipInfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SessionPrefsTest {

    private static final String FUTURE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            .format(new Date(System.currentTimeMillis() + 86400000L));
    private static final String PAST = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            .format(new Date(System.currentTimeMillis() - 60000L));

    /** Saves the rights and answers view, export, images, videos as "1010". */
    private static String rights(String end, boolean view, boolean export, boolean image, boolean video) {
        SessionPrefs.saveVipInfo(new VipInfoData().setEndtime(end).setCanViewChat(view)
                .setCanExportChat(export).setCanRecoverImage(image).setCanRecoverVideo(video));
        return flags();
    }

    private static String flags() {
        return (SessionPrefs.isChatViewValid() ? "1" : "0") + (SessionPrefs.isChatExportValid() ? "1" : "0")
                + (SessionPrefs.canRecoverImages() ? "1" : "0") + (SessionPrefs.canRecoverVideos() ? "1" : "0");
    }

    @Test
    public void rightsHoldByFlagAndEndTime() {
        assertEquals("0000", flags());
        assertEquals("1111", rights(FUTURE, true, true, true, true));
        // export rights that still run imply image recovery
        assertEquals("0110", rights(FUTURE, false, true, false, false));
        assertEquals("1000", rights(FUTURE, true, false, false, false));
        // expired: view and export end; image and video flags alone know no end time
        assertEquals("0011", rights(PAST, true, true, true, true));
        assertEquals("0000", rights(PAST, true, true, false, false));
        // an unparsable end time counts as expired
        assertEquals("0011", rights("2099/01/01", true, true, true, true));
        assertEquals("0000", rights("", true, true, false, false));
        // saving none clears the rights
        SessionPrefs.saveVipInfo(null);
        assertEquals("0000", flags());
    }
}
