/*
 * Row holder for a red envelope message, holding a title view, a description view and an icon view
 * along with the avatar that MessageHolder finds.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class RedEnvelopMessageHolder extends MessageHolder {

    public final TextView title;
    public final TextView desc;
    public final ImageView icon;

    public RedEnvelopMessageHolder(View v) {
        super(v);
        title = v.findViewById(R.id.tvTitle);
        desc = v.findViewById(R.id.tvDesc);
        icon = v.findViewById(R.id.ivIcon);
    }
}
