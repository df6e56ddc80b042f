/*
 * Row holder for a video message, keeping an image view, a JZVideoPlayerStandard player view and a
 * shader layer with its own image, along with the avatar that MessageHolder finds. The player cast
 * throws if the layout puts another view type under that id.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayerStandard;

import com.pribevel.wechatrestore.ui.R;

public class VideoMessageHolder extends MessageHolder {

    public final ImageView image;
    public final JZVideoPlayerStandard player;
    public final View shaderLayer;
    public final ImageView shaderImage;

    public VideoMessageHolder(View v) {
        super(v);
        image = (ImageView) v.findViewById(R.id.ivImage);
        player = (JZVideoPlayerStandard) v.findViewById(R.id.videoplayer);
        shaderLayer = v.findViewById(R.id.shaderLayer);
        shaderImage = (ImageView) v.findViewById(R.id.shaderLayerVideoImg);
    }
}
