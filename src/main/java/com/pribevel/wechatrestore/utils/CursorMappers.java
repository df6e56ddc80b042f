/*
 * Maps SQLCipher Cursor rows to CursorMapper objects, one new instance per row, each filled by
 * mapFromCursor.
 */
package com.pribevel.wechatrestore.utils;

import com.pribevel.wechatrestore.core.beans.tables.CursorMapper;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;

public final class CursorMappers {

    public static <T extends CursorMapper> T readMapper(Cursor cursor, Class<T> clazz){
        T t = null;
        try {
            // clazz needs an accessible no-argument constructor. Any failure here or in
            // mapFromCursor is logged and yields null.
            t =  clazz.newInstance();
            t.mapFromCursor(cursor);

        } catch (Exception e) {
            e.printStackTrace();
            t = null;
        }

        return t;
    }

    public static <T extends CursorMapper> List<T> readAll(Cursor cursor, Class<T> clazz){
        // Rewinding to -1 makes the loop read every row from the first, whatever the cursor's
        // position was. A row that fails to map adds a null entry.
        if (!cursor.isBeforeFirst()){
            cursor.moveToPosition(-1);
        }

        List<T> tList = new ArrayList<T>();
        while (cursor.moveToNext()){
            T t = readMapper(cursor, clazz);
            tList.add(t);
        }

        return tList;
    }
}
