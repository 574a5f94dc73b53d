package com.sap.mobile.lib.persistence;

import android.content.ContentValues;

import com.sap.mobile.lib.persistence.dao.model.IDbSchema;

import java.util.List;

/**
 * Keeps typed rows (the classes of {@code dao.model}) in the offline database; the row's class
 * chooses the table.
 */
@Deprecated
public interface IPersistenceManager {

    void persistEntry(IDbSchema object) throws PersistenceException;

    /** All rows in one transaction. */
    void persistEntries(List<? extends IDbSchema> list) throws PersistenceException;

    void deleteEntry(IDbSchema object) throws PersistenceException;

    /** All rows in one transaction. */
    void deleteEntries(List<? extends IDbSchema> list) throws PersistenceException;

    void updateEntry(IDbSchema object) throws PersistenceException;

    void replace(IDbSchema object) throws PersistenceException;

    void update(IDbSchema object, ContentValues values, String selection, String[] args)
            throws PersistenceException;

    /** The rows matching the object's non-null key fields, or null when none does. */
    List<IDbSchema> getEntry(IDbSchema object, List<String> columns) throws PersistenceException;

    /** Removes every row of the object's table. */
    void dropEntries(IDbSchema object) throws PersistenceException;

    /** Creates the request table the object names. */
    void createTable(IDbSchema object) throws PersistenceException;
}
