/*
 * Lists the current user's conversations in a vertical list with dividers, and has a button that
 * opens the VIP purchase screen. initViews creates one CachedMasker and gives it to the adapter.
 * Each time the fragment resumes, onResume sets that masker's bypass from the session preferences
 * and redraws every row, so the rows follow the latest session state.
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

import com.pribevel.wechatrestore.core.data.CachedMasker;
import com.pribevel.wechatrestore.core.data.Masker;
import com.pribevel.wechatrestore.ui.AppDataStore;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.adapters.ConversationAdatper;
import com.pribevel.wechatrestore.utils.ActivityLauncher;
import com.pribevel.wechatrestore.utils.SessionPrefs;

import java.util.ArrayList;

public class ConversationFragment extends BaseFragment {


    ConversationAdatper adapter;
    /**
     * The adapter holds the same object and onResume changes its bypass, so initViews must create
     * it before onResume runs, as the lifecycle ensures.
     */
    Masker loader;
    private View rootView;
    private View noVipTipView;
    private RecyclerView recyclerView;
    private TextView buyVipButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the address book, this inflates against container without attaching, so the root
        // keeps its layout attributes that depend on a parent.
        rootView = inflater.inflate(R.layout.fragment_wechat_conversation, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View v) {
        loader=new CachedMasker();
        recyclerView = v.findViewById(R.id.lvConverstion);
        buyVipButton = v.findViewById(R.id.tvbtnBuyVip);
        noVipTipView = v.findViewById(R.id.vNoVipTip);
        // With no current user the list starts empty, so nothing is dereferenced on null.
        if (AppDataStore.getCurrentUser()==null){
            adapter = new ConversationAdatper(getContext(), new ArrayList<>(),loader);
        }else {
            adapter = new ConversationAdatper(getContext(), AppDataStore.getCurrentUser().getrConversations(),loader);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        buyVipButton.setOnClickListener(view -> ActivityLauncher.openVipPurchase(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is read again on every resume, so a change to the session preferences made on
        // another screen takes effect when the user returns here.
        loader.setBypass(SessionPrefs.isChatViewValid());
        // Rebinds every row so each one uses the new bypass value.
        adapter.notifyDataSetChanged();
    }
}
