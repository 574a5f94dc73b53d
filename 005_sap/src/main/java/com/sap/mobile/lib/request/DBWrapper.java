package com.sap.mobile.lib.request;

import android.content.Context;

import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.persistence.PersistenceManagerImpl;
import com.sap.mobile.lib.persistence.dao.model.IDbSchema;
import com.sap.mobile.lib.persistence.dao.model.RequestSchema;
import com.sap.mobile.lib.persistence.dao.model.RouteManagerSchema;
import com.sap.mobile.lib.supportability.ILogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The request stack's rows in the offline database: one request table per endpoint, named by the
 * endpoint's URL, holding serialised requests by blob id; and the stored routes.
 */
class DBWrapper {

	/** The state of a stored request: not sent yet. */
	private static final String STATE = "NOT_PROCESSED";

	private final ILogger logger;
	private final PersistenceManagerImpl manager;

	/**
	 * Square brackets let the URL stand as a table name. Callers pass it with brackets (from
	 * getTables) or without.
	 */
	private final String table;

	/**
	 * @param tableName the endpoint URL of the request table; the route calls pass a name that is
	 *            not used
	 * @throws PreferencesException never: declared for the route saving, which catches it
	 */
	DBWrapper(ILogger logger, Context context, String tableName) throws PersistenceException, PreferencesException {
		this.logger = logger;
		manager = new PersistenceManagerImpl(context, logger);
		table = tableName.startsWith("[") ? tableName : "[" + tableName + "]";
	}

	/** The request tables, bracketed. */
	static List<String> getTables(ILogger logger, Context context) throws PersistenceException {
		return new PersistenceManagerImpl(context, logger).getTableNames();
	}

	/** Empties every request table. */
	static void dropRequestTable(ILogger logger, Context context) {
		try {
			PersistenceManagerImpl manager = new PersistenceManagerImpl(context, logger);
			for (String table : manager.getTableNames()) {
				try {
					manager.dropEntries(new RequestSchema(table, null, null, null));
				} catch (PersistenceException e) {
					// The table was empty already.
				}
			}
		} catch (PersistenceException e) {
			logger.e("Connectivity", "Unable to drop the stored requests", e);
		}
	}

	void persistRequest(SerializableOfflineObject offlineObject) throws PersistenceException {
		RequestSchema row = new RequestSchema(table, serialize(offlineObject), offlineObject.getRequest().getBlobId(), STATE);
		manager.createTable(row);
		manager.persistEntry(row);
	}

	/** False also while the table of the endpoint does not exist yet. */
	boolean isRequestInserted(String blobId) throws PersistenceException {
		RequestSchema row = new RequestSchema(table, null, blobId, STATE);
		manager.createTable(row);
		return manager.isRequestInserted(row);
	}

	void deleteRequest(String blobId) throws PersistenceException {
		manager.deleteEntry(new RequestSchema(table, null, blobId, null));
	}

	/** Keeps the request for a later run. */
	void updateRequestStatus(String blobId) throws PersistenceException {
		manager.updateEntry(new RequestSchema(table, null, blobId, STATE));
	}

	/** The stored requests of this table, oldest first. */
	List<SerializableOfflineObject> readRequests() throws PersistenceException {
		List<SerializableOfflineObject> requests = new ArrayList<SerializableOfflineObject>();
		List<IDbSchema> rows = manager.getEntry(new RequestSchema(table, null, null, STATE), null);
		if (rows != null) {
			for (IDbSchema row : rows) {
				requests.add((SerializableOfflineObject) deserialize(((RequestSchema) row).getBlobCloumn()));
			}
		}
		return requests;
	}

	/** Stores all routes of RouteManager, replacing those stored before. */
	void persistRouteManager() throws PersistenceException {
		RouteManagerSchema row = new RouteManagerSchema();
		row.setBlobCloumn(serialize(RouteManager.getAllRoutes()));
		manager.replace(row);
	}

	/** The stored routes by host URL, or null if none are stored. */
	@SuppressWarnings("unchecked")
	HashMap<String, SUPRoute> readRoutes() throws PersistenceException {
		List<IDbSchema> rows = manager.getEntry(new RouteManagerSchema(), null);
		return rows == null ? null : (HashMap<String, SUPRoute>) deserialize(((RouteManagerSchema) rows.get(0)).getBlobCloumn());
	}

	private byte[] serialize(Object object) throws PersistenceException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			logger.e("Connectivity", "Unable to serialise " + object, e);
			throw new PersistenceException(e);
		}
	}

	private Object deserialize(byte[] blob) throws PersistenceException {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(blob));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			logger.e("Connectivity", "Unable to read a stored object", e);
			throw new PersistenceException(e);
		}
	}
}
