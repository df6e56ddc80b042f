/*
 * Lets the user filter the current account's recovered contacts by a typed keyword and shows the
 * matches in a vertical list with dividers. initData closes the screen unless both the current
 * user and the scanned data are set in AppDataStore; otherwise it wires up an adapter that starts
 * empty. doSearch, bound as a click handler, replaces the adapter's contents with a fresh result
 * on every search.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pribevel.wechatrestore.ui.AppDataStore;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.adapters.ContactAdatper;
import com.pribevel.wechatrestore.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchContactActivity extends BaseActivity {

    RecyclerView contactList;
    EditText searchInput;

    ContactAdatper adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_contact;
    }

    @Override
    protected void initData() {
        // Both values must be set before this screen opens, because doSearch reads the current
        // user again without checking it.
        if (AppDataStore.getCurrentUser() == null || AppDataStore.getWxData() == null) {
            finish();
            return;
        }
        setNavigationIcon(R.drawable.ic_arrow_back_white);
        contactList = (RecyclerView) findViewById(R.id.lvContact);
        searchInput = (EditText) findViewById(R.id.etSearchKey);
        adapter = new ContactAdatper(this, new ArrayList<>());
        contactList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contactList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        contactList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The View parameter lets the layout bind this method as a click handler; the argument itself
     * is not used.
     */
    public void doSearch(View button) {
        final String keyword = searchInput.getText().toString().trim();
        // A keyword that is empty after trimming clears the list instead of matching every
        // contact.
        if (TextUtils.isEmpty(keyword)) {
            adapter.setContacts(new ArrayList<>());
            adapter.notifyDataSetChanged();
            return;
        }
        // A contact matches when its nickname, remark or username contains the keyword as a
        // case-sensitive substring: for the keyword "li", a nickname "Alice" matches but "ALICE"
        // does not.
        final List matchedContacts = CollectionUtils.filterList(AppDataStore.getCurrentUser().getrContacts().values(),
                rContact -> rContact.getNickname().contains(keyword)
                        || rContact.getConRemark().contains(keyword)
                        || rContact.getUsername().contains(keyword));

        adapter.setContacts(matchedContacts);
        adapter.notifyDataSetChanged();
    }
}
