/*
 * Row holder for a mini program share message, adding a user name view, a title view and a user
 * icon view to the avatar from MessageHolder.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class MiniProgramShareMessageHolder extends MessageHolder {

    public final TextView userName;
    public final TextView title;
    public final ImageView userIcon;

    public MiniProgramShareMessageHolder(View v) {
        super(v);
        userName = v.findViewById(R.id.tvUserName);
        title = v.findViewById(R.id.tvTitle);
        userIcon = v.findViewById(R.id.ivUserIcon);
    }
}
