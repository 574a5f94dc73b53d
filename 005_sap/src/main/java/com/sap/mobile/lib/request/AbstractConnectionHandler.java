/*
 * Pulls work from an IRequestManager queue and runs it through a subclass's makeHttpRequest, as
 * the shared base for connection-handler threads. processRequestsFromQueue takes one queue entry
 * under the handler's lock and unwraps a bundle into its member requests. It hands each request to
 * processRequestType through the shared mRequest field, which is cleared when the pass ends.
 * processRequestType drops requests with nowhere to deliver a result. For offline, non-core,
 * non-GET requests with a blob id, it keeps the persisted copy in step with the outcome through
 * DBWrapper. Helpers build the Basic Auth value, append the backend language to URLs, extract the
 * host and name request methods, and each log message goes either to the ILogger or to the
 * ClientLogger, depending on RequestSupportabilitySettings.
 */
package com.sap.mobile.lib.request;

import android.util.Base64;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.IOException;

import javax.net.ssl.TrustManager;

/**
 * Base class for connection handlers that take requests from the request
 * manager's queue and execute them.
 *
 */
public abstract class AbstractConnectionHandler extends Thread implements IConnectionHandler {
	protected final static int MAX_TIMEOUT_COUNT = 900;
	protected final static String TAG = "Connectivity";
	protected boolean mCleanupRequestsOnError = true;
	/**
	 * isSuccessful returns the negation of this flag, so a handler reports success until something
	 * sets it.
	 */
	protected boolean mError = false;

    /**
     * The request currently being worked on; processRequestType calls makeHttpRequest with no
     * arguments right after checking this field, so the field is how the current request reaches
     * it.
     */
    protected IRequest mRequest;
    protected boolean mUpdateListener = true;

	/**
	 * Read from the request manager in the constructor; supplies the user name, password and
	 * language used by the header and URL helpers.
	 */
	protected IConnectivityParameters params = null;
	protected ILogger mLogger = null;

    /**
     * Used instead of mLogger whenever RequestSupportabilitySettings reports that supportability
     * is in use; every log call in this class picks one of the two.
     */
    protected ClientLogger clientLogger = null;
	protected IPreferences mPreferences = null;

	/**
	 * Passed to IRequestManager.getRequest on each pass.
	 */
	protected boolean isModifyingRequestQueue;

	@Override
	public boolean isModifyingRequestQueue() {
		return isModifyingRequestQueue;
	}

	public void setModifyingRequestQueue(boolean isModifyingRequestQueue) {
		this.isModifyingRequestQueue = isModifyingRequestQueue;
	}

	/**
	 * Three-state record of whether the persistence implementation class can be loaded: LOAD means
	 * not yet checked, while MISSING and PRESENT hold the result of Class.forName.
	 */
	protected enum LIBRARY {
		LOAD,
		MISSING,
		PRESENT
	}

	/**
	 * Static, so one lookup result is shared by all handler instances; once it is MISSING, each
	 * later persistence step logs and returns without opening the database.
	 */
	protected static LIBRARY LibraryEnum = LIBRARY.LOAD;

    /** HTTP response codes */
    protected int[] codeArray = {200, 422, 405, 500, 501, 201, 204, 409, 403, 401, 400, 404};

	/** Set when the handler is terminated */
	protected volatile boolean mStop = false;

    /**
     * mStop is volatile, so a flag raised by terminate on one thread is visible to another thread
     * calling isStopped.
     */
    @Override
    public boolean isStopped() {
        return mStop;
    }

	/** RequestManager */
	protected IRequestManager mRequestManager = null;
	/** Trust Manager */
	protected TrustManager[] mTrustManagers = null;
	/** performance measurement helper */
	private volatile long mPerfStart = 0;
	/**
	 * mPerfStart and mPerfValue hold timings for the low-level performance logs; several methods
	 * write mPerfValue, so it holds the most recently measured span.
	 */
	private volatile long mPerfValue = 0;

	/**
	 * Creates an instance of AbstractConnectionHandler
	 *
	 * @param requestManager
	 *            requestManager handling request queue
	 * @param logger
	 *            logger used for logging
	 * @param preferences
	 *            used to get context
	 */
	public AbstractConnectionHandler(IRequestManager requestManager, ILogger logger, IPreferences preferences) {
		// Each argument is checked before any field is assigned, so a null logger, request manager
		// or preferences aborts construction with IllegalArgumentException.
		if (logger == null) {
			throw new IllegalArgumentException("Argument 'logger' must not be null.");
		}

		if (requestManager == null) {
			throw new IllegalArgumentException("Argument 'requestManager' must not be null.");
		}

		if (preferences == null) {
            throw new IllegalArgumentException("Preferences can not be null!!! ConnectionHandler will not work.");
        }

		mRequestManager = requestManager;
		mLogger = logger;

        clientLogger = Supportability.getInstance().getClientLogger(preferences.getContext(), "com.sap.smp.request");

		mPreferences = preferences;
		// params must be read before setHeaderData, because the logger header takes the user name,
		// language and base URL from it.
		params = requestManager.getConnectivityParameters();

		mLogger.setHeaderData(null, null, null, null,null, params.getUserName(), null, params.getLanguage(),
                params.getBaseUrl());
	}

	@Override
	public abstract int makeHttpRequest();

	/**
	 * Runs one pass: take one entry from the queue and process it. Locking on this keeps two
	 * passes of the same handler from overlapping, which matters because they all share mRequest.
	 */
	@Override
	public void processRequestsFromQueue() {
		synchronized (this) {
			// only one thread can run at a time

			long passStart = 0;
			// Timing is taken only when getLogLevel() returns 1 or less; the same check guards the
			// report at the end of the pass.
			if (mLogger.getLogLevel() <= 1)
				passStart = System.currentTimeMillis();
			try{
				/*
					The Request Object Can be Request or Bundle Request
					Cast accordingly and execute the request.
				*/
                Object requestObject = mRequestManager.getRequest(isModifyingRequestQueue);
				// An empty queue ends the pass at once, skipping both the reset of mRequest and
				// the timing log.
				if(requestObject == null){
					return;
				}
					IBundleRequest tmpBundleRequest = null;
				// An entry that is neither IRequest nor IBundleRequest leaves mRequest null, so
				// processRequestType still runs and only logs that the request is empty.
				if(requestObject instanceof IRequest){
					mRequest = (IRequest)requestObject;
				} else if(requestObject instanceof IBundleRequest){
					tmpBundleRequest = (IBundleRequest)requestObject;
				}
				if(tmpBundleRequest != null){
					IRequest[] reqs = tmpBundleRequest.getRequests();
					// Bundle members run one after another in array order; an exception thrown by
					// one leaves the loop, so the later members of that bundle are not processed
					// in this pass.
					for (int i = 0; i < reqs.length; i++) {
						mRequest = reqs[i];
						//Logic for Processing request type
						processRequestType();
					}
				}else{
					//Logic for Processing request type
					processRequestType();
				}

			} catch(Exception ex) {
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.e(TAG, "AbstractConnectionHandler::processRequestsFromQueue(): An error has occurred in processRequestsFromQueue.", ex);
				} else {
					clientLogger.logError("AbstractConnectionHandler::processRequestsFromQueue(): An error has " +
							"occurred in processRequestsFromQueue.", ex);
				}
				// The failure goes to the listener of whichever request was current when it was
				// thrown; for a bundle, that is the failing member rather than the bundle itself.
				IRequestStateElement rse = new RequestStateElement(
						5, -1, ex);
				if (mRequest != null && mRequest.getListener() != null) {
					mRequest.getListener().onError(mRequest, null, rse);
				} else {
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						mLogger.e(TAG, "AbstractConnectionHandler::processRequestsFromQueue():Listener is not set. ..", ex);
					} else {
						clientLogger.logError("AbstractConnectionHandler::processRequestsFromQueue():Listener is not " +
								"set. ..", ex);
					}
				}
			}
			// Clearing mRequest after both success and failure keeps a finished request from being
			// reported by the catch block of a later pass.
			mRequest = null;

			if (mLogger.getLogLevel() <= 1) {
				mPerfValue = System.currentTimeMillis() - passStart;
				mLogger.p(TAG, "AbstractConnectionHandler.processRequestsFromQueue() was done in " + mPerfValue + "ms");
			}
		}
	}

	/**
	 * Works on mRequest: it either discards a request that has nowhere to deliver its result, or
	 * executes it and then reconciles the stored offline copy.
	 */
	private void processRequestType(){
		if(mRequest == null){
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, " request is empty . aborting");
			} else {
				clientLogger.logDebug(" request is empty . aborting");
			}
			return;
		}
		// endpoint is derived from the request URL and selects what DBWrapper opens in both
		// branches below.
		String endpoint = RequestManager.getTableName(mRequest.getRequestUrl());
		// If the request has no listener, we simply terminate and continue processing for other requests
		if (((mRequest.getListener() == null) && !RequestManager.isOffline()) ||
				(RequestManager.isOffline() && !mRequest.isCoreServiceRequest() && (mRequestManager.getListener() == null)
				&& (mRequest.getRequestMethod() != 1))
				|| (RequestManager.isOffline() && !mRequest.isCoreServiceRequest() && (mRequest.getListener() == null) &&
				(mRequest.getRequestMethod() == 1))) {
			// Reached in three cases. The first is online with no request listener. The second is
			// offline, non-core, non-GET (method 1 is GET per getRequestTypeById) with no
			// request-manager listener. The third is an offline, non-core GET with no request
			// listener. Offline core-service requests never take this branch.
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, " No listener . Terminating the request");
			} else {
				clientLogger.logDebug(" No listener . Terminating the request");
			}
			// The persistence class is probed only on first need and the result sticks in
			// LibraryEnum, so the ClassNotFoundException is logged once and later passes log a
			// shorter message.
			if (LibraryEnum == LIBRARY.LOAD) {
				try {
					Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
					LibraryEnum = LIBRARY.PRESENT;
				} catch (ClassNotFoundException ce) {
					LibraryEnum = LIBRARY.MISSING;
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						mLogger.e(TAG,
								"Exception in AbstractConnectionHandler" + "." +
										"Persistence library is missing. Please add persistence library " +
										"when offline is enabled. " + ce);
					} else {
						clientLogger.logError("Exception in AbstractConnectionHandler" +
								".Persistence library is missing. Please add persistence library " +
								"when offline is enabled. " + ce);
					}
					return;
				}
			} else if (LibraryEnum == LIBRARY.MISSING) {
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.e(TAG, "Persistence library is missing. Please add persistence library " +
							"when offline is enabled. ");
				} else {
					clientLogger.logError("Persistence library is missing. Please add persistence library " +
							"when offline is enabled. ");
				}
				return;
			}
			try {
				DBWrapper dbManager = new DBWrapper(mLogger, mRequestManager.getPreferences().getContext(),
						endpoint);
				// Without a blob id there is no key to delete by, so a dropped request leaves the
				// database untouched.
				if (dbManager != null && mRequest.getBlobId() != null) {
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						mLogger.d(TAG, " Deleting the request from db for blob Id " + mRequest.getBlobId());
					} else {
						clientLogger.logDebug(" Deleting the request from db for blob Id " + mRequest.getBlobId());
					}
					dbManager.deleteRequest(mRequest.getBlobId());
				}
			} catch (PersistenceException e) {
				// Database failures while dropping are logged and swallowed, so they never reach
				// the error path or listener in processRequestsFromQueue.
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.e(TAG, "Persistence exception in AbstractConnectionHandler " + e);
				} else {
					clientLogger.logError("Persistence exception in AbstractConnectionHandler " + e);
				}
			} catch (Exception e) {
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.e(TAG, " exception in AbstractConnectionHandler " + e);
				} else {
					clientLogger.logError(" exception in AbstractConnectionHandler " + e);
				}
			}
			return;
		}

		// typeStart is set under the same level check that later reports the elapsed time.
		long typeStart = 0;
		if (mLogger.getLogLevel() <= 1)
			typeStart = System.currentTimeMillis();
		if (mRequest != null) {
			int result = makeHttpRequest();
			// Only offline, non-core, non-GET requests with a blob id have their stored copy
			// reconciled after execution; GET requests, core-service requests, and all requests
			// while online skip this.
			if ((mRequest.getRequestMethod() != 1) && (mRequestManager != null &&
					RequestManager.isOffline() && !mRequest.isCoreServiceRequest()) && mRequest.getBlobId() != null) {
					// If insert to db is not yet completed wait for db entry to be present
					try {
						// Same one-time library probe as in the drop branch; a missing library
						// returns before any database access, leaving the stored row as it is.
						if (LibraryEnum == LIBRARY.LOAD) {
							try {
								Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
								LibraryEnum = LIBRARY.PRESENT;
							} catch (ClassNotFoundException ce) {
								LibraryEnum = LIBRARY.MISSING;
								if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
									mLogger.e(TAG,
											"Exception in AbstractConnectionHandler" +
													".Persistence library is missing. Please add persistence library " +
													"when offline is enabled. " + ce);
								} else {
									clientLogger.logError("Exception in AbstractConnectionHandler.Persistence library" +
											" is missing. Please add persistence library " +
											"when offline is enabled. " + ce);
								}
								return;
							}
						} else if (LibraryEnum == LIBRARY.MISSING) {
							if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
								mLogger.e(TAG, "Persistence library is missing. Please add persistence library when " +
										"offline is enabled. ");
							} else {
								clientLogger.logError("Persistence library is missing. Please add persistence library" +
										" when offline is enabled. ");
							}
							return;
						}

						DBWrapper dbManager = new DBWrapper(mLogger, mRequestManager.getPreferences()
                                .getContext(), endpoint);
						if (dbManager != null) {

                            boolean isInserted = dbManager.isRequestInserted(
                                    mRequest.getBlobId());
                            // The request can run before its row has been stored, and deleting or
                            // updating first would act on a row that is not there yet, so this
                            // waits for the insert.
                            if(!isInserted){
								synchronized (mRequest) {
									if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
										mLogger.d(TAG, "Waiting for the insert thread to finish for request " +
												mRequest.getBlobId());
									} else {
										clientLogger.logDebug("Waiting for the insert thread to finish for request " +
												mRequest.getBlobId());
									}
									try {
										// wait() releases the monitor of mRequest and returns on a
										// notify or spuriously; the loop rechecks the database
										// each time, so it leaves only once the row exists or the
										// thread is interrupted.
										while (!dbManager.isRequestInserted(mRequest.getBlobId())) {
											mRequest.wait();
										}
									} catch (InterruptedException e) {
										// An interrupt ends the wait early; it is logged, and
										// execution falls through to the delete or status update
										// below.
										if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
											mLogger.d(TAG, "Execption " + e);
										} else {
											clientLogger.logDebug("Execption " + e);
										}
									}
									if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
										mLogger.d(TAG, "Exiting wait " + mRequest.getBlobId());
									} else {
										clientLogger.logDebug("Exiting wait " + mRequest.getBlobId());
									}
								}
							}
                            // Any other result, for example 200 or an error code, deletes the row;
                            // only -999 keeps it and calls updateRequestStatus.
                            if (result != -999) {//If not rescheduled delete request from db
                                if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                                    mLogger.d(TAG, " Deleting the request from db for blob Id " + mRequest.getBlobId());
                                } else {
                                    clientLogger.logDebug(" Deleting the request from db for blob Id " +
                                            mRequest.getBlobId());
                                }
                                dbManager.deleteRequest(mRequest.getBlobId());
                            } else {//mark for future execution
                                if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                                    mLogger.d(TAG, " Marking request NOT-PROCESSED to later execution" +
                                            mRequest.getBlobId());
                                } else {
                                    clientLogger.logDebug(" Marking request NOT-PROCESSED to later execution" +
                                            mRequest.getBlobId());
                                }
                                dbManager.updateRequestStatus(mRequest.getBlobId());
                            }
						}
					} catch (PersistenceException e) {
						// Persistence problems here are only logged; the HTTP call has already
						// run, and the listener is not told about them.
						if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
							mLogger.e(TAG, "Persistence exception in AbstractConnectionHandler " + e);
						} else {
							clientLogger.logError("Persistence exception in AbstractConnectionHandler " + e);
						}
					} catch (Exception e) {
						if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
							mLogger.e(TAG, " exception in AbstractConnectionHandler " + e);
						} else {
							clientLogger.logError(" exception in AbstractConnectionHandler " + e);
						}
					}
			}
		}

		// Measures from just before makeHttpRequest; dropped requests and missing-library returns
		// leave earlier, so they log no timing.
		if (mLogger.getLogLevel() <= 1){
			mPerfValue = System.currentTimeMillis() - typeStart;
			mLogger.p(TAG, "AbstractConnectionHandler.processRequestType() was done in " + mPerfValue + "ms");
		}
	}

	@Override
	public boolean isSuccessful() {
		return !mError;
	}
	@Override
	public void setCleanupRequestsOnError(boolean value) {
		mCleanupRequestsOnError = value;
	}

	@Override
    public void terminate() {
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, "Terminating!");
		} else {
			clientLogger.logDebug("Terminating!");
		}
		// terminate only raises the flag that isStopped reports; the thread is not interrupted
		// here.
		mStop = true;
	}

	/**
	 * Return the string representing the Basic Auth header data
	 *
	 * @return the Base64 encoded "user:password" string
	 * @throws IOException
	 *             thrown if the UTF-8 encoding is not supported
	 */
	protected String getBasicAuthHeader() throws IOException {
		// Example: user name u and password p give u:p, whose UTF-8 bytes encode to dTpw. NO_WRAP
		// keeps the result on one line, and the value carries no scheme prefix.
		if (mLogger.getLogLevel() <= 1)
			mPerfStart = System.currentTimeMillis();

		// Build "user:password" from user name and password
		StringBuffer auth = new StringBuffer();
		auth.append(params.getUserName());
		auth.append(":");
		auth.append(params.getUserPassword());

		String authStr = auth.toString();
		byte[] authBytes = authStr.getBytes("UTF-8");
		String auth64Str = Base64.encodeToString(authBytes, 0, authBytes.length, Base64.NO_WRAP);

		if (mLogger.getLogLevel() <= 1) {
			mPerfValue = System.currentTimeMillis() - mPerfStart;
			mLogger.p(TAG, "AbstractConnectionHandler.getBasicAuthHeader() was done in " + mPerfValue + "ms");
		}
		// The debug note is written only at level 3 or lower and names the action, not the
		// credentials.
		if (mLogger.getLogLevel() <= 3) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, "Generating header data for Basic Authentication");
			} else {
				clientLogger.logDebug("Generating header data for Basic Authentication");
			}
		}

		return auth64Str;
	}

	/**
	 * Add the backendLanguage to the requestUrl with the correct syntax
	 *
	 * @param requestUrl
	 *            The request URL
	 *
	 * @return the URL with backend language
	 */
	protected String addBackendLanguageToUrl(String requestUrl) {
		// no requestUrl, early exit
		if (requestUrl == null || requestUrl.equals("")) {
			// A null or empty URL is returned as given, without the debug log that the other paths
			// write.
			return requestUrl;
		}
		String ret = requestUrl;
		String lang = params.getLanguage();
		// With a null or empty language the URL comes back unchanged, though it is still logged.
		if (lang != null && !lang.equals("")) {
			char separator = '?';
			if (ret.indexOf('?') >= 0) {
				if (ret.endsWith("/")) {
					ret = ret.substring(0, ret.length() - 1);
				}
				separator = '&';
			}

			ret = ret + separator + "sap-language=" + lang;
		}
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			mLogger.d(TAG, "adding backend language to url: " + ret);
		} else {
			clientLogger.logDebug("adding backend language to url: " + ret);
		}
		return ret;
	}

	/**
	 * Hook for adjusting the request URL; returns it unchanged.
	 *
	 * @param aUrlString
	 * @return the URL
	 */
	protected String processUrl(String aUrlString) {
        return aUrlString;
    }

	/**
	 * This methods extracts the Host from a given URL and returns it. e.g. In
	 * "https://host.example:1234/path" -> "host.example:1234" is returned
	 *
	 *
	 * @return the host
	 */
	protected String getHost(String str) {
       /*
       Takes the part between the scheme's "//" and the next "/"
       */
		int start = str.indexOf("/") + 2; // "http://" or "https://"
		int end = str.indexOf("/", start);
		String ret = end < 0 ? str.substring(start) : str.substring(start, end);
		return ret;
	}

	/**
	 * Getter for IMEI
	 *
	 * @return the IMEI
	 */
	static protected String getIMEI() {
		return "";
	}

    /**
     * Maps the numeric request method to its HTTP verb: 1 GET, 2 POST, 3 PUT, 4 DELETE, 5 PATCH,
     * and ERROR for any other number. This is why the checks against 1 in processRequestType
     * single out GET, and why BaseRequest's default method of 1 is GET.
     */
    public static String getRequestTypeById(int type) {
        String returnValue = "ERROR";

        switch (type) {
            case 1:
                returnValue = "GET";
                break;
            case 2:
                returnValue = "POST";
                break;
            case 3:
                returnValue = "PUT";
                break;
            case 4:
                returnValue = "DELETE";
                break;
            case 5:
                returnValue = "PATCH";
                break;
        }

        return returnValue;
    }

}
