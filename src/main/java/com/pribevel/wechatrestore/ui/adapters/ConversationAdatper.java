/*
 * Lists conversations in a RecyclerView, one lv_conversation row each, with the contact's name, a
 * masked message digest, the date and an avatar. Names and avatar URLs come from AppDataStore's
 * WeChat data, keyed by the conversation's username. Digest text always passes through the Masker
 * given to the constructor before it is shown. Tapping a row opens that conversation's chat
 * messages.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevel.wechatrestore.core.data.Masker;
import com.pribevel.wechatrestore.core.beans.tables.RConversation;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.AppDataStore;
import com.pribevel.wechatrestore.ui.imageloader.ImageLoader;
import com.pribevel.wechatrestore.ui.viewholder.ConversationItem;
import com.pribevel.wechatrestore.utils.ActivityLauncher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConversationAdatper extends RecyclerView.Adapter<ConversationItem> {

  private Context context;
  private List<RConversation> conversations;
  private LayoutInflater inflater;
  private Masker digestFormatter;

  public ConversationAdatper(Context context, List<RConversation> rConversations, Masker formatter) {
    this.context = context;
    this.digestFormatter = formatter;
    // The list is copied so rows can be read by index and the caller's list can change freely.
    // There is no setter, so the rows stay fixed for the adapter's lifetime.
    this.conversations = new ArrayList<>(rConversations);
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * With no digest user, the digest is masked as it is. Otherwise the contact's display name is
   * filled in for the digest's "%s" first. That way the masking also covers the inserted name.
   */
  private String formatDigest(@NonNull RConversation conversation) {
    if(TextUtils.isEmpty(conversation.getDigestUser())){
      return digestFormatter.maskSparse(conversation.getDigest());
    }else{
      String userName = AppDataStore.getWxData().getContactName(conversation.getDigestUser());
      return  digestFormatter.maskSparse(conversation.getDigest().replace("%s", userName));
    }
  }

  /**
   * Reads the conversation time as milliseconds since the epoch, as Date does, and prints it as
   * year/month/day in the default time zone; 0 gives 1970/01/01 in UTC. A new formatter is built
   * on each call.
   */
  private String formatTime(@NonNull RConversation conversation){
    Date date = new Date(conversation.getConversationTime());
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    return dateFormat.format(date);
  }

  @NonNull
  @Override
  public ConversationItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    // Passing the parent with false takes layout params from the RecyclerView without attaching
    // the view, which the RecyclerView does itself later.
    View view = inflater.inflate(R.layout.lv_conversation, viewGroup, false);
    return new ConversationItem(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ConversationItem conversationItem, int i) {

    RConversation conversation = conversations.get(i);
    conversationItem.name
        .setText(
            AppDataStore.getWxData().getContactName(conversation.getUsername())
        );
    conversationItem.content.setText(formatDigest(conversation));
    conversationItem.time.setText(formatTime(conversation));
    ImageLoader.with(context).load(AppDataStore.getWxData().getUserThumImgUrl(conversation.getUsername()))
        .placeholder(R.drawable.afo)
        .centerCrop()
        .into(conversationItem.avatar);
    // The listener is replaced on every bind and captures this row's conversation, so a recycled
    // view opens the right chat.
    conversationItem.itemView.setOnClickListener(v ->  {
      ActivityLauncher.openChatMessages(v.getContext(), conversation.getUsername());
    });
  }

  @Override
  public int getItemCount() {
    return this.conversations.size();
  }
}
