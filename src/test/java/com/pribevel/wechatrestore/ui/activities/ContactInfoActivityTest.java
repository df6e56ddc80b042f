/*
 * Robolectric tests for ContactInfoActivity opened with a "username" extra naming the fixture
 * friend. They check that the remark shows in full while the id and nickname are masked. Its last
 * button starts ChatMessageActivity with the same name as "talker", and the paid-consultation menu
 * item starts BuyVipActivity with the consultation product type.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevel.wechatrestore.WeChatFixture;
import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoActivityTest {

    @Test
    public void showsTheContactMaskedAndOpensItsChat() throws Exception {
        WeChatFixture.loadAccount();
        ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class,
                new Intent().putExtra("username", WeChatFixture.FRIEND)).setup().get();

        // The remark is shown unmasked, while the two lines below it are masked without VIP info.
        assertEquals(WeChatFixture.FRIEND_REMARK, text(info, R.id.tvContactName));
        assertEquals("微信号：w*********d", text(info, R.id.tvContactWxId));
        assertEquals("昵称：张*丰", text(info, R.id.tvContactNickName));

        // The "查看聊天记录" button, last in the screen, opens the chat with this contact.
        ViewGroup screen = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(WeChatFixture.FRIEND, chat.getStringExtra("talker"));
    }

    @Test
    public void paidConsultationItemOpensTheConsultationProducts() throws Exception {
        WeChatFixture.loadAccount();
        ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class,
                new Intent().putExtra("username", WeChatFixture.FRIEND)).setup().get();

        // Robolectric's clickMenuItem runs the menu handler without inflating an on-screen menu.
        shadowOf(info).clickMenuItem(R.id.menu_payzixun);
        Intent buy = shadowOf(info).getNextStartedActivity();
        assertEquals(BuyVipActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(ProductTypeEnum.TYPE_ZIXUN.getTypeno(), buy.getIntExtra("producttypeno", 0));
    }

    /**
     * Reads a TextView's current text by id.
     */
    private static String text(ContactInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }
}
