/*
 * Shows the current user's contacts in a vertical list with dividers, and has a button that opens
 * the contact search screen. onCreateView inflates the layout and passes it to initViews, which
 * finds the list and the button and builds the adapter from the data store's current user.
 */
package com.pribevel.wechatrestore.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.AppDataStore;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.activities.SearchContactActivity;
import com.pribevel.wechatrestore.ui.adapters.ContactAdatper;

import java.util.ArrayList;

public class AddressBookFragment extends BaseFragment {
    private View rootView;
    private RecyclerView contactList;
    private TextView searchButton;
    ContactAdatper adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root view's attributes that depend on a parent are not applied
        // to its layout parameters.
        rootView = inflater.inflate(R.layout.fragment_address_book, null, false);
        initViews(rootView);
        return rootView;
    }


    /**
     * Runs after inflation and looks views up by id in v, so a layout without these ids gives null
     * views and fails at setAdapter or setOnClickListener.
     */
    private void initViews(View v) {
        contactList = v.findViewById(R.id.lvContact);
        searchButton = v.findViewById(R.id.tvbtnSearch);
        // With no store data, the list starts empty, as the conversation list does.
        adapter = new ContactAdatper(getContext(), AppDataStore.getCurrentUser() == null
                ? new ArrayList<>() : AppDataStore.getCurrentUser().getrContacts().values());
        contactList.setAdapter(adapter);
        contactList.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
        contactList.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        // The click goes through BaseFragment.openActivity, which does nothing once the fragment
        // is detached.
        searchButton.setOnClickListener(view->openActivity(SearchContactActivity.class));
    }
}
