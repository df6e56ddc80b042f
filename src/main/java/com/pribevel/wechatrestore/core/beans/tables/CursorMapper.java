package com.pribevel.wechatrestore.core.beans.tables;

import android.database.Cursor;

/**
 * A table row bean that fills itself from the cursor's current row, reading its columns by name.
 * CursorMappers creates it through its no-arg constructor.
 */
public interface CursorMapper {

    void mapFromCursor(Cursor cursor);

}
