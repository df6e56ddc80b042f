/*
 * Row holder for a location sharing message, holding one text view besides the base avatar.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class LocationSharingHolder extends MessageHolder {

    public final TextView message;

    public LocationSharingHolder(View v) {
        super(v);
        message = (TextView) v.findViewById(R.id.tvMessage);
    }
}
