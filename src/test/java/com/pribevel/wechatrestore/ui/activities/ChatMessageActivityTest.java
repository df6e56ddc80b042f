/*
 * Robolectric tests that open ChatMessageActivity on the account WeChatFixture.loadAccount sets
 * up, and wait for the adapter to fill before reading it. The first test reads every position's
 * view type into an array and compares it with TYPES. It binds each row through bind and checks
 * what rows show while no VIP info is saved. It then saves chat rights and pauses and resumes the
 * controller so the screen picks them up, and rebinds rows to see the change. The second test
 * opens the group chat and checks on which side of the bubble each avatar sits.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevel.wechatrestore.TestSupport;
import com.pribevel.wechatrestore.WeChatFixture;
import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.http.response.VipInfoData;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.SessionPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.pribevel.wechatrestore.WeChatFixture.T0;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageActivityTest {

    /**
     * View type expected for the time-separator rows at positions 0 and 18, whose tvText shows a
     * formatted timestamp.
     */
    private static final int SEPARATOR = 1000000;

    /** The adapter's view types for the friend's chat, in time order (x000 received, x001 sent). */
    private static final int[] TYPES = {SEPARATOR, 1000 /* text */, 1000 /* own text, drawn as the talker's */,
            2000 /* image */, 3000 /* voice */, 5000 /* video */, 4000 /* emoji */, 6001 /* own link */,
            7000 /* file */, 8000 /* location */, 9000 /* name card */, 10000 /* red envelope */,
            11000 /* group record */, 11007 /* mini program */, 11003 /* location sharing */,
            11005 /* custom emoji */, 3001 /* own voice */, 900001 /* call notice, 30 s on */,
            SEPARATOR, 900000 /* system, an hour on */};

    @Test
    public void showsEachRowKindMaskedUntilVipAndSendsVoiceTapsToPurchase() throws Exception {
        WeChatFixture.loadAccount();
        Intent intent = new Intent().putExtra("talker", WeChatFixture.FRIEND);
        ActivityController<ChatMessageActivity> controller =
                Robolectric.buildActivity(ChatMessageActivity.class, intent).setup();
        ChatMessageActivity chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.rvMessage);
        // Items arrive after setup returns, so the count is awaited before any type or row is
        // read.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(WeChatFixture.FRIEND_REMARK, text(chat.findViewById(android.R.id.content), R.id.toolbar_title));

        int[] types = new int[list.getAdapter().getItemCount()];
        View[] rows = new View[types.length];
        // Each position is bound into a fresh holder rather than read from the RecyclerView's
        // children, so rows outside the visible area are checked too.
        for (int i = 0; i < types.length; i++) {
            types[i] = list.getAdapter().getItemViewType(i);
            rows[i] = bind(list, i);
        }
        assertArrayEquals(TYPES, types);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals(format.format(new Date(T0)), text(rows[0], R.id.tvText));
        // Row 18 is the second separator; 3600000 ms puts it one hour after T0, matching the
        // system row that follows it.
        assertEquals(format.format(new Date(T0 + 3600000)), text(rows[18], R.id.tvText));

        // Without VIP: text masked, video shaded; what each kind's row shows.
        assertEquals("明*下*三*见*", text(rows[1], R.id.tvMessage));
        assertEquals(View.VISIBLE, rows[5].findViewById(R.id.shaderLayer).getVisibility());
        // Voice lengths show whole seconds with a '' suffix, for example 4'' for the received clip
        // and 1'' for the account's own at row 16.
        assertEquals("4''", text(rows[4], R.id.tvVoiceLength));
        assertEquals("1''", text(rows[16], R.id.tvVoiceLength));
        assertEquals(WeChatFixture.LINK_TITLE, text(rows[7], R.id.tvTitle));
        assertEquals(WeChatFixture.FILE_NAME, text(rows[8], R.id.tvFileName));
        assertEquals(WeChatFixture.PLACE, text(rows[9], R.id.tvTitle));
        assertEquals(WeChatFixture.CARD_NAME + "/名片", text(rows[10], R.id.tvName) + "/" + text(rows[10], R.id.tvLabel));
        assertEquals(WeChatFixture.RED_TITLE, text(rows[11], R.id.tvTitle));
        assertEquals(WeChatFixture.RECORD_TITLE, text(rows[12], R.id.tvTitle));
        assertEquals(WeChatFixture.MINI_NAME, text(rows[13], R.id.tvUserName));
        assertEquals(WeChatFixture.CALL_TEXT, text(rows[17], R.id.tvText));
        assertEquals("你已添加了张三丰，现在可以开始聊天了。", text(rows[19], R.id.tvText));

        // A non-member's voice tap leads to the VIP purchase screen.
        rows[4].findViewById(R.id.llVoice).performClick();
        // getNextStartedActivity consumes the recorded intent, so this reads the one the voice tap
        // started.
        Intent buy = shadowOf(chat).getNextStartedActivity();
        assertEquals(BuyVipActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(ProductTypeEnum.TYPE_VIP.getTypeno(), buy.getIntExtra("producttypeno", 0));

        // With chat rights saved, coming back to the screen shows the text plain and the video open.
        SessionPrefs.saveVipInfo(new VipInfoData().setCanViewChat(true)
                .setEndtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L))));
        // Rights are read again on resume, so the earlier rows keep the masked state and must be
        // rebound to see the new one.
        controller.pause().resume();
        assertEquals(WeChatFixture.FRIEND_TEXT, text(bind(list, 1), R.id.tvMessage));
        assertEquals(View.GONE, bind(list, 5).findViewById(R.id.shaderLayer).getVisibility());
        // Runs the rest of the lifecycle so the activity is torn down before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void ownRoomTextIsDrawnOnTheSentSide() throws Exception {
        WeChatFixture.loadAccount();
        Intent intent = new Intent().putExtra("talker", WeChatFixture.ROOM);
        ChatMessageActivity chat = Robolectric.buildActivity(ChatMessageActivity.class, intent).setup().get();
        RecyclerView list = chat.findViewById(R.id.rvMessage);
        // Three items are expected; positions 1 and 2 are the member's text and the account's own
        // text compared below.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The member's text has its avatar before the bubble, the account's own after it.
        assertEquals(R.id.ivContactPic, ((ViewGroup) bind(list, 1)).getChildAt(0).getId());
        assertEquals(R.id.ivContactPic, ((ViewGroup) bind(list, 2)).getChildAt(1).getId());
    }

    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if the row lacks it.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
