/*
 * Stand-in for net.sqlcipher.database.SQLiteDatabase of SQLCipher for Android 3.x
 * (net.zetetic:android-database-sqlcipher), whose native library cannot load on a JVM.
 * Hands every call on to android.database.sqlite.SQLiteDatabase: the database is NOT encrypted.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.SQLException;

import java.util.function.Supplier;

public class SQLiteDatabase {

    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

    /** Only null is passed for it here. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Nothing to load: android.database.sqlite does the work. */
    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        call(() -> {
            db.execSQL(sql);
            return null;
        });
    }

    public void rawExecSQL(String sql) {
        execSQL(sql);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values,
            int conflictAlgorithm) {
        return call(() -> db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm));
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return call(() -> db.replace(table, nullColumnHack, values));
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return call(() -> db.delete(table, whereClause, whereArgs));
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return call(() -> db.update(table, values, whereClause, whereArgs));
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return call(() -> db.rawQuery(sql, selectionArgs));
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    /** Runs an android.database.sqlite call, turning its SQLException into this library's. */
    static <T> T call(Supplier<T> action) {
        try {
            return action.get();
        } catch (android.database.SQLException e) {
            SQLException error = new SQLException(e.getMessage());
            error.initCause(e);
            throw error;
        }
    }
}
