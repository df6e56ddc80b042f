/*
 * Row holder with a single text view; unlike the message holders it extends
 * RecyclerView.ViewHolder directly, so it has no avatar.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class PublicMessageHolder extends RecyclerView.ViewHolder {

    public final TextView text;

    public PublicMessageHolder(View v) {
        super(v);
        text = (TextView) v.findViewById(R.id.tvText);
    }
}
