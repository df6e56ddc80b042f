/*
 * Row holder for a voice message. voiceContainer is the group of voice views, voiceIcon is its
 * icon and voiceLength is the text view for its length, all added to the base avatar.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class SpeakMessageHolder extends MessageHolder {

    public final ViewGroup voiceContainer;
    public final ImageView voiceIcon;
    public final TextView voiceLength;

    public SpeakMessageHolder(View v) {
        super(v);
        voiceContainer = v.findViewById(R.id.llVoice);
        voiceIcon = v.findViewById(R.id.ivVoiceIcon);
        voiceLength = v.findViewById(R.id.tvVoiceLength);
    }
}
