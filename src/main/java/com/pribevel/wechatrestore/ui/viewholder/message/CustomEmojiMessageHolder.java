/*
 * Row holder for a custom emoji message, adding one image view to the avatar that the
 * MessageHolder base finds.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.ImageView;

import com.pribevel.wechatrestore.ui.R;

public class CustomEmojiMessageHolder extends MessageHolder {

    public final ImageView image;

    public CustomEmojiMessageHolder(View v) {
        super(v);
        image = (ImageView) v.findViewById(R.id.ivImage);
    }
}
