/*
 * Holds the avatar, name, content and time views of one conversation row, found once at creation
 * so the adapter can bind each recycled row without searching the view tree again.
 */
package com.pribevel.wechatrestore.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class ConversationItem extends RecyclerView.ViewHolder {

    public ImageView avatar;
    public TextView name;
    public TextView content;
    public TextView time;

    public ConversationItem(View v) {
        super(v);
        avatar = v.findViewById(R.id.ivConversationPic);
        name = v.findViewById(R.id.tvConversationName);
        content = v.findViewById(R.id.tvConversationContent);
        time = v.findViewById(R.id.tvConversationTime);
    }
}
