/*
 * Stores and reads offline OData data in an SQLCipher-encrypted SQLite database. Each public
 * method checks the concrete IDbSchema subtype it is given to choose the table and columns, and
 * builds a where clause with queryBuilder. It then opens the database from one helper that all
 * instances share, using the static EncryptionKeyManager.encryptionKey. Most operations throw
 * PersistenceException before touching the database when that key is null. Request-queue tables
 * are created on demand by createTable, while the other tables come from the DDL run when the
 * database file is first created; database errors are logged and rethrown as PersistenceException.
 */
package com.sap.mobile.lib.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sap.mobile.lib.persistence.dao.model.DeltaLinkSchema;
import com.sap.mobile.lib.persistence.dao.model.IDbSchema;
import com.sap.mobile.lib.persistence.dao.model.MetaDocumentSchema;
import com.sap.mobile.lib.persistence.dao.model.ODataEntryLocal;
import com.sap.mobile.lib.persistence.dao.model.ODataEntryServer;
import com.sap.mobile.lib.persistence.dao.model.RequestSchema;
import com.sap.mobile.lib.persistence.dao.model.RouteManagerSchema;
import com.sap.mobile.lib.supportability.ILogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Android's SQLite persistence manager implementation.
 *
 */
@Deprecated
public class PersistenceManagerImpl implements IPersistenceManager {
    @SuppressWarnings("unused")
    private static String vaultKey = "VAULT_KEY_PLACEHOLDER";
    /* Shared reference of DatabaseHelper, created only if it is null */
    private static DatabaseHelper dbHelper;
    /**
     * Handle from the most recent open; every operation reassigns it from dbHelper, and
     * persistEntries and deleteEntries depend on it to end the transaction they began.
     */
    private SQLiteDatabase db;
    private ILogger logger;
    private static final String TAG = "Persistence";

    /**
     * Loads the SQLCipher native libraries before any database call. The shared helper is built
     * only by the first construction in the process, so later instances reuse it and the helper
     * keeps the first caller's Context.
     */
    public PersistenceManagerImpl(Context ctx, ILogger logger) throws PersistenceException {
        SQLiteDatabase.loadLibs(ctx);
        this.logger = logger;
        if (dbHelper == null)
            dbHelper = new DatabaseHelper(ctx);
    }

    // OpenHelper for SQLite Database
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Fixed at 1 while onUpgrade does nothing, so the schema is whatever the DDL produced when
         * the file was first created.
         */
        private static final int DATABASE_VERSION = 1;

        DatabaseHelper(Context context) {
            super(context, "odata_offline.db", null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not yet exist, so DDL changes reach new
            // database files only as long as the version stays at 1.
            List<String> qry = SQLQueries.getDDLQueries();
            for (String sql : qry) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // ignore
        }
    }

    /**
     * Copies the subtype's fields into the columns of its table and inserts one row.
     * CONFLICT_REPLACE means a row that clashes with an existing unique or primary key replaces
     * the old row instead of failing. In request tables, whose BLOB_ID is UNIQUE, the replacement
     * gets a new ID and so moves to the end of the ID order that getEntry reads by.
     */
    @Override
    public void persistEntry(IDbSchema object) throws PersistenceException {
        long result = 0;
        String table = null;
        ContentValues initialValues = new ContentValues();
        if (object instanceof ODataEntryServer) {
            ODataEntryServer obj = (ODataEntryServer) object;
            initialValues.put("URL_KEY", obj.getUrlKey());
            initialValues.put("ENTRY_ID", obj.getEntryId());
            initialValues.put("ODATA_ENTRY", obj.getOdataEntry());
            initialValues.put("ENTITY_TYPE", obj.getEntityType());
            initialValues.put("TIMESTAMP", obj.getTimestamp());
            table = "OData_Entry_Server";
        } else if (object instanceof ODataEntryLocal) {
            ODataEntryLocal obj = (ODataEntryLocal) object;
            initialValues.put("ENTRY_ID", obj.getEntryId());
            initialValues.put("ODATA_ENTRY", obj.getOdataEntry());
            initialValues.put("STATE", obj.getState());
            initialValues.put("ENTITY_TYPE", obj.getEntityType());
            initialValues.put("TIMESTAMP", obj.getTimestamp());
            table = "OData_Entry_Local";
        } else if (object instanceof DeltaLinkSchema) {
            DeltaLinkSchema obj = (DeltaLinkSchema) object;
            initialValues.put("URL_KEY", obj.getUrlKey());
            initialValues.put("DELTA_LINK", obj.getDeltaLink());
            table = "Delta_Link_Schema";
        } else if (object instanceof MetaDocumentSchema) {
            MetaDocumentSchema obj = (MetaDocumentSchema) object;
            initialValues.put("URL_KEY", obj.getUrlKey());
            initialValues.put("DOCUMENT", obj.getDocument());
            initialValues.put("DOCUMENT_TYPE", obj.getDocumentType());
            table = "Meta_Document_Schema";
        } else if (object instanceof RequestSchema) {
            RequestSchema obj = (RequestSchema) object;
            initialValues.put("REQUEST_BLOB", obj.getBlobCloumn());
            initialValues.put("BLOB_ID", obj.getBlobIdColumn());
            initialValues.put("STATE", obj.getStateColumn());
            table = obj.getTableName();
        }

        logger.d(TAG, "Inserting into Table : " + table);
        try {
            // The key is read on every call, so a key set on EncryptionKeyManager after
            // construction is still picked up; the database must be opened with the same key it
            // was created with.
            if (EncryptionKeyManager.encryptionKey != null) {
                db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
            } else {
                throw new PersistenceException("Encryption key is null, set the Encryption Key "
                        + "with the  API EncryptionkeyManager.setEncryptionKey ");
            }
            result = db.insertWithOnConflict(table, null, initialValues,
                    SQLiteDatabase.CONFLICT_REPLACE);
            logger.d(TAG, " Inserted row Id: " + result);
            // insertWithOnConflict returns the new row id, or -1 when no row was written.
            if (result == -1) {
                throw new PersistenceException("Persist Entry Failed");
            }
        } catch (SQLException e) {
            logger.d(TAG, "Error while Persisting Entry: ", e);
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    /**
     * Runs all inserts in one transaction. setTransactionSuccessful is reached only after every
     * persistEntry returns, and endTransaction in finally then commits them together, or rolls
     * back the whole batch when any insert threw. An empty list commits an empty transaction.
     */
    @Override
    public void persistEntries(List<? extends IDbSchema> list) throws PersistenceException {
        // Each persistEntry inside the loop reassigns db from the same helper.
        db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
        try {
            db.beginTransaction();
            for (IDbSchema object : list) {
                persistEntry(object);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new PersistenceException(e.getLocalizedMessage(), e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the rows matching the object's key fields; values are inlined into the where clause
     * by queryBuilder, so no selection arguments are passed. Example: a MetaDocumentSchema with
     * URL key a'b and type 2 gives URL_KEY='a''b' AND DOCUMENT_TYPE='2'. With type 0 only the
     * URL_KEY condition remains, removing all document types for that key.
     */
    @Override
    public void deleteEntry(IDbSchema object) throws PersistenceException {
        String table = null;
        String whereClause = null;
        if (object instanceof ODataEntryServer) {
            ODataEntryServer obj = (ODataEntryServer) object;
            whereClause = queryBuilder("URL_KEY", obj.getUrlKey(), "ENTRY_ID", obj.getEntryId());
            table = "OData_Entry_Server";
        } else if (object instanceof ODataEntryLocal) {
            ODataEntryLocal obj = (ODataEntryLocal) object;
            whereClause = queryBuilder("ENTRY_ID", obj.getEntryId(), null, null);
            table = "OData_Entry_Local";
        } else if (object instanceof DeltaLinkSchema) {
            DeltaLinkSchema obj = (DeltaLinkSchema) object;
            whereClause = queryBuilder("URL_KEY", obj.getUrlKey(), null, null);
            table = "Delta_Link_Schema";
        } else if (object instanceof MetaDocumentSchema) {
            MetaDocumentSchema obj = (MetaDocumentSchema) object;
            // Type 0 means any type: queryBuilder skips the null.
            whereClause = queryBuilder("URL_KEY", obj.getUrlKey(), "DOCUMENT_TYPE",
                    obj.getDocumentType() == 0 ? null : Integer.toString(obj.getDocumentType()));
            table = "Meta_Document_Schema";
        } else if (object instanceof RequestSchema) {
            RequestSchema obj = (RequestSchema) object;
            whereClause = queryBuilder("BLOB_ID", obj.getBlobIdColumn(), null, null);
            table = obj.getTableName();
        }

        logger.d(TAG, "Deleting from Table : " + table);
        try {
            if (EncryptionKeyManager.encryptionKey != null) {
                db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
            } else {
                throw new PersistenceException("Encryption key is null, set the encryption Key "
                        + "with the  API EncryptionkeyManager.setEncryptionKey ");
            }
            int result = db.delete(table, whereClause, null);
            logger.d(TAG, result + "  Rows deleted");
            // Unlike deleteEntries, matching zero rows counts as a failure here.
            if (result <= 0) {
                throw new PersistenceException("Delete entry Failed");
            }

        } catch (SQLException e) {
            logger.d(TAG, "Error while Deleting Entry" + Arrays.toString(e.getStackTrace()));
            throw new PersistenceException(e.getMessage());
        }

    }

    /**
     * Uses the same object-to-table and where-clause mapping as deleteEntry, applied to each
     * element in turn.
     */
    @Override
    public void deleteEntries(List<? extends IDbSchema> list) throws PersistenceException {
        String table = null;
        String whereClause = null;
        // All deletes share one transaction. An entry that matches no row is skipped; a failing
        // delete throws, and the deletes already made in this batch are rolled back.
        db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
        db.beginTransaction();
        try {

            for (IDbSchema object : list) {
                if (object instanceof ODataEntryServer) {
                    ODataEntryServer obj = (ODataEntryServer) object;
                    whereClause = queryBuilder("URL_KEY", obj.getUrlKey(), "ENTRY_ID", obj.getEntryId());
                    table = "OData_Entry_Server";
                } else if (object instanceof ODataEntryLocal) {
                    ODataEntryLocal obj = (ODataEntryLocal) object;
                    whereClause = queryBuilder("ENTRY_ID", obj.getEntryId(), null, null);
                    table = "OData_Entry_Local";
                } else if (object instanceof DeltaLinkSchema) {
                    DeltaLinkSchema obj = (DeltaLinkSchema) object;
                    whereClause = queryBuilder("URL_KEY", obj.getUrlKey(), null, null);
                    table = "Delta_Link_Schema";
                } else if (object instanceof MetaDocumentSchema) {
                    MetaDocumentSchema obj = (MetaDocumentSchema) object;
                    whereClause = queryBuilder("URL_KEY", obj.getUrlKey(), "DOCUMENT_TYPE",
                            obj.getDocumentType() == 0 ? null : Integer.toString(obj.getDocumentType()));
                    table = "Meta_Document_Schema";

                } else if (object instanceof RequestSchema) {
                    RequestSchema obj = (RequestSchema) object;
                    whereClause = queryBuilder("BLOB_ID", obj.getBlobIdColumn(), null, null);
                    table = obj.getTableName();
                }

                logger.d(TAG, "Deleting from Table : " + table);
                try {
                    if (EncryptionKeyManager.encryptionKey != null) {
                        db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
                    } else {
                        throw new PersistenceException("Encryption key is null, set the encryption Key "
                                + "with the  API EncryptionkeyManager.setEncryptionKey ");
                    }
                    int result = db.delete(table, whereClause, null);
                    logger.d(TAG, result + "  Rows deleted");
                    if (result < 0) {
                        throw new PersistenceException("Delete entry Failed");
                    }

                } catch (SQLException e) {
                    logger.d(TAG, "Error while Deleting Entry" + Arrays.toString(e.getStackTrace()));
                    throw new PersistenceException(e.getMessage());
                }
            }
            // Reached only when every delete returned, so endTransaction commits all of them at
            // once.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Wraps PersistenceException and runtime errors alike, keeping only the message, not
            // the cause.
            throw new PersistenceException(e.getLocalizedMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes only fields that are non-null, or non-zero for the document type, so a partly filled
     * object changes just those columns and leaves the rest as stored. The row is located by the
     * same key fields that deleteEntry uses.
     */
    @Override
    public void updateEntry(IDbSchema object) throws PersistenceException {
        String table = null;
        String whereClause = null;
        ContentValues initialValues = new ContentValues();
        long result = 0;
        if (object instanceof ODataEntryServer) {
            ODataEntryServer obj = (ODataEntryServer) object;
            if (null != obj.getUrlKey()) {
                initialValues.put("URL_KEY", obj.getUrlKey());
            }
            if (null != obj.getEntryId()) {
                initialValues.put("ENTRY_ID", obj.getEntryId());
            }
            if (null != obj.getOdataEntry()) {
                initialValues.put("ODATA_ENTRY", obj.getOdataEntry());
            }
            if (null != obj.getEntityType()) {
                initialValues.put("ENTITY_TYPE", obj.getEntityType());
            }
            if (null != obj.getTimestamp()) {
                initialValues.put("TIMESTAMP", obj.getTimestamp());
            }

            whereClause = queryBuilder("URL_KEY", obj.getUrlKey(), "ENTRY_ID", obj.getEntryId());

            table = "OData_Entry_Server";
        } else if (object instanceof ODataEntryLocal) {
            ODataEntryLocal obj = (ODataEntryLocal) object;
            if (null != obj.getEntryId()) {
                initialValues.put("ENTRY_ID", obj.getEntryId());
            }
            if (null != obj.getOdataEntry()) {
                initialValues.put("ODATA_ENTRY", obj.getOdataEntry());
            }
            if (null != obj.getState()) {
                initialValues.put("STATE", obj.getState());
            }
            if (null != obj.getEntityType()) {
                initialValues.put("ENTITY_TYPE", obj.getEntityType());
            }
            if (null != obj.getTimestamp()) {
                initialValues.put("TIMESTAMP", obj.getTimestamp());
            }

            whereClause = queryBuilder("ENTRY_ID", obj.getEntryId(), null, null);

            table = "OData_Entry_Local";
        } else if (object instanceof DeltaLinkSchema) {
            DeltaLinkSchema obj = (DeltaLinkSchema) object;
            if (null != obj.getUrlKey()) {
                initialValues.put("URL_KEY", obj.getUrlKey());
            }
            if (null != obj.getDeltaLink()) {
                initialValues.put("DELTA_LINK", obj.getDeltaLink());
            }
            whereClause = queryBuilder("URL_KEY", obj.getUrlKey(), null, null);
            table = "Delta_Link_Schema";
        } else if (object instanceof MetaDocumentSchema) {
            MetaDocumentSchema obj = (MetaDocumentSchema) object;
            if (null != obj.getUrlKey()) {
                initialValues.put("URL_KEY", obj.getUrlKey());
            }
            if (null != obj.getDocument()) {
                initialValues.put("DOCUMENT", obj.getDocument());
            }
            if (0 != (obj.getDocumentType())) {
                initialValues.put("DOCUMENT_TYPE", obj.getDocumentType());
            }

            // Unlike deleteEntry and getEntry, type 0 is not dropped here: it becomes
            // DOCUMENT_TYPE='0', so the update matches only rows stored with type 0.
            whereClause = queryBuilder("URL_KEY", obj.getUrlKey(), "DOCUMENT_TYPE",
                    Integer.toString(obj.getDocumentType()));

            table = "Meta_Document_Schema";
        } else if (object instanceof RequestSchema) {
            // For request tables only STATE is changed, and the row is found by BLOB_ID.
            RequestSchema obj = (RequestSchema) object;
            if (null != obj.getStateColumn()) {
                initialValues.put("STATE", obj.getStateColumn());
            }
            whereClause = queryBuilder("BLOB_ID", obj.getBlobIdColumn(), null, null);
            table = obj.getTableName();
        }


        logger.d(TAG, "Updating Table : " + table);
        try {

            if (EncryptionKeyManager.encryptionKey != null) {
                db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);

            } else {
                throw new PersistenceException("Encryption key is null, set the encryption Key "
                        + "with the  API EncryptionkeyManager.setEncryptionKey ");
            }
            // update returns the number of changed rows. Zero is raised as SQLException so that
            // the catch below logs it and turns it into PersistenceException the same way as a
            // database error.
            result = db.update(table, initialValues, whereClause, null);
            logger.d(TAG, result + " Rows updated ");
            if (result == 0) {
                throw new SQLException("Update Entry Failed");
            }
        } catch (SQLException e) {
            logger.d(TAG, "Error while updating Entry" + Arrays.toString(e.getStackTrace()));
            throw new PersistenceException(e.getMessage());
        }

    }

    /**
     * Stores the route manager blob under the constant KEY value ROUTE_MANAGER. replace inserts
     * the row, or deletes a row that conflicts on a unique key and inserts the new one. When KEY
     * carries such a constraint, repeated calls therefore keep a single current blob.
     */
    @Override
    public void replace(IDbSchema object) throws PersistenceException {
        ContentValues initialValues = new ContentValues();
        String table = null;
        if (object instanceof RouteManagerSchema) {
            RouteManagerSchema obj = (RouteManagerSchema) object;
            initialValues.put("KEY", "ROUTE_MANAGER");
            initialValues.put("ROUTE_MANAGER", obj.getBlobCloumn());
            table = "Route_Manager";
        }

        logger.d(TAG, "replacing Table entry : " + table);
        try {

            if (EncryptionKeyManager.encryptionKey != null) {
                db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);

            } else {
                throw new PersistenceException("Encryption key is null, set the encryption Key "
                        + "with the  API EncryptionkeyManager.setEncryptionKey ");
            }
            long result = db.replace(table, null, initialValues);

            logger.d(TAG, result + " Rows updated");
            // replace returns the row id, or -1 when nothing was written.
            if (result == -1) {
                throw new SQLException("Update Entry Failed");
            }
        } catch (SQLException e) {
            logger.d(TAG, "Error while updating Entry" + Arrays.toString(e.getStackTrace()));
            throw new PersistenceException(e.getMessage());
        }
    }

    /**
     * Applies caller-supplied values, selection and args to a request table. Unlike the other
     * methods, the selection may use ? placeholders bound from args. Zero changed rows is treated
     * as failure.
     */
    @Override
    public void update(IDbSchema object, ContentValues values, String selection, String args[])
            throws PersistenceException {
        String table = null;
        if (object instanceof RequestSchema) {
            RequestSchema obj = (RequestSchema) object;
            table = obj.getTableName();
        }

        logger.d(TAG, "Updating Table : " + table);
        try {

            if (EncryptionKeyManager.encryptionKey != null) {
                db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);

            } else {
                throw new PersistenceException("Encryption key is null, set the encryption Key "
                        + "with the  API EncryptionkeyManager.setEncryptionKey ");
            }
            long result = db.update(table, values, selection, args);

            logger.d(TAG, result + " Rows updated");
            if (result == 0) {
                throw new SQLException("Update Entry Failed");
            }
        } catch (SQLException e) {
            logger.d(TAG, "Error while updating Entry" + Arrays.toString(e.getStackTrace()));
            throw new PersistenceException(e.getMessage());
        }
    }

    /**
     * Selects the rows matching the object's key fields and rebuilds schema objects from them by
     * column position. Returns null rather than an empty list both when nothing matches and when
     * the subtype is not one of those handled.
     */
    @Override
    public List<IDbSchema> getEntry(IDbSchema object, List<String> columns) throws PersistenceException {
        String tableName = null;
        String whereClause = null;
        StringBuilder allColumns = new StringBuilder();
        String selectQuery;
        List<IDbSchema> list = null;
        Cursor c = null;
        if (object instanceof ODataEntryServer) {
            ODataEntryServer deviceObject = (ODataEntryServer) object;
            whereClause = queryBuilder("URL_KEY", deviceObject.getUrlKey(), "ENTRY_ID",
                    deviceObject.getEntryId());
            tableName = "OData_Entry_Server";
        } else if (object instanceof ODataEntryLocal) {
            ODataEntryLocal deviceObject = (ODataEntryLocal) object;
            // Local entries are matched on both ENTRY_ID and ENTITY_TYPE; a null field drops its
            // condition.
            whereClause = queryBuilder("ENTRY_ID", deviceObject.getEntryId(), "ENTITY_TYPE",
                    deviceObject.getEntityType());
            tableName = "OData_Entry_Local";
        } else if (object instanceof DeltaLinkSchema) {
            DeltaLinkSchema deviceObject = (DeltaLinkSchema) object;
            whereClause = queryBuilder("URL_KEY", deviceObject.getUrlKey(), null, null);
            tableName = "Delta_Link_Schema";
        } else if (object instanceof MetaDocumentSchema) {
            MetaDocumentSchema deviceObject = (MetaDocumentSchema) object;
            // Type 0 means any type: queryBuilder skips the null.
            whereClause = queryBuilder("URL_KEY", deviceObject.getUrlKey(), "DOCUMENT_TYPE",
                    deviceObject.getDocumentType() == 0 ? null : Integer.toString(deviceObject.getDocumentType()));
            tableName = "Meta_Document_Schema";
        } else if (object instanceof RequestSchema) {
            RequestSchema obj = (RequestSchema) object;
            whereClause = queryBuilder("STATE", obj.getStateColumn(), null, null);
            // The ORDER BY is appended to the where clause so request rows come back in ascending
            // ID order, which is insertion order.
            whereClause = whereClause + " ORDER BY " + "ID" + " ASC";
            tableName = obj.getTableName();
        } else if (object instanceof RouteManagerSchema) {
            RouteManagerSchema deviceObject = (RouteManagerSchema) object;
            String sdk = "ROUTE_MANAGER";
            whereClause = queryBuilder("KEY", sdk, null, null);
            tableName = "Route_Manager";
        } else
            return null;

        // Null selects every column. Otherwise names are joined and the trailing comma is cut: A
        // and B give A,B, and then A,B. The mapping below reads by position, so a list passed in
        // must keep the table's column order.
        if (columns == null) {
            allColumns.append("*");
        } else {
            for (String column : columns) {
                allColumns.append(column + ",");
            }
            allColumns.deleteCharAt(allColumns.lastIndexOf(","));
        }
        // Example: a DeltaLinkSchema with URL key k and null columns gives SELECT * FROM
        // Delta_Link_Schema Where URL_KEY='k'.
        selectQuery = "SELECT " + allColumns + " FROM " + tableName + " Where " + whereClause;
        try {
            if (EncryptionKeyManager.encryptionKey != null) {
                db = dbHelper.getReadableDatabase(EncryptionKeyManager.encryptionKey);
            } else {
                throw new PersistenceException("Encryption key is null, set the encryption Key "
                        + "with the  API EncryptionkeyManager.setEncryptionKey ");
            }
            c = db.rawQuery(selectQuery, null);
            if (c != null && c.moveToFirst()) {
                list = new ArrayList<IDbSchema>();
                // Compared against the fixed table names; request tables have caller-chosen names
                // and fall through to the last branch.
                if (tableName.equalsIgnoreCase("OData_Entry_Server")) {
                    do {
                        // Positions 0 to 4 follow the table's column order, with the entry body
                        // read as a blob at position 2.
                        ODataEntryServer obj = new ODataEntryServer(c.getString(0), c.getString(1),
                                c.getBlob(2), c.getString(3), c.getString(4));
                        list.add(obj);
                    } while (c.moveToNext());
                } else if (tableName.equalsIgnoreCase("OData_Entry_Local")) {
                    do {
                        ODataEntryLocal obj = new ODataEntryLocal(c.getString(0), c.getBlob(1),
                                c.getString(2), c.getString(3), c.getString(4));
                        list.add(obj);
                    } while (c.moveToNext());
                } else if (tableName.equalsIgnoreCase("Delta_Link_Schema")) {
                    do {
                        DeltaLinkSchema obj = new DeltaLinkSchema(c.getString(0),
                                c.getString(1));
                        list.add(obj);
                    } while (c.moveToNext());
                } else if (tableName.equalsIgnoreCase("Meta_Document_Schema")) {
                    do {
                        // DOCUMENT_TYPE is read as text and parsed back to an int.
                        MetaDocumentSchema obj = new MetaDocumentSchema(c.getString(0), c.getBlob(1),
                                Integer.parseInt(c.getString(2)));
                        list.add(obj);
                    } while (c.moveToNext());
                } else if (tableName.equalsIgnoreCase("Route_Manager")) {
                    // Only the first row is turned into an object, with the blob taken from
                    // position 1.
                    RouteManagerSchema obj = new RouteManagerSchema();
                    obj.setBlobCloumn(c.getBlob(1));
                    list.add(obj);
                } else {
                    do {
                        // Position 0 holds the ID, which is passed on as null. Positions 1 to 3
                        // are REQUEST_BLOB, BLOB_ID and STATE, in the order createTable declares
                        // them.
                        RequestSchema obj = new RequestSchema(null, c.getBlob(1),
                                c.getString(2), c.getString(3));
                        list.add(obj);
                    } while (c.moveToNext());
                }
            }
        } catch (SQLException e) {
            logger.d(TAG, "Error while Reading Entry" + Arrays.toString(e.getStackTrace()));
            throw new PersistenceException(e.getMessage());
        } catch (Exception e) {
            logger.d(TAG, "Error while Reading Entry" + Arrays.toString(e.getStackTrace()));
            throw new PersistenceException(e.getMessage());
        } finally {
            // Closed on every path, including when mapping a row throws.
            if (c != null)
                c.close();

        }
        return list;

    }

    /**
     * Removes all rows of the table for the object's subtype while leaving the table itself in
     * place; passing no where clause to delete is what clears every row.
     */
    @Override
    public void dropEntries(IDbSchema object) throws PersistenceException {
        String tableName = null;
        if (object instanceof ODataEntryServer) {
            tableName = "OData_Entry_Server";
        } else if (object instanceof ODataEntryLocal) {
            tableName = "OData_Entry_Local";
        } else if (object instanceof DeltaLinkSchema) {
            tableName = "Delta_Link_Schema";
        } else if (object instanceof MetaDocumentSchema) {
            tableName = "Meta_Document_Schema";
        } else if (object instanceof RequestSchema) {
            RequestSchema obj = (RequestSchema) object;
            tableName = obj.getTableName();
        }

        try {
            if (EncryptionKeyManager.encryptionKey != null) {
                db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
            } else {
                throw new PersistenceException("Encryption key is null, Set the Encryption Key"
                        + " with the  API EncryptionkeyManager.setEncryptionKey ");
            }
            logger.d(TAG, "Clearing table : " + tableName);
            // Clearing an empty table is reported as an error
            int result = db.delete(tableName, null, null);
            logger.d(TAG, result + " Rows deleted ");
            if (result <= 0) {
                throw new SQLException("Drop entries from table failed");
            }

        } catch (SQLException e) {
            logger.d(TAG, "Error while dropping Entries" + Arrays.toString(e.getStackTrace()));
            throw new PersistenceException(e.getMessage());
        }
    }

    /**
     * Builds the where clause from up to two column/value pairs; null values are skipped
     * and single quotes in values are escaped.
     */
    private String queryBuilder(String column1, String value1, String column2, String value2) {
        // Example: (URL_KEY, k, ENTRY_ID, null) gives URL_KEY='k', and with both values set it
        // gives URL_KEY='k' AND ENTRY_ID='e'. Doubling quotes keeps it's inside the literal as
        // it''s. When both values are null the result is an empty string.
        StringBuilder whereClause = new StringBuilder();
        boolean isAnd = false;
        if (value1 != null) {
            whereClause.append(column1 + "=" + "'" + value1.replaceAll("'", "''") + "'");
            isAnd = true;
        }
        if (value2 != null) {
            if (isAnd)
                whereClause.append(" AND ");
            whereClause.append(column2 + "=" + "'" + value2.replaceAll("'", "''") + "'");
        }
        return whereClause.toString();
    }

    /**
     * Close the dB handler
     */
    public void close() {
        //Do close operation only if the instance exists. The dbHelper is a shared instance.
        if (dbHelper != null) {
            // The helper is static, so this closes the database for every instance. dbHelper stays
            // set, and a later get...Database call opens the file again.
            dbHelper.close();
        }

    }

    /**
     * Creates the named request-queue table when it is absent, so a repeat call does nothing;
     * other subtypes are ignored. The AUTOINCREMENT ID gives the insertion order getEntry sorts
     * by. The UNIQUE BLOB_ID is the key for persistEntry's replace-on-conflict and for
     * isRequestInserted.
     */
    @Override
    public void createTable(IDbSchema object) throws PersistenceException {

        if (object instanceof RequestSchema) {
            RequestSchema obj = (RequestSchema) object;
            try {
                if (EncryptionKeyManager.encryptionKey != null) {
                    db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
                } else {
                    throw new PersistenceException("Encryption key is null, set the Encryption Key "
                            + "with the  API EncryptionkeyManager.setEncryptionKey ");
                }
                logger.d(TAG, "Creating table : " + obj.getTableName());
                db.rawExecSQL("CREATE TABLE IF NOT EXISTS " + obj.getTableName() + " (" +
                        "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "REQUEST_BLOB" + " BLOB NOT NULL, " +
                        "BLOB_ID" + " TEXT NOT NULL UNIQUE, " +
                        "STATE" + " TEXT NOT NULL " + ");");
            } catch (SQLException e) {
                logger.d(TAG, "Error while Creating Table " + Arrays.toString(e.getStackTrace()));
                throw new PersistenceException(e.getMessage());
            }
        }
    }

    /**
     * Reads table names from sqlite_master and keeps only those starting with http. Each is
     * wrapped in square brackets, SQLite's identifier quoting, so names containing characters such
     * as colons or slashes can be placed straight into SQL. Example: a table http_x comes back as
     * [http_x]. No such table gives an empty list.
     */
    public ArrayList<String> getTableNames() throws PersistenceException {
        ArrayList<String> tables = new ArrayList<String>();
        Cursor cursor = null;
        try {
            String sql = "SELECT name FROM sqlite_master WHERE type='table'";
            if (EncryptionKeyManager.encryptionKey != null) {
                db = dbHelper.getReadableDatabase(EncryptionKeyManager.encryptionKey);
            } else {
                throw new PersistenceException("Encryption key is null, set the Encryption Key "
                        + "with the  API EncryptionkeyManager.setEncryptionKey ");
            }
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String tableName = cursor.getString(cursor.getColumnIndex("name"));
                    if (tableName.startsWith("http"))
                        tables.add("[" + tableName + "]");
                }
                while (cursor.moveToNext());
            }
            logger.d(TAG, "tables" + tables);
        } catch (SQLException e) {
            logger.d(TAG, "Error while fetching Table names" + Arrays.toString(e.getStackTrace()));
            throw new PersistenceException(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tables;
    }

    /**
     * Counts request rows carrying the object's BLOB_ID and reports whether at least one exists.
     * Any other subtype returns false without opening the database.
     */
    public boolean isRequestInserted(IDbSchema object) throws PersistenceException {

        if (object instanceof RequestSchema) {
            RequestSchema obj = (RequestSchema) object;
            String tableName = obj.getTableName();
            String selectQuery;
            Cursor c = null;
            // Stays -1 if the cursor yields no row, which still gives false.
            int count = -1;
            try {
                if (EncryptionKeyManager.encryptionKey != null) {
                    db = dbHelper.getWritableDatabase(EncryptionKeyManager.encryptionKey);
                } else {
                    throw new PersistenceException("Encryption key is null, set the Encryption Key "
                            + "with the  API EncryptionkeyManager.setEncryptionKey ");
                }
                // String.valueOf turns a null id into the text null, and quotes are doubled the
                // same way queryBuilder does.
                selectQuery = "SELECT  count(*) FROM " + tableName + " WHERE "
                        + "BLOB_ID" + "='" + String.valueOf(obj.getBlobIdColumn()).replace("'", "''") + "'";
                logger.d(TAG, "isRequestInserted " + selectQuery);
                c = db.rawQuery(selectQuery, null);
                if (c != null && c.moveToFirst()) {
                    count = c.getInt(0);
                }
                logger.d(TAG, "isRequestInserted():" + (count > 0));
            } catch (SQLException e) {
                logger.d(TAG, "Error while checking isRequestInserted" + Arrays.toString(e.getStackTrace()));
                throw new PersistenceException(e.getMessage());
            } finally {
                if (c != null)
                    c.close();
            }
            return count > 0;
        }
        return false;
    }

}
