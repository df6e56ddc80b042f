package com.pribevel.wechatrestore.ui;

import android.widget.TextView;

import com.pribevel.wechatrestore.TestSupport;
import com.pribevel.wechatrestore.http.RecoverApi;
import com.pribevel.wechatrestore.http.response.PayEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Test
    public void opensWithAppNameAndShowsTheNewestOrderAsNotice() {
        TestSupport.phone();
        assertTrue(RecoverApi.pay("ZIXUN_ONCE", "13812345671", PayEnum.ALIPAY, "").isOk());

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals("聊天记录恢复", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        TextView notice = main.findViewById(R.id.tvNotice);
        TestSupport.waitFor(() -> notice.getText().toString().equals("138****5671  正在购买单次咨询  1分钟前"));
    }
}
