/*
 * Queues outgoing network requests and runs a pool of connection-handler threads that take work
 * back through getRequest. The handlers are built by reflection from a configurable class name.
 * makeRequest routes each request either to two in-memory queues, with high priority served first,
 * or, once setListener has switched the app offline, to a separate modifying queue whose entries
 * are also written to a database on a background thread. Handlers report results through
 * sendOnSuccess, which hands them to a single SuccessThread so that listener callbacks run off the
 * handler threads. The offline flag, global listener, context, logger and library-probe states are
 * static, so every instance shares them. prepareSocketHandler must run before sendOnSuccess,
 * because it creates the success thread.
 */
package com.sap.mobile.lib.request;

import android.content.Context;
import android.util.Log;

import com.sap.mobile.lib.configuration.IPreferenceChangeListener;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.performance.android.lib.PerformanceAgent;
import com.sap.performance.android.lib.PerformanceAgentImpl;
import com.sap.performance.android.lib.intervals.IntervalsType;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import com.sap.smd.e2e.trace.bustrans.impl.TraceController;
import com.sap.smd.e2e.trace.passport.GuidGenerator;
import com.sap.smd.e2e.trace.passport.IGuid;
import com.sap.smd.e2e.trace.passport.IPassport;
import com.sap.smd.e2e.trace.passport.PassportFactory;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.version.request.ComponentVersion;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeaderIterator;

/**
 * Acts as a preference listener so that changes to the handler class name and the passport flag,
 * registered in the constructor, reach the running instance.
 */
public class RequestManager implements IRequestManager, IPreferenceChangeListener {
	/**
	 * Upper bound on the number of handler threads started per set; the constructor clamps the
	 * requested count into 1..MAX_THREADS.
	 */
	public static final int MAX_THREADS = 4;
	protected static final String TAG = "Connectivity";

	/**
	 * Thrown when no handler instance can be built or started from mMainHandlerClassName;
	 * makeRequest turns it into an onError callback with state 5 on a new thread.
	 */
	static final class InvalidHandlerClassException extends Exception {

		private static final long serialVersionUID = 17593987L;

		public InvalidHandlerClassException() {
		}

		public InvalidHandlerClassException(String detailMessage) {
			super(detailMessage);
		}

		public InvalidHandlerClassException(Throwable throwable) {
			super(throwable);
		}

		public InvalidHandlerClassException(String detailMessage,
				Throwable throwable) {
			super(detailMessage, throwable);
		}

	}

	/**
	 * Handlers of the most recently started set, one slot per thread. A slot stays null when its
	 * instance failed to construct or start, and the whole array is null before the first start
	 * and after terminate.
	 */
	protected IConnectionHandler[] mMainHandler;
	private IConnectivityParameters mParameters = null;
	/**
	 * Normal-priority requests in arrival order; typed Object, but only IRequest values are added,
	 * which the cast in getAllRequests relies on.
	 */
	protected Vector<Object> mQueue = new Vector<Object>();
	/**
	 * Requests with priority 3; getRequest drains this queue completely before taking anything
	 * from mQueue.
	 */
	protected Vector<IRequest> mHQueue = new Vector<IRequest>();

	private final IPreferences mPreferences;
	/**
	 * Number of handler threads started per set, kept within 1..MAX_THREADS by the constructor.
	 */
	private int mThreads;
	/**
	 * Static, so the logger given to the most recently built instance is the one every instance
	 * and the nested types use.
	 */
	protected static ILogger mLogger = null;
	private ClientLogger clientLogger = null;

	/**
	 * Class loaded by reflection in startSocketHandler; overwritten by the constructor's
	 * preference read and by later preference changes, and a new value takes effect only at the
	 * next handler start.
	 */
	protected String mMainHandlerClassName = "com.sap.mobile.lib.request.SocketConnectionHandler";
	protected boolean mPassportEnabled = false;



	public static AuthenticationChallengeListener authenticationListener;
	MutualSSLChallengeListener msslListener;
	SSLChallengeListener sslListener;
	/**
	 * Requests taken while offline that are neither method 1 nor core-service requests; they go to
	 * handlers whose isModifyingRequestQueue is true.
	 */
	protected Vector<IRequest> modifyingRequestQueue = new Vector<IRequest>();

	/**
	 * Replaces the queue object itself, so requests still in the previous vector are no longer
	 * seen by getRequest, hasRequests or getQueueSize.
	 */
	@Override
	public void setModifyingRequestQueue(Vector<IRequest> modifyingRequestQueue) {
		this.modifyingRequestQueue = modifyingRequestQueue;
	}

	// For logging performance numbers
	private volatile long mPerfStart = 0;
	/**
	 * Single shared start and elapsed fields used by every timing block that runs at log level 1
	 * or below, including SuccessObject.execute on the success thread.
	 */
	private volatile long mPerfValue = 0;

	/**
	 * Set only by enablePerformanceLogging; when true, makeRequest opens the makeRequest-E2E
	 * interval and sendOnSuccess stops and logs it.
	 */
	protected boolean isPerformanceLoggingEnabled = false;
	private final String PERFORMANCE_TAG="PERF";
	PerformanceAgent pa;

	/**
	 * Fails fast on a null logger or null preferences, then logs the component version, stores the
	 * context, registers for preference changes, clamps the thread count and reads the handler
	 * class and passport flag. No handler thread starts here; the first makeRequest does that.
	 */
	public RequestManager(ILogger aLogger, IPreferences aPreferences, IConnectivityParameters aParameters,
			int aThreads) {
		if (aLogger == null)
			throw new IllegalArgumentException("Argument 'logger' must not be null.");

		if (aPreferences == null)
		{
			String msg="Preferences can not be null! RequestManager will not work.";
			aLogger.w(TAG, msg);
			throw new IllegalArgumentException(msg);
		}

		mLogger = aLogger;
		mParameters = aParameters;
		mPreferences = aPreferences;

		// Set only when one of the two logging paths actually wrote the version info; the finally
		// block checks it even when the supportability lookup throws.
		boolean versionLogged = false;
		try {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				if (aLogger.canLog()) {
					if (aLogger.getLogLevel() <= 4) {
						aLogger.i("com.sap.smp.request", ComponentVersion.getAllInfo());
						versionLogged = true;
					}
				}
			} else {
				clientLogger = Supportability.getInstance().getClientLogger(mPreferences.getContext(),
						"com.sap.smp.request");
				if (ClientLogLevel.INFO.isEnabled(clientLogger.getLogLevel())) {
					clientLogger.logInfo(ComponentVersion.getAllInfo());
					versionLogged = true;
				}
			}
		} finally {
			// fall back to the Android log for the component version info
			if (!versionLogged) {
				Log.i("com.sap.smp.request", ComponentVersion.getAllInfo());
			}
		}

		// Stores the context in a static field, which setListener needs before it can start the
		// pending-request processor.
		if (aPreferences != null)
			context = aPreferences.getContext();

		if (mPreferences != null) {
			// Each key registered here later arrives in onPreferenceChanged together with its new
			// value.
			mPreferences.registerPreferenceChangeListener("LOG_LEVEL", this);
			mPreferences.registerPreferenceChangeListener("CONNECTIVITY_HANDLER_CLASS_NAME", this);
			mPreferences.registerPreferenceChangeListener("SAPPASSPORT_ENABLED", this);
		}

		// Example: aThreads 10 gives 4, aThreads 0 or -3 gives 1, and aThreads 2 stays 2.
		if (aThreads > MAX_THREADS)
			mThreads = MAX_THREADS;
		else
			mThreads = aThreads;
		if (mThreads < 1)
			mThreads = 1;

		// If reading the class name throws, the default socket handler name stays; if only the
		// boolean read throws, the new class name is kept and the passport flag stays false.
		try {

			mMainHandlerClassName = mPreferences
					.getStringPreference("CONNECTIVITY_HANDLER_CLASS_NAME");
			mPassportEnabled = mPreferences.getBooleanPreference("SAPPASSPORT_ENABLED");
		} catch (PreferencesException e)

		{
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(TAG, "Preferences error!", e);
			} else {
				clientLogger.logError("Preferences error!", e);
			}
		}

		// The debug dump is built only at level 3 or below; the preferences object is printed
		// through its toString.
		if (mLogger.getLogLevel() <= 3) {
			final StringBuilder str = new StringBuilder("Starting RequestManager with");

			str.append(" Logger:");
			str.append(aLogger.getClass().getName());
			str.append(" Preferences:");
			str.append(aPreferences.toString());
			str.append(" ConnectivityParameters:");
			str.append(aParameters == null ? "null!" : aParameters.toString());

			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, str.toString());
			} else {
				clientLogger.logDebug(str.toString());
			}
		}

	}

	@Override
	public IConnectivityParameters getConnectivityParameters() {
		return mParameters;
	}

	/**
	 * Returns a fresh copy, so callers can iterate while handlers keep taking requests; for the
	 * in-memory case, high-priority requests come first, then normal ones, each in queue order.
	 */
	@Override
	public synchronized Vector<IRequest> getAllRequests( boolean isModifyingRequestQueue) {
		final Vector<IRequest> v = new Vector<IRequest>();
		if(isModifyingRequestQueue)
		{
			for(int i=0;i<modifyingRequestQueue.size();i++)
			{
				v.add(modifyingRequestQueue.elementAt(i));
			}
		}
		else
		{
			v.addAll(mHQueue);
			for(int i=0;i<mQueue.size();i++)
			{
				v.add((IRequest)mQueue.elementAt(i));
			}
		}
		return v;
	}
	/**
	 * Checks only the queue kind asked for, matching the split that getRequest uses.
	 */
	@Override
	public synchronized boolean hasRequests(boolean isModifyingRequestQueue)
	{
		if(isModifyingRequestQueue)
			return  (modifyingRequestQueue.size() > 0);
		return  (mHQueue.size() > 0 || mQueue.size() > 0);
		
	}
	int prevThreadSelected=0;
	/**
	 * Applies batch headers and the passport, picks the persisted offline queue or an in-memory
	 * queue, runs delta-link handling for method 1, then makes sure a handler set for that queue
	 * kind is running. A null request is ignored without any callback.
	 */
	@Override
	public void makeRequest(IRequest request) {

		if (request == null)
			return;

		// Opens the end-to-end interval under the same name that sendOnSuccess later stops and
		// logs.
		if(isPerformanceLoggingEnabled){
			pa=PerformanceAgentImpl.getInstance();
			pa.startInterval("makeRequest-E2E", IntervalsType.HttpRequest);
		}

		// The Content-Type header is replaced with the multipart boundary before the body is
		// built. The cast requires getHeaders to return a HashMap; a ClassCastException is not
		// caught here. After a ConnectivityException the listener gets onError, and the request
		// is neither queued nor sent.
		if (request instanceof BatchRequest) {
			try {
				HashMap headers =(HashMap) request.getHeaders();
				if(headers.containsKey("Content-Type"))
					headers.remove("Content-Type");
				headers.put("Content-Type", "multipart/mixed; boundary=" + BatchRequest.BATCH_BOUNDARY_TEXT);
				request.setHeaders(headers);
				((BatchRequest) request).buildPostBody();
			} catch (ConnectivityException e) {
				IRequestStateElement rse = new RequestStateElement(
						5, e);
				INetListener listener = request.getListener();
				if (listener != null) {
					listener.onError(request, null, rse);
				}
				return;
			}
		}

		// A passport and correlation header are added only while business-transaction tracing
		// runs; addPassport also stamps a transaction id on the request.
		if (BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted()) {
			addPassport(request);
		}


		request.getHeaders();
		boolean isModifyingRequestQueue = false;
		// Example: offline, method 2 and not core-service goes to the persisted modifying queue.
		// The same request with method 1, or any core-service request, goes to an in-memory queue
		// even while offline.
		if(isOffline && 1!=request.getRequestMethod() && !request.isCoreServiceRequest())
		{
			isModifyingRequestQueue=true;
			processPersistRequest(request);
			
		}
		else
		{
			// Priority 3 selects the high-priority queue; every other priority value lands in
			// mQueue.
			if(request.getPriority() == 3)
				mHQueue.add(request);
			else
				mQueue.add(request);
		
			if (mLogger.getLogLevel() <= 3) {
				final StringBuilder sb = new StringBuilder();

				sb.append("A ");
				if (request.getPriority() == 3) {
					sb.append("high priority ");
				}
				sb.append("request has been added to the in-memory queue.");

				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.d(TAG, sb.toString());
				} else {
					clientLogger.logDebug(sb.toString());
				}
			}
		}
		// Delta-link handling runs for method 1 requests unless the request is core-service or has
		// it disabled, and it needs both the cache and persistence classes to load.
		if (1 == request.getRequestMethod() && !request.isCoreServiceRequest() && !request.isDeltaHandlingDisabled()) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, " deltaLink Handling");
			} else {
				clientLogger.logDebug(" deltaLink Handling");
			}
			// The probe runs once per process: LOAD tries both classes with Class.forName and
			// caches PRESENT or MISSING in a static field, so later calls only log or proceed.
			if (Persistence_Cache_LibraryEnum == LIBRARY.LOAD) {
				try {
					Class.forName("com.sap.mobile.lib.cache.Cache");
					Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
					Persistence_Cache_LibraryEnum = LIBRARY.PRESENT;
				} catch (ClassNotFoundException ce) {
					Persistence_Cache_LibraryEnum = LIBRARY.MISSING;
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						mLogger.e(TAG,
								"Persistence/Cache library is missing.Delta handling will be disabled. Please add Persistence & Cache libraries to enable it. "
										+ ce);
					} else {
						clientLogger
								.logDebug("Persistence/Cache library is missing.Delta handling will be disabled. Please add Persistence & Cache libraries to enable it. "
										+ ce);
					}
				}
			} else if (Persistence_Cache_LibraryEnum == LIBRARY.MISSING) {
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.e(TAG, "Delta handling is disabled. Please add Persistence & Cache libraries to enable it. ");
				} else {
					clientLogger
							.logError("Delta handling is disabled. Please add Persistence & Cache libraries to enable it. ");
				}
			}
			if (Persistence_Cache_LibraryEnum == LIBRARY.PRESENT) {
				DeltaLinkHandler.handle(request,mLogger,mPreferences);
			}
		}
		try {
			// Called for every request so that a handler set exists for the chosen queue kind; it
			// starts nothing when a live handler of that kind is found.
			prepareSocketHandler(true, false,isModifyingRequestQueue);
		} catch (final InvalidHandlerClassException e) {
			final INetListener listener;
			// While offline, non-core requests report start failures to the global listener from
			// setListener instead of their own listener.
			if (isOffline && !request.isCoreServiceRequest()) {
				listener = getListener();
			} else {
				listener = request.getListener();
			}
			// The error callback runs on a new thread, so makeRequest can return before the
			// listener hears about the failure.
			new Thread(new Runnable() {
				public void run() {
					IRequestStateElement rse = new RequestStateElement(5, e);
					if (listener != null) {
						listener.onError(request, null, rse);
					}
				}
			}).start();
		}
	}

	/**
	 * Probe result shared by both library checks: not yet probed, probe failed, probe succeeded.
	 */
	private static enum LIBRARY {
		LOAD, MISSING, PRESENT
	};

	/**
	 * Probe state for the cache and persistence classes together, used by delta-link handling.
	 */
	private static LIBRARY Persistence_Cache_LibraryEnum = LIBRARY.LOAD;

	/**
	 * Probe state for the persistence class alone, used by the offline path and by
	 * clearPendingRequests.
	 */
	private static LIBRARY Persistence_LibraryEnum = LIBRARY.LOAD;

	/**
	 * Puts an offline request into the in-memory modifying queue at once and persists it to a
	 * database on a background thread. When the persistence class is missing, the request is
	 * neither queued nor persisted, and no callback is made.
	 */
	private void processPersistRequest(IRequest request) {
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			mLogger.d(TAG, " creating queue manager");
		} else {
			clientLogger.logDebug(" creating queue manager");
		}

		// check that the persistence library is available
		if (Persistence_LibraryEnum == LIBRARY.LOAD) {
			try {
				Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
				Persistence_LibraryEnum = LIBRARY.PRESENT;

			} catch (ClassNotFoundException ce) {
				Persistence_LibraryEnum = LIBRARY.MISSING;
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.e(TAG,
							"Exception in RequestManager.Persistence library is missing. Please add persistence library when offline is enabled. "
									+ ce);
				} else {
					clientLogger
							.logError("Exception in RequestManager.Persistence library is missing. Please add persistence library when offline is enabled. "
									+ ce);
				}
				return;
			}
		} else if (Persistence_LibraryEnum == LIBRARY.MISSING) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(TAG,
						"Persistence library is missing. Please add persistence library when offline is enabled. ");
			} else {
				clientLogger.logError("Persistence library is missing. Please add persistence library when offline is enabled. ");
			}

			return;
		}

		// A fresh random blob id tags the request before it becomes visible in the modifying
		// queue, so any handler that takes it finds the id already set.
		request.setBlobId(String.valueOf(UUID.randomUUID().toString()));
		modifyingRequestQueue.add(request);

		final String requestURL = request.getRequestUrl();
		try {

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The database name is the URL prefix up to the fourth path element; an
						// empty result skips both persisting and the notify below.
						String endpoint = getTableName(requestURL);

						if ("".equalsIgnoreCase(endpoint))
							return;

						if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
							mLogger.d(TAG, "appID" + endpoint);
						} else {
							clientLogger.logDebug("appID" + endpoint);
						}

						DBWrapper dbManager = new DBWrapper(mLogger, mPreferences.getContext(), endpoint);
						// Persisting and notify happen under the request's own monitor, so a
						// thread waiting on that request wakes only after the row is written. On
						// any failure, no notify is sent.
						synchronized (request) {
							// Bundles the request with all current preferences and the
							// connectivity parameters into the one object that is persisted.
							SerializableOfflineObject offlineObject = new SerializableOfflineObject(request,
									mPreferences.getAllPreferences(), mParameters);
							dbManager.persistRequest(offlineObject);

							if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
								mLogger.d(TAG, "Notifying waiting thread for " + request.getBlobId());
							} else {
								clientLogger.logDebug("Notifying waiting thread for " + request.getBlobId());
							}
							request.notify();
						}

					} catch (PreferencesException e) {
						if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
							mLogger.d(TAG, " Unable to persist request" + e);
						} else {
							clientLogger.logDebug(" Unable to persist request" + e);
						}
					} catch (Exception e) {
						if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
							mLogger.d(TAG, " Error occured.Unable to persist request" + e);
						} else {
							clientLogger.logDebug(" Error occured.Unable to persist request" + e);
						}
					}
				}
			}).start();

		} catch (Exception e) {
			// Only failures in creating or starting the thread land here; errors inside the thread
			// are caught and logged there.
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(TAG, "Persistence exception in RequestManager " + e);
			} else {
				clientLogger.logError("Persistence exception in RequestManager " + e);
			}
		}
	}

	/**
	 * A null bundle, or one with a null or empty request array, is ignored. Each request of the
	 * bundle is enqueued on its own, in bundle order.
	 */
	@Override
	public void makeRequest(IBundleRequest aBundleRequest) {
		if (aBundleRequest == null)
			return;

		final IRequest[] requests = aBundleRequest.getRequests();

		if (requests == null || requests.length == 0)
			return;

		if(isPerformanceLoggingEnabled){
			pa=PerformanceAgentImpl.getInstance();
			pa.startInterval("makeRequest-E2E", IntervalsType.HttpRequest);
		}

			// The bundle is emptied and refilled in the same order, so it holds the requests after
			// addPassport (only while business-transaction tracing runs) has set their headers.
			aBundleRequest.clearRequests();
			for (int i = 0; i < requests.length; i++) {
				IRequest request = requests[i];

				if (BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted()) {
					addPassport(request);
				}
				aBundleRequest.addRequest(request);

				// Routing, delta handling and handler start repeat the single-request path for
				// each entry, but the batch header rewrite and the queue debug log are absent
				// here.
				boolean isModifyingRequestQueue=false;
				if(isOffline && 1!=request.getRequestMethod() && !request.isCoreServiceRequest())
				{
					isModifyingRequestQueue=true;
					processPersistRequest(request);
				}
				else
				{
					if (request.getPriority() == 3)
						mHQueue.add(request);
					else
						mQueue.add(request);
				}

				if(1 ==request.getRequestMethod() && !request.isCoreServiceRequest() && !request.isDeltaHandlingDisabled()) {
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						mLogger.d(TAG, " deltaLink Handling");
					} else {
						clientLogger.logDebug(" deltaLink Handling");
					}
					if (Persistence_Cache_LibraryEnum == LIBRARY.LOAD) {
						try {
							Class.forName("com.sap.mobile.lib.cache.Cache");
							Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
							Persistence_Cache_LibraryEnum = LIBRARY.PRESENT;
						} catch (ClassNotFoundException ce) {
							Persistence_Cache_LibraryEnum = LIBRARY.MISSING;
							if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
								mLogger.e(
										TAG,
										"Persistence/Cache library is missing.Delta handling will be disabled. Please add Persistence & Cache libraries to enable it. "
												+ ce);
							} else {
								clientLogger
										.logError("Persistence/Cache library is missing.Delta handling will be disabled. Please add Persistence & Cache libraries to enable it. "
												+ ce);
							}
						}
					} else if (Persistence_Cache_LibraryEnum == LIBRARY.MISSING) {
						if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
							mLogger.e(TAG, "Delta handling is disabled. Please add Persistence & Cache libraries to enable it. ");
						} else {
							clientLogger.logError("Delta handling is disabled. Please add Persistence & Cache libraries to enable it. ");
						}
					}
					if (Persistence_Cache_LibraryEnum == LIBRARY.PRESENT) {
						DeltaLinkHandler.handle(request,mLogger,mPreferences);
					}
				}
				
				
				try {
					// prepareSocketHandler runs once per entry, so a start failure is reported
					// separately for each entry that hits it.
					prepareSocketHandler(true, false,isModifyingRequestQueue);
				} catch (final InvalidHandlerClassException e) {
					// On failure, onError is sent for the current request of the bundle: to the
					// global listener when offline, otherwise to the request's own listener. A null
					// entry is skipped.
					final INetListener listener =getListener();
					
					new Thread(new Runnable() {
						public void run() {
							IRequestStateElement rse = new RequestStateElement(
									5, e);
							if(request != null)
							{
								if(isOffline && !request.isCoreServiceRequest())
								{
									if(listener!=null)
										listener.onError(request, null, rse);
								}
								else
								{
									INetListener listener = request.getListener();
									if (listener != null) {
										listener.onError(request, null, rse);
									}
								}
							}
						}
					}).start();
				}

			}
	}
	
	/**
	 * Pulls the next request for a handler: from the modifying queue in order, or from the
	 * high-priority queue before the normal one. Returns null when the chosen queue is empty.
	 */
	@Override
	public synchronized Object getRequest(boolean ismodiyingrequest) {
		mLogger.p(TAG,"Entering REquestManager.getRequest()");

		Object ret = null;
		if(ismodiyingrequest)
		{
			if (modifyingRequestQueue.size() > 0) {
				ret = modifyingRequestQueue.firstElement();
				modifyingRequestQueue.removeElementAt(0);
			}
		}
		else
		{
			try {
				if (mHQueue.size() > 0) {
					ret = mHQueue.firstElement();
					mHQueue.removeElementAt(0);
				} else {
					// When both in-memory queues are empty, firstElement throws
					// NoSuchElementException, which is swallowed so the method returns null.
					ret = mQueue.firstElement();
					mQueue.removeElementAt(0);
				}
			} catch (NoSuchElementException e) {

			}
		}
		String returning = (ret == null) ? "null." : "a request.";

		mLogger.p(TAG,"Exiting REquestManager.getRequest() with " + returning);

		return ret;
	}

	/**
	 * With no handler array yet, starts a full set for the given queue kind. Otherwise starts one
	 * new set only if no live handler serves the same kind. The success thread is created once,
	 * on the first call.
	 */
	@Override
	public synchronized void prepareSocketHandler(boolean cleanupOnError, boolean forceTimeout,boolean isModifyingRequestQueue)
			throws InvalidHandlerClassException {
		if (mMainHandler != null) {
			boolean running = false;
			// Null slots from failed starts are skipped; a handler counts only when it is not
			// stopped and serves the same queue kind.
			for (IConnectionHandler handler : mMainHandler) {
				if (handler != null && !handler.isStopped()
						&& handler.isModifyingRequestQueue() == isModifyingRequestQueue) {
					running = true;
					break;
				}
			}
			if (!running) {
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.d(TAG, "Starting connection handler instance.");
				} else {
					clientLogger.logDebug("Starting connection handler instance.");
				}
				startSocketHandler(cleanupOnError, forceTimeout,isModifyingRequestQueue);
			}
		} else {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, "Starting connection handler instance(s).");
			} else {
				clientLogger.logDebug("Starting connection handler instance(s).");
			}
			startSocketHandler(cleanupOnError, forceTimeout,isModifyingRequestQueue);
		}
		// Created only while null, and terminate does not clear it, so one success thread serves
		// all later handler sets.
		if (successNotifier == null) {
			if (mLogger.getLogLevel() <= 1) {
				mPerfStart = System.currentTimeMillis();
			}
			successNotifier = new SuccessThread();
			successNotifier.start();
			if (mLogger.getLogLevel() <= 1) {
				mPerfValue = System.currentTimeMillis() - mPerfStart;
				mLogger.p(TAG, "SuccessThread started in " + mPerfValue + "ms");
			}
		}

	}

	/**
	 * Resolves the handler constructor by reflection, then builds and starts mThreads handlers for
	 * one queue kind in a new array that replaces mMainHandler.
	 */
	private void startSocketHandler(boolean cleanupOnError, boolean forceTimeout,boolean isModifyingRequestQueue) throws InvalidHandlerClassException {

		if (mLogger.getLogLevel() <= 1) {
			mPerfStart = System.currentTimeMillis();
		}

		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			mLogger.d(TAG, "Connection handler is '" + mMainHandlerClassName + "' threads=" + mThreads);
		} else {
			clientLogger.logDebug("Connection handler is '" + mMainHandlerClassName + "' threads=" + mThreads);
		}

		Constructor<?> ctor = null;
		// The handler class must have a public constructor taking exactly (IRequestManager,
		// ILogger, IPreferences, Boolean); the queue flag is boxed into the argument list.
		Class<?>[] parameterTypes = { IRequestManager.class, ILogger.class,
				IPreferences.class, Boolean.class };
		Object[] arglist = {this, mLogger,mPreferences,isModifyingRequestQueue};

		// Lookup failures are logged and turned into InvalidHandlerClassException before any
		// handler exists, so mMainHandler keeps its previous value.
		try {
			Class<?> clazz;
			clazz = Class.forName(mMainHandlerClassName);

			ctor = clazz.getConstructor(parameterTypes);
		} catch (ClassNotFoundException e) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(getClass().getName(), "Can't find class: " + mMainHandlerClassName, e);
			} else {
				clientLogger.logError("Can't find class: " + mMainHandlerClassName, e);
			}
			throw new InvalidHandlerClassException("Handler class can not be found: " + mMainHandlerClassName, e);
		} catch (SecurityException e) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(getClass().getName(), "Can't find access class or constructor: " + mMainHandlerClassName, e);
			} else {
				clientLogger.logError("Can't find access class or constructor: " + mMainHandlerClassName, e);
			}
			throw new InvalidHandlerClassException("Handler class or constructor can not be accessed", e);
		} catch (NoSuchMethodException e) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(getClass().getName(), "Can't find cunstuctor: " + mMainHandlerClassName, e);
			} else {
				clientLogger.logError("Can't find cunstuctor: " + mMainHandlerClassName, e);
			}
			throw new InvalidHandlerClassException(
					"No valid constructor can be found for Handler class:  " + mMainHandlerClassName, e);
		}

		// Example: with mThreads 3, if the second constructor throws, slots 0 and 2 run, slot 1
		// stays null, and started ends at 2.
		mMainHandler = new IConnectionHandler[mThreads];
		int started = 0;
		for (int i = 0; i < mMainHandler.length; i++) {
			try {

				mMainHandler[i] = (IConnectionHandler) ctor
						.newInstance(arglist);
				// Each handler gets the cleanup flag; only SocketConnectionHandler instances also
				// get forceTimeout, and every handler must be a Thread for the start cast to
				// succeed.
				mMainHandler[i].setCleanupRequestsOnError(cleanupOnError);

				if (mMainHandler[i] instanceof SocketConnectionHandler) {
					((SocketConnectionHandler) mMainHandler[i]).setLetThreadTimeOut(forceTimeout);
				}
				((Thread) mMainHandler[i]).start();
				started++;
			} catch (Exception e) {
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.e(getClass().getName(),
							"Error calling ctor of " + mMainHandlerClassName,
							e);
				} else {
					clientLogger.logError("Error calling ctor of " + mMainHandlerClassName, e);
				}
			}
		}
		// The array is dropped and the call fails only when not a single handler started, so the
		// next prepareSocketHandler tries a full new set.
		if (started == 0) {
			mMainHandler = null;
			throw new InvalidHandlerClassException("No handler could be started: " + mMainHandlerClassName);
		}

		if (mLogger.getLogLevel() <= 1) {
			mPerfValue = System.currentTimeMillis() - mPerfStart;
			mLogger.p(TAG, "RequestManager.startSocketHandler() was done in "
					+ mPerfValue + "ms");
		}
	}

	/**
	 * Clears pending requests, stops every handler in the current set and drops the array, so the
	 * next makeRequest starts a fresh set.
	 */
	@Override
	public synchronized void terminate() {

		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			mLogger.d(TAG, "RequestManager terminate() ");
		} else {
			clientLogger.logDebug("RequestManager terminate() ");
		}
		// On the plain logging path, offline requests are cleared from memory. On the
		// supportability path the request table is dropped instead, and the in-memory modifying
		// queue is left as it is.
		if (isOffline) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				modifyingRequestQueue.removeAllElements();
			} else {
				clearPendingRequests(mLogger, mPreferences.getContext());
			}
		} else {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, "app is not offline ");
			} else {
				clientLogger.logDebug("app is not offline ");
			}
		}

		mQueue.removeAllElements();
		mHQueue.removeAllElements();
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			mLogger.d(TAG, "RequestManager terminated!");
		} else {
			clientLogger.logDebug("RequestManager terminated!");
		}

		if (successNotifier != null) {
		}

		if (mMainHandler == null)
			return;

		for (int i = 0; i < mMainHandler.length; ++i) {
			if (mMainHandler[i] != null) {
				mMainHandler[i].terminate();
			}
		}
		mMainHandler = null;

	}

	/**
	 * @return the preferences
	 */
	@Override
	public IPreferences getPreferences() {
		return mPreferences;
	}

	public ILogger getLogger() {
		return mLogger;
	}

	/**
	 * Counts the same queues that hasRequests checks, without taking the instance lock.
	 */
	@Override
	public int getQueueSize(boolean isModifyingRequestQueue) {
		if(isModifyingRequestQueue)
			return modifyingRequestQueue.size();
		return mQueue.size() + mHQueue.size();
	}

	/**
	 * One pending success callback: built on the handler thread in sendOnSuccess and executed on
	 * the success thread. The debug dump calls li.toString, which sendOnSuccess protects by
	 * returning early on a null listener.
	 */
	protected class SuccessObject {
		private final INetListener listener;
		private final IRequest request;
		private final IResponse response;

		SuccessObject(INetListener li, IRequest rq, IResponse rp) {
			listener = li;
			request = rq;
			response = rp;
			if (mLogger.getLogLevel() <= 3) {
				final StringBuilder str = new StringBuilder(
						"A SuccessObject has born");

				str.append(" Listener:");
				str.append(li.toString());
				str.append(" Request:");
				str.append((rq == null) ? "null (push)" : rq.toString());
				str.append(" Response:");
				str.append(rp == null ? "null" : rp.toString());
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.d(TAG, str.toString());
				} else {
					clientLogger.logDebug(str.toString());
				}
			}
		}

		/**
		 * Any exception from the listener is logged and swallowed, so one failing callback does
		 * not stop the success thread from serving the next.
		 */
		public void execute() {
			try {
				final StringBuilder str = new StringBuilder();
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					if (mLogger.getLogLevel() <= 3) {
						str.append("Notifying ");
						str.append(listener.toString());
						str.append(" with response:");
						str.append(response == null ? "null!" : response
								.toString());
						mLogger.d(TAG, str.toString());
					}
				} else {
					clientLogger.logDebug(str.toString());
				}
				if (mLogger.getLogLevel() <= 1) {
					mPerfStart = System.currentTimeMillis();
				}
				listener.onSuccess(request, response);
				if (mLogger.getLogLevel() <= 1) {
					mPerfValue = System.currentTimeMillis() - mPerfStart;
					mLogger.p(TAG, "Listener notification was done in "
							+ mPerfValue + "ms");
				}

			} catch (Exception e) {
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.e(TAG, "Error during calling OnSuccess()!", e);
				} else {
					clientLogger.logError("Error during calling OnSuccess()!", e);
				}
			}
		}

	}

	/**
	 * Single consumer that runs SuccessObjects one at a time in the order they were queued;
	 * producers add to a lock-free queue and wake it through the thread's own monitor.
	 */
	protected static class SuccessThread extends Thread {
		private boolean run = true;
		private final ConcurrentLinkedQueue<SuccessObject> queue = new ConcurrentLinkedQueue<SuccessObject>();

		private SuccessThread() {
			setName("SuccessThread");
		}

		/**
		 * Overloads Object.notify with a parameter. The item is added before the monitor is taken,
		 * so run either polls it or sees a non-empty queue before waiting.
		 */
		public void notify(SuccessObject so) {

			queue.add(so);
			synchronized (this) {
				notify();
			}
		}

		/**
		 * Drops callbacks not yet run and ends the loop once the current callback finishes.
		 */
		public void die() {
			queue.clear();
			run = false;
			synchronized (this) {
				notify();
			}
		}

		@Override
		public void run() {
			while (run) {
				SuccessObject so = queue.poll();
				if (so != null) {
					so.execute();
					continue;
				} else
					try {
						synchronized (this) {
							// The emptiness check sits inside the same monitor that notify uses,
							// so an item added after the poll is not missed; an interrupt just
							// loops back to poll.
							if (run && queue.isEmpty())
								wait();
						}
					} catch (InterruptedException e) {
					}
			}
		}
	};

	protected SuccessThread successNotifier = null;

	/**
	 * Called by handlers with a result. For method 1 it copies the x-csrf token, and for one named
	 * handler class the set-cookie values, into static BaseRequest fields, then queues the
	 * callback. A null listener drops the call; successNotifier must already exist.
	 */
	@Override
	public void sendOnSuccess(INetListener li, IRequest rq, IResponse rp) {
		if (li == null)
			return;

		try{
			if(true==ConnectivityParameters.isXcsrfEnabled.booleanValue()){
				if(rq.getRequestMethod()==1){

					if(rp.containsHeader("x-csrf-token")){

						// Only the first x-csrf-token header value is kept, and a static field
						// shares it with all requests.
						BaseRequest.xsrfToken=rp.getHeaders("x-csrf-token")[0].getValue();

						if(mMainHandlerClassName.equalsIgnoreCase("com.sybase.mobile.lib.client.IMOConnectionHandler")){
							BasicHeaderIterator iterator=new BasicHeaderIterator(rp.getAllHeaders(), "set-cookie");
						
							// The cookie list is emptied before the new set-cookie values are
							// added, so afterwards it holds only this response's values.
							if(BaseRequest.setCookie.size()!=0){
								
								while(!BaseRequest.setCookie.isEmpty())
								{
									BaseRequest.setCookie.remove(0);
								}
							}
							while(iterator.hasNext())
							{
								BaseRequest.setCookie.add(iterator.nextHeader().getValue());
							}

						}

					}
				}

			}
		}
		catch(Exception e){
			// Any failure while reading the token or the cookies is logged at debug level, and the
			// success callback is still queued below.
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, "either xsrf or set-cookie not obtained from server");
			} else {
				clientLogger.logDebug("either xsrf or set-cookie not obtained from server");
			}
		}
		SuccessObject so = new SuccessObject(li, rq, rp);

		successNotifier.notify(so);

		// Stops the interval opened in makeRequest and logs its description and readings under the
		// PERF tag.
		if(isPerformanceLoggingEnabled){
			pa=PerformanceAgentImpl.getInstance();
			pa.stopInterval("makeRequest-E2E");
			mLogger.p(PERFORMANCE_TAG, "RR-Headers:"+pa.getInterval("makeRequest-E2E").getIntervalDescriptionAsString());
			mLogger.p(PERFORMANCE_TAG, "RR-Readings:"+pa.getInterval("makeRequest-E2E").getIntervalDataAsString());
		}
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			if (mLogger.getLogLevel() <= 3) {
				mLogger.d(TAG, "Sending success notification to " + li.toString());
			}
		} else {
			clientLogger.logDebug("Sending success notification to " + li.toString());

		}
	}

	/**
	 * Changes only the class used at the next handler start; handlers already running keep their
	 * class.
	 */
	@Override
	public final void setMainHandlerClassName(String mainHandlerClassName) {
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			if (mLogger.getLogLevel() <= 3) {
				mLogger.d(TAG, "mainHandlerClassName value old:"
						+ mMainHandlerClassName + " new:"
						+ mainHandlerClassName);
			}
		} else {
			clientLogger.logDebug("mainHandlerClassName value old:" + mMainHandlerClassName
					+ " new:" + mainHandlerClassName);
		}
		mMainHandlerClassName = mainHandlerClassName;
	}

	/**
	 * A null key or value is ignored, and keys other than the handler class name and the passport
	 * flag are only logged. The value is cast to String or Boolean, so a value of another type
	 * throws ClassCastException back to the caller.
	 */
	public void onPreferenceChanged(String key, Object value) {
		if (key == null || value == null)
			return;
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			mLogger.d(TAG, "Got preference change notification: '" + key
					+ "' to value '" + value + "'");
		} else {
			clientLogger.logDebug("Got preference change notification: '" + key + "' to value '" + value
					+ "'");
		}
		if ("CONNECTIVITY_HANDLER_CLASS_NAME".equals(key)) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.d(TAG, "Changing main handler by preference from '"
						+ mMainHandlerClassName + "' to '" + value + "'");
			} else {
				clientLogger.logDebug("Changing main handler by preference from '"
						+ mMainHandlerClassName + "' to '" + value + "'");
			}
			mMainHandlerClassName = (String) value;
		}
		if ("SAPPASSPORT_ENABLED".equals(key))
			mPassportEnabled = (Boolean) value;

	}

	/**
	 * Holder for the encoded passport and the root context id in hex, which getNetPassport returns
	 * as the correlation id.
	 */
	public class PassportAndCorrId {
		public String passport = null;
		public String corrId = null;

		public PassportAndCorrId(String passport, String corrId) {
			this.passport = passport;
			this.corrId = corrId;
		}
	}

	/**
	 * Builds a new passport on each call from a freshly generated business transaction id plus the
	 * tracer's current root context id and trace flag, and stores the transaction id in hex on the
	 * request.
	 */
	public synchronized PassportAndCorrId getNetPassport(IRequest request) {

		if (mLogger.getLogLevel() <= 1) {
			mPerfStart = System.currentTimeMillis();
		}
		PassportAndCorrId ret = null;
		IPassport passport = PassportFactory.createPassport();

		IGuid transactionId = GuidGenerator.generateBusinessTransactionId();
		passport.setTransactionId(transactionId);
		passport.setRootContextId(TraceController.getInstance()
				.getRootContextId());
		passport.setTraceFlag(TraceController.getInstance().getTraceFlag());

		String encodedPassport = passport.getEncoded();
		String rootConId = TraceController.getInstance().getRootContextId()
				.getHex();
		String transId = transactionId.getHex();
		request.setTransId(transId);

		ret = new PassportAndCorrId(encodedPassport, rootConId);

		if (mLogger.getLogLevel() <= 1) {
			mPerfValue = System.currentTimeMillis() - mPerfStart;
			mLogger.p(TAG, "getNetPassPort() was done in " + mPerfValue + "ms");
		}
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			if (mLogger.getLogLevel() <= 3) {
				mLogger.d(TAG, "Returning passport '" + ret.passport
						+ "' with correlation ID '" + ret.corrId + "'");
			}
		} else {
			clientLogger.logDebug("Returning passport '" + ret.passport + "' with correlation ID '" + ret.corrId
					+ "'");
		}

		return ret;
	}

	/**
	 * Sends the logger's text as a method 2 body. A listener that ignores the result keeps the
	 * handlers from dropping it. The catch never fires, since UTF-8 is always supported by Java.
	 */
	public void sendLog(String url) {
		IRequest logSend = new BaseRequest();
		logSend.setRequestMethod(2);
		logSend.setRequestUrl(url);
		try {
			logSend.setData(mLogger.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		logSend.setListener(new INetListener() {
			public void onSuccess(IRequest request, IResponse response) {
			}

			public void onError(IRequest request, IResponse response, IRequestStateElement stateElement) {
			}
		});
		makeRequest(logSend);
	}

	/**
	 * Adds SAP-PASSPORT and X-CorrelationID headers, creating a map when the request has none, and
	 * writes the map back. Example: with e2eStep 7 the correlation value is the root context hex,
	 * then -7-1.
	 */
	public void addPassport(IRequest request) {
		PassportAndCorrId pac = null;
		pac = this.getNetPassport(request);

		// add the passport and correlation ID to the request headers
		Map<String, String> headers = request.getHeaders();

		if (headers == null) {
			headers = new HashMap<String, String>();
		}

		headers.put("SAP-PASSPORT", pac.passport);
		headers.put("X-CorrelationID",
				TraceController.getInstance().getRootContextId().getHex() + "-"
						+ Logger.e2eStep + "-1");
		request.setPassport(pac.passport);
		request.setHeaders(headers);
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			mLogger.d(TAG, "Added Correlation ID and SAP Passport: " + pac.corrId + ", "
					+ pac.passport);
		} else {
			clientLogger.logDebug("Added Correlation ID and SAP Passport: " + pac.corrId + ", "
					+ pac.passport);
		}
	}

	/**
	 * Static context taken from the preferences of the most recently built instance; setListener
	 * and the offline path depend on it.
	 */
	private static Context context = null;

	/**
	 * API to enable listener which listens for Authentication Challenge
	 * 
	 * @param olistener
	 *            {@code HttpChannelListeners.IAuthenticationChallengeListner}
	 */
	public static void setAuthenticationChallengeListener(
			HttpChannelListeners.IAuthenticationChallengeListner olistener) {
		// Each call puts a new wrapper into the static field, so the last application listener set
		// is used for every instance.
		try {
			authenticationListener = new AuthenticationChallengeListener();
			authenticationListener.setAuthenticationChallenge(olistener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Forwards authentication failures to the application listener and returns its credential
	 * unchanged.
	 */
	public static final class AuthenticationChallengeListener implements
			HttpChannelListeners.IAuthenticationChallengeListner {

		private HttpChannelListeners.IAuthenticationChallengeListner httpauthentication_Listener = null;

		private void setAuthenticationChallenge(
				HttpChannelListeners.IAuthenticationChallengeListner htp_listener) {
			this.httpauthentication_Listener = htp_listener;

		}

		@Override
		public HttpChannelListeners.ICredential OnAuthenticationFailed(
				HttpChannelListeners.Authenticationschema authScheme, HttpResponse response) {
			HttpChannelListeners.ICredential credential = this.httpauthentication_Listener
					.OnAuthenticationFailed(authScheme, response);
			return credential;
		}
	}

	/**
	 * API to enable listener which listens for SSL Challenge
	 * 
	 * @param olistener
	 *            {@code HttpChannelListeners.ISSLChallengeListener}
	 */
	public void setSSLChallengeListener(
			HttpChannelListeners.ISSLChallengeListener olistener) {
		// Registers the wrapper with HttpsTrustManager so that server trust decisions go to the
		// application listener; any exception is only printed.
		try {
			sslListener = new SSLChallengeListener();
			sslListener.setsslChallenge(olistener);
			HttpsTrustManager.setTrustManagerListener(sslListener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Hands checkServerTrusted to the application's isServerTrusted with the same certificate
	 * chain.
	 */
	public static final class SSLChallengeListener implements
			HttpsTrustManager.TrustManagerListener {
		private HttpChannelListeners.ISSLChallengeListener sslchallenge_Listener = null;

		private void setsslChallenge(
				HttpChannelListeners.ISSLChallengeListener htp_listener) {
			this.sslchallenge_Listener = htp_listener;

		}

		@Override
		public boolean checkServerTrusted(X509Certificate[] paramArrayOfX509Certificate) {
			Boolean result = sslchallenge_Listener.isServerTrusted(paramArrayOfX509Certificate);
			return result;

		}

	}

	/**
	 * API to enable listener which listens for Client Certificate (Mutual SSL) Challenge
	 * 
	 * @param olistener
	 *            {@code HttpChannelListeners.IMutualSSLChallengeListener}
	 */
	public void setMutualSSLChallengeListener(HttpChannelListeners.IMutualSSLChallengeListener olistener)
	{
		try {
			// A null listener is turned into an exception, so it is logged as an error and nothing
			// is registered.
			if (olistener == null)
				throw new Exception();
			msslListener = new MutualSSLChallengeListener();
			msslListener.setmSSLChallenge(olistener);
			HttpsTrustManager.setClientCertificateListener(msslListener);
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.i(TAG,"Setting application Client Certificate Listener");
			} else {
				clientLogger.logInfo("Setting application Client Certificate Listener");
			}
		} catch (Exception ex) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(TAG,"Error eetting application Client Certificate Listener");
			} else {
				clientLogger.logError("Error eetting application Client Certificate Listener");
			}
			ex.printStackTrace();
		}

	}
	
	/**
	 * Returns the application's client certificate; the alias passed in is not forwarded to the
	 * application listener.
	 */
	public static final class MutualSSLChallengeListener implements
			HttpsTrustManager.ClientCertListener {
		private HttpChannelListeners.IMutualSSLChallengeListener msslchallenge_Listener = null;

		private void setmSSLChallenge(
				HttpChannelListeners.IMutualSSLChallengeListener htp_listener) {
			this.msslchallenge_Listener = htp_listener;
		}

		@Override
		public HttpsTrustManager.HttpsClientCertInfo getClientCertificate(String certAlias) {
			HttpsTrustManager.HttpsClientCertInfo hcc = msslchallenge_Listener.getClientCertificate();
			return hcc;
		}

	}

	public static String getTableName(String requestURL) {

		String[] pathComponents = requestURL.split("/");

		if (null != pathComponents && pathComponents.length >= 4) {
			String applicaitonID = pathComponents[3];

			if (null == applicaitonID)
				return "";

			// The cut point is the first occurrence of that element's text anywhere in the URL.
			return requestURL.substring(0, requestURL.indexOf(applicaitonID)+applicaitonID.length());
		}
		 return "";
	}
	/**
	 * Drops the persisted request table, but only while offline and only when the persistence
	 * class loads; otherwise it logs and returns. The in-memory modifying queue is not touched.
	 */
	@Override
	public void clearPendingRequests(ILogger logger, Context context) {
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			logger.d(TAG, "clearPendingRequests");
		} else {
			clientLogger.logDebug("clearPendingRequests");
		}
		if (isOffline) {
			if (Persistence_LibraryEnum == LIBRARY.LOAD) {
				try {
					logger.d(TAG, "attempting load persistence");
					Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
					Persistence_LibraryEnum = LIBRARY.PRESENT;
				} catch (ClassNotFoundException ce) {
					Persistence_LibraryEnum = LIBRARY.MISSING;
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						logger.d(TAG, " persistence lib load failed");
					} else {
						clientLogger.logDebug(" persistence lib load failed");
					}
					if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
						logger.e(TAG,
								"Exception in RequestManager.Persistence library is missing. Please add persistence library when offline is enabled. "
										+ ce);
					} else {
						clientLogger
								.logError("Exception in RequestManager.Persistence library is missing. Please add persistence library when offline is enabled. "
										+ ce);
					}
					return;
				}
			} else if (Persistence_LibraryEnum == LIBRARY.MISSING) {
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
					mLogger.e(TAG,
							"Persistence library is missing. Please add persistence library when offline is enabled. ");
				} else {
					clientLogger
							.logError("Persistence library is missing. Please add persistence library when offline is enabled. ");
				}

				return;
			}
			DBWrapper.dropRequestTable(mLogger, context);
		} else {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				logger.d(TAG, "Not offline");
			} else {
				clientLogger.logDebug("Not offline");
			}
		}

	}

	/**
	 * Static, so switching to offline through setListener affects every instance; nothing in this
	 * class sets it back to false.
	 */
	private static boolean isOffline = false;
	private static INetListener iNetListener = null;

	/**
	 * Switches to offline mode and stores the global listener used for non-core offline requests.
	 * It needs the static context set by a constructor first; without it, an error is logged but
	 * offline mode stays on.
	 */
	public void setListener(INetListener listener) {
		isOffline = true;
		iNetListener = listener;
		if (context != null) {
			// Each call starts one more PendingRequestProcessor thread with the stored context.
			new PendingRequestProcessor(context).start();
		} else {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
				mLogger.e(TAG,
						"Error in RequestManager. Please create RequestManager.class instance before setting the listner.");
			} else {
				clientLogger
						.logError("Error in RequestManager. Please create RequestManager.class instance before setting the listner.");
			}
		}
	}

	@Override
	public INetListener getListener() {
		return iNetListener;
	}
	@Override
	public void enablePerformanceLogging() {
		isPerformanceLoggingEnabled=true;	
	}
	@Override
	public boolean isPerformanceLoggingEnabled()
	{
		return isPerformanceLoggingEnabled;
	}
	/**
	 * Reports the shared offline flag that setListener turns on.
	 */
	public static boolean isOffline() {
		return isOffline;
	}

}
