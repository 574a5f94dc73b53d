/*
 * Stand-in for net.sqlcipher.SQLException of SQLCipher for Android 3.x
 * (net.zetetic:android-database-sqlcipher), whose native library cannot load on a JVM.
 * Thrown by the stand-in net.sqlcipher.database classes for every android.database.SQLException.
 */
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }
}
