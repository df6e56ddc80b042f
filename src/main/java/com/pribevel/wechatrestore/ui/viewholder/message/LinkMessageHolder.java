/*
 * Row holder for a link message, adding title and description text views to the avatar that
 * MessageHolder finds.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class LinkMessageHolder extends MessageHolder {

    public final TextView title;
    public final TextView desc;

    public LinkMessageHolder(View v) {
        super(v);
        title = (TextView) v.findViewById(R.id.tvTitle);
        desc = (TextView) v.findViewById(R.id.tvDesc);
    }
}
