package com.sap.mobile.lib.persistence;

import android.content.Context;

/**
 * Holds the key the offline database opens with.
 */
@Deprecated
public class EncryptionKeyManager {

    /** Read by PersistenceManagerImpl on every call; null until set. */
    public static String encryptionKey;

    /**
     * Sets the key and records in the shared preferences "SQLCipher" whether a key exists
     * ("KeyAlreadyGenerated"); the replay of pending requests runs only when it does.
     */
    public static void setEncryptionKey(Context context, String key) {
        encryptionKey = key;
        context.getSharedPreferences("SQLCipher", Context.MODE_PRIVATE).edit()
                .putBoolean("KeyAlreadyGenerated", key != null).commit();
    }
}
