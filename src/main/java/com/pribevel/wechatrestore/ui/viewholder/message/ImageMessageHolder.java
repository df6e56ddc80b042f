/*
 * Row holder for an image message; the base class finds the avatar and this class adds the image
 * view.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.ImageView;

import com.pribevel.wechatrestore.ui.R;

public class ImageMessageHolder extends MessageHolder {

    public final ImageView image;

    public ImageMessageHolder(View v) {
        super(v);
        image = (ImageView) v.findViewById(R.id.ivImage);

    }
}
