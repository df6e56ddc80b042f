/*
 * A Robolectric test of RecoverMainActivity on the account WeChatFixture.loadAccount sets up. The
 * intent loadAccount returns opens the main screen and is reused to build it. The test checks the
 * conversation list, then the contacts tab's names and red colouring. It then checks that the
 * third tab starts ImageListActivity and that back asks before leaving. Rows are read through
 * findViewHolderForAdapterPosition, so they must have been laid out first.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pribevel.wechatrestore.WeChatFixture;
import com.pribevel.wechatrestore.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecoverMainActivityTest {

    @Test
    public void listsConversationsAndContactsOpensImagesAndAsksBeforeLeaving() throws Exception {
        Intent intent = WeChatFixture.loadAccount();
        assertEquals(RecoverMainActivity.class.getName(), intent.getComponent().getClassName());
        RecoverMainActivity main = Robolectric.buildActivity(RecoverMainActivity.class, intent).setup().get();
        // Running the main looper's queued work lets the lists fill and lay out before rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Newest first, named by remark else nickname; digests masked (no VIP), a room's digest
        // filled in with its digest user's name first.
        RecyclerView conversations = main.findViewById(R.id.lvConverstion);
        assertEquals(2, conversations.getAdapter().getItemCount());
        assertEquals(WeChatFixture.FRIEND_REMARK, text(conversations, 0, R.id.tvConversationName));
        assertEquals("明*下*三*见*", text(conversations, 0, R.id.tvConversationContent));
        assertEquals(WeChatFixture.ROOM_NAME, text(conversations, 1, R.id.tvConversationName));
        // The room's digest starts with its digest user's name, then a colon, then the masked
        // message.
        assertEquals("老*同*:*大*好*1*0*", text(conversations, 1, R.id.tvConversationContent));

        // The contacts tab: every contact by name, one of type 0 in red.
        main.findViewById(R.id.tab2).performClick();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView contacts = main.findViewById(R.id.lvContact);
        // The expected order of the four contacts; the last is the one of type 0.
        String[] names = {WeChatFixture.MY_NICKNAME, WeChatFixture.FRIEND_REMARK, WeChatFixture.ROOM_NAME,
                WeChatFixture.GONE_NICKNAME};
        assertEquals(names.length, contacts.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(contacts, i, R.id.tvContactName));
        }
        int red = main.getResources().getColor(R.color.color_red);
        // Only the type-0 contact is red; an ordinary one is checked to differ.
        assertEquals(red, ((TextView) row(contacts, 3).findViewById(R.id.tvContactName)).getCurrentTextColor());
        assertTrue(red != ((TextView) row(contacts, 1).findViewById(R.id.tvContactName)).getCurrentTextColor());

        // The third tab opens the images screen.
        main.findViewById(R.id.tab3).performClick();
        assertEquals(ImageListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back asks first; only "离开" leaves.
        main.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertEquals("离开", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(main.isFinishing());
    }

    private static android.view.View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position not laid out, which would
        // fail here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Reads one TextView by id from the laid-out row at the given position.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
