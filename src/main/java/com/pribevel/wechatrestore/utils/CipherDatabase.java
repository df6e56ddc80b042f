package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.util.Log;

import com.pribevel.wechatrestore.core.beans.tables.CursorMapper;

import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

public class CipherDatabase
{
    private String path;

    private String password;

    private Context context;

    /**
     * Null until open() succeeds; every query method dereferences it, so a query before a
     * successful open throws NullPointerException.
     */
    private SQLiteDatabase database;

    private SQLiteDatabaseHook hook = new SQLiteDatabaseHook()
    {
        @Override
        public void preKey(SQLiteDatabase database)
        {
        }

        @Override
        public void postKey(SQLiteDatabase database)
        {
            // postKey runs after the key is set. cipher_migrate upgrades a file written in an
            // older SQLCipher format, and turning cipher_use_hmac off lets pages be read without
            // per-page HMAC checks.
            database.rawExecSQL("PRAGMA cipher_migrate;");
            database.rawExecSQL("PRAGMA cipher_use_hmac = OFF;");
            Log.d("test", "----------调用了postKey--------------");
        }
    };

    public CipherDatabase(Context context, String path, String password)
    {
        this.path = path;
        this.password = password;
        this.context = context;
    }

    public boolean open()
    {
        try
        {
            // The native SQLCipher libraries must be loaded before openDatabase is called.
            SQLiteDatabase.loadLibs(context);
            database = SQLiteDatabase.openDatabase(path, password, null, 16, hook);
            return database != null;
        }
        catch (Exception e)
        {
        }
        // Any exception, such as a wrong password or a missing file, is swallowed and reported
        // only as false.
        return false;
    }

    public <T extends CursorMapper> List<T> query(String tbName, Class<T> tClass)
    {
        // The shorter overloads pass null for the clauses they omit, which SQLite treats as
        // absent: all columns, no filter, no grouping and the default order.
        return query(tbName, tClass, null, null, null, null, null, null);
    }

    public <T extends CursorMapper> List<T> query(String tbName, Class<T> tClass,
                                                  String selection, String[] selectionArgs)
    {
        return query(tbName, tClass, null, selection, selectionArgs, null, null, null);
    }

    public <T extends CursorMapper> List<T> query(String tbName, Class<T> tClass,
                                                  String selection, String[] selectionArgs,
                                                  String sortOrder)
    {
        return query(tbName, tClass, null, selection, selectionArgs, null, null, sortOrder);
    }

    public <T extends CursorMapper> List<T> query(String tbName, Class<T> tClass,
                                                  String[] columns, String selection,
                                                  String[] selectionArgs, String groupBy, String having,
                                                  String sortOrder)
    {
        Cursor cursor = database.query(tbName, columns, selection, selectionArgs, groupBy, having, sortOrder);
        List<T> data = CursorMappers.readAll(cursor, tClass);
        cursor.close();
        return data;
    }

    public Cursor queryCursor(String tbName, String[] columns, String selection, String[] selectionArgs,
                              String groupBy, String having, String sortOrder)
    {
        // The caller owns the returned cursor and must close it.
        return database.query(tbName, columns, selection, selectionArgs, groupBy, having, sortOrder);
    }

    public void close()
    {
        // Does nothing when open() never set the database, so close() may be called after a failed
        // open.
        if (database != null)
        {
            database.close();
        }
    }
}
