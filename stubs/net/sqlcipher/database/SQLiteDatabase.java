// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase (the library ships
// only Android native code, not to be had here), handing the decryption on to the
// io.github.willena:sqlite-jdbc driver.

package net.sqlcipher.database;

import android.content.Context;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;

import net.sqlcipher.Cursor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * The members CipherDatabase calls. The decryption is handed on to the
 * SQLite3 Multiple Ciphers JDBC driver (io.github.willena:sqlite-jdbc), which reads the SQLCipher
 * format WeChat writes (legacy=1: SQLCipher 1, page size 1024, kdf_iter 4000, no HMAC). Query
 * results are copied into a MatrixCursor, so a cursor stays usable after the database is closed.
 */
public class SQLiteDatabase {

    // Flag values as SQLCipher defines them; other flags (such as NO_LOCALIZED_COLLATORS) change
    // nothing here.
    private static final int OPEN_READONLY = 0x00000001;
    private static final int CREATE_IF_NECESSARY = 0x10000000;

    // The driver's open_mode values (org.sqlite.SQLiteOpenMode).
    private static final int MODE_READONLY = 1;
    private static final int MODE_READWRITE = 2;
    private static final int MODE_CREATE = 4;

    private Connection connection;

    /**
     * Stands for SQLCipher's cursor factory argument; openDatabase takes null for it.
     */
    public interface CursorFactory {
    }

    /**
     * Loads the JDBC driver that does the decryption, where SQLCipher loads its native libraries.
     */
    public static void loadLibs(Context context) {
        try {
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
            throw new UnsatisfiedLinkError("org.sqlite.JDBC not found: " + e.getMessage());
        }
    }

    /**
     * Opens the file at path with the password as SQLCipher passphrase. A missing file is not
     * created unless CREATE_IF_NECESSARY is set. The driver applies the key while it connects, so
     * preKey runs before there is a connection and postKey runs on the keyed connection (the
     * driver ignores SQLCipher's own PRAGMAs such as cipher_migrate; legacy=1 already reads the
     * old format). A wrong password, a file that is no database or a missing file throw
     * SQLiteException.
     */
    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory,
                                              int flags, SQLiteDatabaseHook hook) {
        SQLiteDatabase database = new SQLiteDatabase();
        if (hook != null) {
            hook.preKey(database);
        }
        int mode = (flags & OPEN_READONLY) != 0 ? MODE_READONLY : MODE_READWRITE;
        if ((flags & CREATE_IF_NECESSARY) != 0) {
            mode |= MODE_CREATE;
        }
        Properties props = new Properties();
        props.setProperty("cipher", "sqlcipher");
        props.setProperty("legacy", "1");
        if (password != null && !password.isEmpty()) {
            props.setProperty("key", password);
        }
        props.setProperty("open_mode", String.valueOf(mode));
        try {
            database.connection = DriverManager.getConnection("jdbc:sqlite:" + path, props);
            if (hook != null) {
                hook.postKey(database);
            }
            // Reading the schema fails when the key does not decrypt the file.
            try (Statement statement = database.connection.createStatement();
                 ResultSet resultSet = statement.executeQuery("SELECT count(*) FROM sqlite_master")) {
                resultSet.next();
            }
            return database;
        } catch (SQLException e) {
            database.close();
            throw new SQLiteException("无法打开数据库 " + path + ": " + e.getMessage(), e);
        }
    }

    public void rawExecSQL(String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    /**
     * Builds the SELECT as SQLiteDatabase.query does (null columns means all, null clauses are
     * left out) and binds selectionArgs to the selection's '?' placeholders.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(columns == null || columns.length == 0 ? "*" : String.join(", ", columns));
        sql.append(" FROM ").append(table);
        appendClause(sql, " WHERE ", selection);
        appendClause(sql, " GROUP BY ", groupBy);
        appendClause(sql, " HAVING ", having);
        appendClause(sql, " ORDER BY ", orderBy);
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            if (selectionArgs != null) {
                for (int i = 0; i < selectionArgs.length; i++) {
                    statement.setString(i + 1, selectionArgs[i]);
                }
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData metaData = resultSet.getMetaData();
                String[] names = new String[metaData.getColumnCount()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = metaData.getColumnLabel(i + 1);
                }
                ResultCursor cursor = new ResultCursor(names);
                while (resultSet.next()) {
                    // getObject keeps each cell's own type: Integer/Long, Double, String, byte[]
                    // for blobs, null.
                    Object[] row = new Object[names.length];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = resultSet.getObject(i + 1);
                    }
                    cursor.addRow(row);
                }
                return cursor;
            }
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage() + ", while compiling: " + sql, e);
        }
    }

    public void close() {
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        } finally {
            connection = null;
        }
    }

    private static void appendClause(StringBuilder sql, String name, String clause) {
        if (clause != null && !clause.isEmpty()) {
            sql.append(name).append(clause);
        }
    }

    /**
     * The copied rows of one query.
     */
    private static class ResultCursor extends MatrixCursor implements Cursor {
        ResultCursor(String[] columnNames) {
            super(columnNames);
        }
    }
}
