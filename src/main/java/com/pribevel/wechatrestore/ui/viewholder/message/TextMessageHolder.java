/*
 * Row holder for a plain text message, adding one text view to the avatar that MessageHolder
 * finds.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class TextMessageHolder extends MessageHolder {

    public final TextView message;

    public TextMessageHolder(View v) {
        super(v);
        message = (TextView) v.findViewById(R.id.tvMessage);
    }
}
