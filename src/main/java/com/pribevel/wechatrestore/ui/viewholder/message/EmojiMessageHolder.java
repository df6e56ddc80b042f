/*
 * Row holder for an emoji message: the base holder's avatar plus one image view for the emoji.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.ImageView;

import com.pribevel.wechatrestore.ui.R;

public class EmojiMessageHolder extends MessageHolder {

    public final ImageView image;

    public EmojiMessageHolder(View v) {
        super(v);
        image = (ImageView) v.findViewById(R.id.ivImage);
    }
}
