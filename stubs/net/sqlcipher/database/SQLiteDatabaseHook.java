// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabaseHook (the library
// ships only Android native code, not to be had here).

package net.sqlcipher.database;

/**
 * preKey runs before the key is applied, postKey right after it, both on the database being
 * opened by SQLiteDatabase.openDatabase.
 */
public interface SQLiteDatabaseHook {

    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
