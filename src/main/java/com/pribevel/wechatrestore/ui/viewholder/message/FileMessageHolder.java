/*
 * Row holder for a file message. On top of the avatar that MessageHolder finds, it keeps the whole
 * file box as container, plus the file's name, size and icon views.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class FileMessageHolder extends MessageHolder {

    public final View container;
    public final TextView name;
    public final TextView size;
    public final ImageView icon;

    public FileMessageHolder(View v) {
        super(v);
        container = v.findViewById(R.id.ll_file_container);
        name = (TextView) v.findViewById(R.id.tvFileName);
        size = (TextView) v.findViewById(R.id.tvFileSize);
        icon = (ImageView) v.findViewById(R.id.ivFileIcon);
    }
}
