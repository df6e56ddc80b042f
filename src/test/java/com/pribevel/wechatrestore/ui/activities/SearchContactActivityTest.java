/*
 * Drives the contact search screen under Robolectric with the fixture account loaded. A keyword
 * naming the fixture friend gives one row that shows the friend's remark, and a keyword of only
 * spaces leaves the list empty.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pribevel.wechatrestore.WeChatFixture;
import com.pribevel.wechatrestore.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchContactActivityTest {

    @Test
    public void keywordFindsTheContactAndBlankKeywordClearsTheList() throws Exception {
        // Runs before the activity is built, so the search has the fixture's contacts to look
        // through.
        WeChatFixture.loadAccount();
        SearchContactActivity search = Robolectric.buildActivity(SearchContactActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.lvContact);

        search("张三", search);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(WeChatFixture.FRIEND_REMARK,
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvContactName)).getText().toString());

        // Two spaces, not an empty string: the list must end empty, so a whitespace-only keyword
        // counts as blank.
        search("  ", search);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Types the keyword and taps the search button beside the field. */
    private static void search(String keyword, SearchContactActivity search) {
        EditText field = search.findViewById(R.id.etSearchKey);
        field.setText(keyword);
        ((ViewGroup) field.getParent()).getChildAt(1).performClick();
        // Drains the main looper so that work the click queued there has run before the list is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
