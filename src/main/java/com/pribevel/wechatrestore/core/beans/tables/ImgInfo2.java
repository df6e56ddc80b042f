package com.pribevel.wechatrestore.core.beans.tables;

import android.database.Cursor;

/**
 * One row of the ImgInfo2 table: links a picture message's thumbnail to its full-size file.
 */
public class ImgInfo2 implements CursorMapper {
    private String bigImgPath;
    private String thumbImgPath;

    public String getBigImgPath() {
        return bigImgPath;
    }

    /**
     * As the message's imgPath stores it, with the "THUMBNAIL_DIRPATH://" scheme.
     */
    public String getThumbImgPath() {
        return thumbImgPath;
    }

    @Override
    public void mapFromCursor(Cursor cursor) {
        this.bigImgPath = cursor.getString(cursor.getColumnIndex("bigImgPath"));
        this.thumbImgPath = cursor.getString(cursor.getColumnIndex("thumbImgPath"));
    }
}
