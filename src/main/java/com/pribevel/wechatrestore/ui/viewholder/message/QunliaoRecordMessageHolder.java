/*
 * Row holder for a QunliaoRecord message, with a title view and a description view over the base
 * avatar.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class QunliaoRecordMessageHolder extends MessageHolder {

    public final TextView title;
    public final TextView desc;

    public QunliaoRecordMessageHolder(View v) {
        super(v);
        title = v.findViewById(R.id.tvTitle);
        desc = v.findViewById(R.id.tvDesc);
    }
}
