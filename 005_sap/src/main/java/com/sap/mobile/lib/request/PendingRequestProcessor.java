/*
 * Replays requests that were stored while the device was offline. The thread body runs only when a
 * SharedPreferences flag is set. It then makes sure the persistence implementation class can be
 * loaded, a check that runs at most once per class load, restores stored routes, and walks every
 * stored table through DBWrapper. For each stored object it copies the saved preferences into one
 * Preferences instance, builds a RequestManager from the saved connectivity parameters, and hands
 * that single request to it. The fields reqmgr, pref and param are overwritten for each stored
 * request. Logging goes to Logger or ClientLogger, chosen by RequestSupportabilitySettings at each
 * message.
 */
package com.sap.mobile.lib.request;

import android.content.Context;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The work happens in run, on a separate thread, once a caller invokes start.
 */
public class PendingRequestProcessor extends Thread {
    private IRequestManager     reqmgr;
    private Preferences         pref;
    private IConnectivityParameters param;
    private Context             context;
    private Logger logger = null;
    private static final String TAG = "Connectivity";
    private ClientLogger clientLogger = null;

    /**
     * LOAD means the persistence class has not been checked yet. PRESENT and MISSING record the
     * result of that check.
     */
    private static enum LIBRARY {
        LOAD, MISSING, PRESENT
    }

    /**
     * This is static, so every processor instance shares it. Once it becomes MISSING, later runs
     * return at once without retrying the class lookup. Once PRESENT, later runs skip the lookup.
     */
    private static LIBRARY LibraryEnum = LIBRARY.LOAD;

    public PendingRequestProcessor(Context ctx) {
        context = ctx;
    }

    @Override
    public void run() {

        // The KeyAlreadyGenerated flag in the SQLCipher preferences gates all replay. When it is
        // false, or absent (default false), nothing is read from storage and only a debug message
        // is logged.
        boolean isEncryptionKeyGenerated = context.getSharedPreferences("SQLCipher", Context.MODE_PRIVATE).getBoolean("KeyAlreadyGenerated", false);

        this.logger = new Logger();
        this.logger.logToAndroid(true);

        // This logger is a field because populatePrefernces also uses it when supportability is
        // enabled.
        clientLogger = Supportability.getInstance().getClientLogger(this.context, "com.sap.smp.request");

        if (isEncryptionKeyGenerated) {
            if (LibraryEnum == LIBRARY.LOAD) {
                try {
                    // Only whether the class can be loaded matters here; the Class object is not
                    // kept.
                    Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
                    LibraryEnum = LIBRARY.PRESENT;
                } catch (final ClassNotFoundException ce) {
                    LibraryEnum = LIBRARY.MISSING;
                    if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                    {
                    logger.e(TAG, "Exception in PendingRequestProcessor."
                            + "Persistence library is missing. Please add persistence library when offline is enabled. "
                            + ce);}
                    else
                    {
                    	clientLogger.logError( "Exception in PendingRequestProcessor."
                                + "Persistence library is missing. Please add persistence library when offline is enabled. "
                                + ce);

                    }
                    // Returns before anything is read from the database. Later runs hit the
                    // MISSING branch below instead of repeating this lookup.
                    return;
                }
            } else if (LibraryEnum == LIBRARY.MISSING) {
            	if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                {
                logger.e(TAG, "Persistence library is missing. Please add persistence library when offline is enabled. ");}
            	else
            	{
            		clientLogger.logError("Persistence library is missing. Please add persistence library when offline is enabled. ");

            	}
                return;

            }
            // One Preferences instance is filled from each stored request in turn and passed to
            // every RequestManager created below.
            pref = new Preferences(context, logger);
            try {
                // A null table list skips all replay. A non-null list, even an empty one, still
                // reads the Route_Manager table before the loop.
                List<String> prevTables = DBWrapper.getTables(logger, context);
                if (prevTables != null) {
                    IRequest request = null;

                    // Restore stored routes
                    DBWrapper routeDbObj = new DBWrapper(logger, this.context, "Route_Manager");
                    HashMap<String, SUPRoute> routes = routeDbObj.readRoutes();

                    // Stored routes replace RouteManager.routeManager as a whole, but only when at
                    // least one route was read. A null or empty result leaves the current map in
                    // place.
                    if (routes != null && !routes.isEmpty()) {
                        RouteManager.routeManager = routes;
                    }

                    for (String tableName : prevTables) {
                        DBWrapper dbObj = new DBWrapper(logger, this.context, tableName);

                        // A table that yields a null or empty list only logs a debug message; the
                        // loop moves on to the next table.
                        List<SerializableOfflineObject> serialReqList = dbObj.readRequests();
                        if (serialReqList != null && !serialReqList.isEmpty()) {

                            for (SerializableOfflineObject serilizableObj : serialReqList) {
                                populatePrefernces(pref, serilizableObj.getPrefernces(), logger);
                                param = serilizableObj.getParameters();
                                request = serilizableObj.getRequest();
                                try {
                                    // Each stored request gets its own RequestManager, built with
                                    // 1 as its last argument, and a queue holding only that
                                    // request. Requests from the same table are therefore never
                                    // queued together.
                                    reqmgr = new RequestManager(logger, pref,param,1);
                                    Vector<IRequest> requestList = new Vector<IRequest>();
                                    requestList.add(request);
		                            reqmgr.setModifyingRequestQueue(requestList);
		                            reqmgr.prepareSocketHandler(true,false,true);
                                } catch (RequestManager.InvalidHandlerClassException ex) {
                                	if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                                	{
                                    logger.d(TAG, "Exception while reading Request" + ex);
                                }
                                	else
                                	{
                                		clientLogger.logDebug("Exception while reading Request" + ex);
                                	}
                                }

                            }

                        } else {
                        	if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                        	{
                            logger.d(TAG, "readRequests() returned empty");}
                        	else
                        	{
                        		clientLogger.logDebug("readRequests() returned empty");
                        	}
                        }
                    }
                } else {
                	if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                	{
                    logger.d(TAG, "getTables returned nothing");}
                	else
                	{
                		clientLogger.logDebug("getTables returned nothing");
                	}
                }
            } catch (PersistenceException pe) {
            	if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
            	{
                logger.e(TAG, "Persistence exception in PendingRequestProcessor "
                        + pe);}
            	else
            	{
            		clientLogger.logError("Persistence exception in PendingRequestProcessor "
                            + pe);
            	}
            }

            catch (Exception e) {
            	if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
            	{
                logger.e(TAG, "Exception  in PendingRequestProcessor " + e);}
            	else
            	{
            		clientLogger.logError("Exception  in PendingRequestProcessor " + e);
            	}
            }
        } else {
        	if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
        	{
            logger.d(TAG, "encryption key is null. Terminating execution of pending requests.");}
        	else
        	{
        		clientLogger.logDebug("encryption key is null. Terminating execution of pending requests.");
        	}
        }
    }

    /**
     * Copies each map entry into pref by checking its runtime type. Values of any other type, and
     * null values, are skipped without a message. A PreferencesException on one key is logged, and
     * the loop carries on with the next key. For example, {"port"=443, "host"="h"} leads to
     * setIntPreference("port", 443) and setStringPreference("host", "h"), in the map's key order.
     * A Double fits none of the branches and is dropped.
     */
    private void populatePrefernces(IPreferences pref, Map<String, ?> PrefernceMap, ILogger logger) {

        Object valObj = null;
        for (String key : PrefernceMap.keySet()) {
            valObj = PrefernceMap.get(key);
            try {
                if (valObj instanceof Integer) {
                    Integer intObj = (Integer) valObj;
                    pref.setIntPreference(key, intObj);
                } else if (valObj instanceof Long) {
                    Long longObj = (Long) valObj;
                    pref.setLongPreference(key, longObj);
                } else if (valObj instanceof Float) {
                    Float floatObj = (Float) valObj;
                    pref.setFloatPreference(key, floatObj);
                } else if (valObj instanceof String) {
                    String strObj = (String) valObj;
                    pref.setStringPreference(key, strObj);
                } else if (valObj instanceof Boolean) {
                    Boolean boolObj = (Boolean) valObj;
                    pref.setBooleanPreference(key, boolObj);
                }

            } catch (PreferencesException e) {
            	if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
            	{
                logger.d(TAG, "Exception while reading prefernce from serialized Request" + e);}
            	else
            	{
            		clientLogger.logDebug("Exception while reading prefernce from serialized Request" + e);
            	}
            }
        }

    }
}
