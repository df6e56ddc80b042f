/*
 * Shows the restored chat messages exchanged with one contact, named by the "talker" extra.
 * initData closes the screen when no restored data or current user is loaded. Otherwise it
 * registers on the default EventBus, starts loading the messages in the background and builds the
 * list. The load hands its result back as a ChatMessagesEvent, and the main-thread subscriber puts
 * it into the adapter and switches between the empty tip and the top tip. The adapter's VIP flag
 * comes from SessionPrefs at creation and again on each resume, and video and voice playback stop
 * on pause.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.pribevel.wechatrestore.core.data.CachedMasker;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.ui.AppDataStore;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.adapters.ChatMessageAdapter;
import com.pribevel.wechatrestore.ui.adapters.VoicePlayer;
import com.pribevel.wechatrestore.utils.AsyncRunner;
import com.pribevel.wechatrestore.utils.SessionPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatMessageActivity extends BaseActivity{

    private RecyclerView messageView;
    private ChatMessageAdapter messageAdapter;
    private String talker;
    private TextView emptyTipView;
    private List<RMessage> messages = new ArrayList<>();
    private VoicePlayer voicePlayer = new VoicePlayer();
    private LinearLayout topTipLayout;

    /**
     * Carries a loaded message list from the background thread to onGetChatMessage through the
     * EventBus.
     */
    public class ChatMessagesEvent {
        private List<RMessage> messages;
        public ChatMessagesEvent(List<RMessage> messages) {
            this.messages = messages;
        }

        public List<RMessage> getMessages() {
            return messages;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_message;
    }

    @Override
    protected void initData() {
        super.initData();
        if (AppDataStore.getWxData() == null || AppDataStore.getCurrentUser() == null) {
            finish();
            return;
        }

        // Registered only after the early return and unregistered in onDestroy; it must be in
        // place before the background load posts its event.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            talker = intent.getStringExtra("talker");
            showLoading();
            // Starts before the views below are set up. The event is delivered on the main thread,
            // which first finishes initData, so the adapter exists when onGetChatMessage runs.
            AsyncRunner.runInBackground(() -> {
                loadMessages();
            });
        }

        setToolbarTitle(AppDataStore.getWxData().getContactName(talker)).setNavigationIcon(R.drawable.ic_arrow_back_white);

        messageView = (RecyclerView) findViewById(R.id.rvMessage);

        topTipLayout = (LinearLayout) findViewById(R.id.llTopTip);
        emptyTipView = (TextView) findViewById(R.id.tvEmptyMessageTip);

        messageView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        messageAdapter = new ChatMessageAdapter(this, AppDataStore.getWxData().getUsername(), voicePlayer, new CachedMasker());
        messageAdapter.setVip(SessionPrefs.isChatViewValid());
        messageView.setAdapter(messageAdapter);

        messageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so a membership bought on another screen takes effect when
        // the user returns.
        messageAdapter.setVip(SessionPrefs.isChatViewValid());
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when it handled the press, such as leaving full-screen video;
        // only otherwise does the screen close.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
        voicePlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void loadMessages() {
        // Runs on a background thread; the event carries the loaded list to the adapter on the
        // main thread.
        messages = AppDataStore.getWxData().getChatMessage(this, talker);
        postEvent(new ChatMessagesEvent(messages));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChatMessage(ChatMessagesEvent e) {
        messageAdapter.setMessages(e.getMessages());
        messageAdapter.notifyDataSetChanged();
        // Counts the adapter's items, so an empty result shows the empty tip and hides the top
        // tip.
        if (messageAdapter.getItemCount() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            topTipLayout.setVisibility(View.GONE);
        } else {
            emptyTipView.setVisibility(View.INVISIBLE);
            topTipLayout.setVisibility(View.VISIBLE);
        }
        dismissProgress();
    }

    public void goPayActivity(View view) {
        openServiceChat(false);
    }

}
