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
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The offline store of the request manager, in the database of PersistenceManagerImpl: one table
 * of stored requests per endpoint, named by its URL (e.g. https://host:443/app), and the routes
 * in one row of their own table. A request is stored as PROCESSING while it is being sent and
 * marked NOT_PROCESSED when the sending failed; only marked requests are read back for a replay.
 */
public class DBWrapper {

	private static final String TAG = "Connectivity";
	private static final String PROCESSING = "PROCESSING";
	private static final String NOT_PROCESSED = "NOT_PROCESSED";

	private final ILogger logger;
	private final PersistenceManagerImpl manager;
	/** The request table, bracket-quoted for SQL. The route methods ignore it. */
	private final String table;

	/**
	 * @param tableName a request table, with or without brackets (getTables returns them with), or
	 *            the route store ("ROUTE_MANAGER" or "Route_Manager")
	 */
	public DBWrapper(ILogger logger, Context context, String tableName) throws PersistenceException {
		this.logger = logger;
		this.manager = new PersistenceManagerImpl(context, logger);
		this.table = tableName.startsWith("[") ? tableName : "[" + tableName + "]";
	}

	/** The request tables, bracketed. */
	public static List<String> getTables(ILogger logger, Context context) throws PersistenceException {
		return new PersistenceManagerImpl(context, logger).getTableNames();
	}

	/** Empties every request table; failures are logged. */
	public static void dropRequestTable(ILogger logger, Context context) {
		try {
			PersistenceManagerImpl manager = new PersistenceManagerImpl(context, logger);
			for (String table : manager.getTableNames()) {
				try {
					manager.dropEntries(new RequestSchema(table, null, null, null));
				} catch (PersistenceException e) {
					// an empty table counts as a failure there
					logger.d(TAG, "Nothing dropped from " + table + ": " + e.getMessage());
				}
			}
		} catch (PersistenceException e) {
			logger.e(TAG, "Unable to drop the request tables", e);
		}
	}

	public void persistRequest(SerializableOfflineObject offlineObject) throws PersistenceException {
		RequestSchema row = new RequestSchema(table, serialize(offlineObject),
				offlineObject.getRequest().getBlobId(), PROCESSING);
		manager.createTable(row);
		manager.persistEntry(row);
	}

	public boolean isRequestInserted(String blobId) throws PersistenceException {
		RequestSchema row = new RequestSchema(table, null, blobId, null);
		// the table may not exist yet while the request is being stored
		manager.createTable(row);
		return manager.isRequestInserted(row);
	}

	public void deleteRequest(String blobId) throws PersistenceException {
		manager.deleteEntry(new RequestSchema(table, null, blobId, null));
	}

	/** Marks the request for a later replay. */
	public void updateRequestStatus(String blobId) throws PersistenceException {
		manager.updateEntry(new RequestSchema(table, null, blobId, NOT_PROCESSED));
	}

	/** The requests marked for a replay, oldest first. */
	public List<SerializableOfflineObject> readRequests() throws PersistenceException {
		List<SerializableOfflineObject> requests = new ArrayList<SerializableOfflineObject>();
		List<IDbSchema> rows = manager.getEntry(new RequestSchema(table, null, null, NOT_PROCESSED), null);
		if (rows != null) {
			for (IDbSchema row : rows) {
				requests.add((SerializableOfflineObject) deserialize(((RequestSchema) row).getBlobCloumn()));
			}
		}
		return requests;
	}

	/**
	 * Stores the routes of RouteManager, replacing those stored before. Declares the
	 * PreferencesException that SocketConnectionHandler.saveRoutes catches; nothing here throws it.
	 */
	public void persistRouteManager() throws PersistenceException, PreferencesException {
		RouteManagerSchema row = new RouteManagerSchema();
		row.setBlobCloumn(serialize(RouteManager.getAllRoutes()));
		manager.replace(row);
	}

	/** The stored routes by host URL; empty if none are stored. */
	@SuppressWarnings("unchecked")
	public HashMap<String, SUPRoute> readRoutes() throws PersistenceException {
		List<IDbSchema> rows = manager.getEntry(new RouteManagerSchema(), null);
		if (rows == null) {
			return new HashMap<String, SUPRoute>();
		}
		return (HashMap<String, SUPRoute>) deserialize(((RouteManagerSchema) rows.get(0)).getBlobCloumn());
	}

	private byte[] serialize(Object object) throws PersistenceException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			logger.e(TAG, "Unable to serialise " + object.getClass().getName(), e);
			throw new PersistenceException(e.getMessage(), e);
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
		} catch (Exception e) {
			logger.e(TAG, "Unable to read a stored object", e);
			throw new PersistenceException(e.getMessage(), e);
		}
	}
}
