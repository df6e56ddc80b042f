/*
 * Holds the avatar and name views of one contact row, found once when the holder is created so
 * that binding a recycled row needs no further lookups.
 */
package com.pribevel.wechatrestore.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class ContactItem extends RecyclerView.ViewHolder {

    public ImageView avatar;
    public TextView name;

    public ContactItem(View v) {
        super(v);
        avatar =  v.findViewById(R.id.ivContactPic);
        name =  v.findViewById(R.id.tvContactName);
    }
}
