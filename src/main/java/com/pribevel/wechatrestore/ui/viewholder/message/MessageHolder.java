/*
 * Base holder for message rows; subclasses call this constructor first to find the avatar, which
 * is null when a row layout lacks that id.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pribevel.wechatrestore.ui.R;

public class MessageHolder extends RecyclerView.ViewHolder {

    public final ImageView avatar;

    public MessageHolder(View v) {
        super(v);
        avatar = (ImageView) v.findViewById(R.id.ivContactPic);
    }
}
