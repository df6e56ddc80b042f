// Stand-in for SQLCipher for Android's net.sqlcipher.Cursor (the library ships only Android
// native code, not to be had here). As there, it is an android.database.Cursor.

package net.sqlcipher;

/**
 * The rows of net.sqlcipher.database.SQLiteDatabase.query.
 */
public interface Cursor extends android.database.Cursor {
}
