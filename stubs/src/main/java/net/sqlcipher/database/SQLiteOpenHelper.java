/*
 * Stand-in for net.sqlcipher.database.SQLiteOpenHelper of SQLCipher for Android 3.x
 * (net.zetetic:android-database-sqlcipher), whose native library cannot load on a JVM.
 * Hands on to android.database.sqlite.SQLiteOpenHelper; the password is ignored (no encryption).
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion,
                    int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public SQLiteDatabase getWritableDatabase(String password) {
        // Each call wraps the database in a new object, unlike SQLCipher's helper, which hands
        // back its cached open database.
        return SQLiteDatabase.call(() -> new SQLiteDatabase(helper.getWritableDatabase()));
    }

    public SQLiteDatabase getReadableDatabase(String password) {
        return SQLiteDatabase.call(() -> new SQLiteDatabase(helper.getReadableDatabase()));
    }

    public void close() {
        helper.close();
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
