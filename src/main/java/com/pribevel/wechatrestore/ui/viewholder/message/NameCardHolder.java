/*
 * Row holder for a name card message, finding an icon view, a name view and a label view in
 * addition to the avatar that MessageHolder looks up.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class NameCardHolder extends MessageHolder {

    public final ImageView icon;
    public final TextView name;
    public final TextView label;

    public NameCardHolder(View v) {
        super(v);
        icon = v.findViewById(R.id.ivIcon);
        name = v.findViewById(R.id.tvName);
        label = v.findViewById(R.id.tvLabel);
    }
}
