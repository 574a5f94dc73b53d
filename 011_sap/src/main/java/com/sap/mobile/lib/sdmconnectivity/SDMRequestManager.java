/*
 * Queues connectivity requests in two vectors, with a high-priority vector that is always drained
 * first. On the first request it starts a pool of connection handler threads, loaded by reflection
 * from a class name held in preferences, plus one success-notifier thread. getRequest hands out
 * queued items and sendOnSuccess takes completed results. sendOnSuccess captures an xsrf token and
 * cookies, then queues the listener callback for the notifier thread so it runs off the caller's
 * thread. When business-transaction tracing is on, each request gets passport and correlation-ID
 * headers before it is queued. Preference changes update the handler class name and passport flag,
 * and terminate clears the queues, stops both kinds of thread and resets the state so the next
 * request starts them again.
 */
package com.sap.mobile.lib.sdmconnectivity;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferenceChangeListener;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sap.mobile.lib.supportability.SDMLogger;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import com.sap.smd.e2e.trace.bustrans.impl.Request;
import com.sap.smd.e2e.trace.bustrans.impl.TraceController;
import com.sap.smd.e2e.trace.passport.GuidGenerator;
import com.sap.smd.e2e.trace.passport.IGuid;
import com.sap.smd.e2e.trace.passport.IPassport;
import com.sap.smd.e2e.trace.passport.PassportFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HeaderIterator;
import org.apache.http.message.BasicHeaderIterator;

/**
 * Acts as both the request manager and a preference listener; the constructor registers this
 * instance for three preference keys.
 */
public class SDMRequestManager implements ISDMRequestManager, ISDMPreferenceChangeListener {
    /**
     * Upper bound on handler instances; the constructor clamps the requested count into the range
     * 1..MAX_THREADS.
     */
    public static final int MAX_THREADS = 4;
    protected static final String TAG = "SDMConnectivity";

    // Class InvalidHandlerClassException
    // ----------------------------------------------------------------------------
    static final class InvalidHandlerClassException extends Exception {
        private static final long serialVersionUID = 17593987;

        public InvalidHandlerClassException() {
            super();
        }

        public InvalidHandlerClassException(String detailMessage) {
            super(detailMessage);
        }

        public InvalidHandlerClassException(Throwable throwable) {
            super(throwable);
        }

        public InvalidHandlerClassException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

    // ----------------------------------------------------------------------------

    private ISDMConnectivitiyParameters mParameters = null;


    /**
     * Number of handler instances startSocketHandler creates; already clamped, so it is at least
     * 1.
     */
    private int mThreads;
    /**
     * Holds both single ISDMRequest objects and whole ISDMBundleRequest objects, hence the Object
     * element type.
     */
    protected Vector<Object> mQueue = new Vector<Object>();
    /**
     * Holds only requests with priority 3; getRequest always empties this before touching mQueue.
     */
    protected Vector<ISDMRequest> mHQueue = new Vector<ISDMRequest>();

    private ISDMPreferences mPreferences;
    protected ISDMLogger mLogger = null;
    /**
     * Null until the first request starts the handlers, and reset to null by terminate or when no
     * instance starts, which is what makes prepareSocketHandler start a fresh pool later.
     */
    protected ISDMConnectionHandler[] mMainHandler;
    /**
     * Default used only if the preference read in the constructor throws before replacing it.
     */
    protected String mMainHandlerClassName = "com.sybase.mobile.lib.client.IMOConnectionHandler";
    protected boolean mPassportEnabled = false;
    /**
     * Timing scratch values shared by the manager, the notifier thread and other callers, written
     * only when the log level is 1 or lower.
     */
    private volatile long mPerfStart = 0;
    private volatile long mPerfValue = 0;

    // Contruction & Initialisation
    public SDMRequestManager(ISDMLogger aLogger,
            ISDMPreferences aPreferences, ISDMConnectivitiyParameters aParameters,
            int aThreads) {
        // The logger is checked first because it is needed to report the null-preferences case
        // below.
        if (aLogger == null) {
            throw new IllegalArgumentException("Argument 'logger' must not be null.");
        }
        this.mLogger = aLogger;
        this.mParameters = aParameters;
        mPreferences = aPreferences;
        if (mPreferences == null) {
            String msg = "Preferences can not be null!!! SDMRequestManager will not work.";
            this.mLogger.wtf(TAG, msg);
            throw new IllegalArgumentException(msg);
        }
        // Only the handler class and passport keys change state in onPreferenceChanged; a
        // log-level change just reaches the debug line there.
        mPreferences.registerPreferenceChangeListener("SDM_LOG_LEVEL",
                this);
        mPreferences.registerPreferenceChangeListener(
                "SDM_CONNECTIVITY_HANDLER_CLASS_NAME", this);
        mPreferences.registerPreferenceChangeListener("SAPPASSPORT_ENABLED",
                this);
        // Clamp to 1..MAX_THREADS: a request for 10 threads gives 4, 3 gives 3, and 0 or -2 gives
        // 1.
        if (aThreads <= MAX_THREADS) {
            this.mThreads = aThreads;
        } else {
            this.mThreads = MAX_THREADS;
        }
        // protection
        if (mThreads < 1) {
            mThreads = 1;
        }

        // If the string read throws, both fields keep their defaults; if only the boolean read
        // throws, the class name is already updated and passports stay disabled.
        try {
            mMainHandlerClassName = mPreferences
                    .getStringPreference("SDM_CONNECTIVITY_HANDLER_CLASS_NAME");
            mPassportEnabled = mPreferences
                    .getBooleanPreference("SAPPASSPORT_ENABLED");
        } catch (SDMPreferencesException e) {
            mLogger.e(TAG, "SDMPreferences error!", e);
        }

        // The handlers are started when the first request comes in
        if (mLogger.getLogLevel() <= 3) {
            StringBuilder str = new StringBuilder();
            // Build string
            str.append("Starting SDMRequestManager with");
            str.append(" Logger:");
            str.append(aLogger.getClass().getName());
            str.append(" Preferences:");
            str.append((aPreferences == null) ? "null!" : aPreferences.toString());
            str.append(" ConnectivityParameters:");
            str.append((aParameters == null) ? "null!" : aParameters.toString());
            mLogger.d(TAG, str.toString());
        }
    }

    // ///////////////////////////////////
    public ISDMConnectivitiyParameters getConnectivityParameters() {
        return mParameters;
    }

    // ///////////////////////////////////

    /**
     * Retrieve all request from the Queue
     * */
    public synchronized Vector<ISDMRequest> getAllRequests() {
        // Builds a new snapshot without removing anything: high-priority requests first, then
        // mQueue in order with each bundle flattened into its member requests.
        Vector<ISDMRequest> results = new Vector<ISDMRequest>();
        results.addAll(mHQueue);
        for (int i = 0; i < mQueue.size(); i++) {
            if (mQueue.elementAt(i) instanceof ISDMBundleRequest) {
                results.addAll(Arrays.asList(((ISDMBundleRequest) mQueue.elementAt(i)).getRequests()));
            } else {
                results.add(((ISDMRequest) mQueue.elementAt(i)));
            }
        }
        return results;
    }

    public synchronized boolean hasRequests() {
        return (mHQueue.size() > 0) || (mQueue.size() > 0);
    }

    // ///////////////////////////////////
    int prevThreadSelected = 0;
    // ///////////////////////////////////

    /**
     * Puts a request in the queue for processing
     * 
     * @param request
     */
    public void makeRequest(final ISDMRequest request) {

        if (request == null) {
            return;
        }

        // Trace
        if (BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted()) {
            final Request iRequest = new Request();

            request.setE2eRequest(iRequest);
            addPassport(request);
        }
        try {
            // Arguments ask handlers to clean up requests on error and not to let their threads
            // time out.
            prepareSocketHandler(true, false);
        } catch (InvalidHandlerClassException e) {
            // Send error async
            new Thread(new Runnable() {
                public void run() {
                    ISDMRequestStateElement rse = new SDMRequestStateElement(5, e);
                    ISDMNetListener listener = request.getListener();
                    if (listener != null) {
                        listener.onError(request, null, rse);
                    }
                }
            }).start();
            // We are out
            return;
        }

        // Put in the queue
        if (request.getPriority() == 3) {
            mHQueue.add(request);
        } else {
            mQueue.add(request);
        }

        if (mLogger.getLogLevel() <= 3) {
            StringBuilder sb = new StringBuilder();
            sb.append("A ");
            if (request.getPriority() == 3) {
                sb.append("high priority ");
            }
            sb.append("request has been added to the queue.");
            mLogger.d(TAG, sb.toString());
        }
    }

    /**
     * Puts (a) request(s) in the queue for processing
     * 
     * @param aBundleRequest
     */
    public void makeRequest(final ISDMBundleRequest aBundleRequest) {

        if (aBundleRequest == null) {
            return;
        }

        final ISDMRequest[] requests = aBundleRequest.getRequests();

        if ((requests == null) || (requests.length == 0)) {
            return;
        }


        // ------------------------------------

        // Trace
        if (BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted()) {
            // The loop walks the array fetched before clearRequests and adds each request back
            // after attaching its passport, so the bundle keeps the same requests in the same
            // order.
            aBundleRequest.clearRequests();

            for (int i = 0; i < requests.length; i++) {
                final ISDMRequest request = requests[i];
                Request iRequest = new Request();

                // Generate passport
                request.setE2eRequest(iRequest);
                addPassport(request);

                aBundleRequest.addRequest(request);
                System.out.println("request type :" + request.getRequestUrl());
            }
        }

        try {
            prepareSocketHandler(true, false);
        } catch (InvalidHandlerClassException e) {
            // On startup failure every non-null member request receives onError with the same
            // state element, and the bundle is not queued.
            new Thread(new Runnable() {
                public void run() {
                    ISDMRequestStateElement rse = new SDMRequestStateElement(5, e);
                    for (ISDMRequest request : requests) {
                        if (request != null) {
                            ISDMNetListener listener = request.getListener();
                            if (listener != null) {
                                listener.onError(request, null, rse);
                            }
                        }
                    }
                }
            }).start();
            return;
        }
        // The bundle is queued as one item: getRequest returns it whole, while getAllRequests
        // flattens it.
        mQueue.add(aBundleRequest);
    }

    /**
     * Returns an ISDMRequest from the queue and removes it. If the is no further
     * ISDMRequest in the queue, null is returned
     * 
     * @return an ISDMRequest
     */
    public synchronized Object getRequest() {
        mLogger.p(TAG, "Entering SDMREquestManager.getRequest()");
        Object ret = null;
        // 1st check high priority requests
        try {
            if (mHQueue.size() > 0) {
                ret = mHQueue.firstElement();
                mHQueue.removeElementAt(0);
            } else {
                ret = mQueue.firstElement();
                mQueue.removeElementAt(0);
            }
        } catch (NoSuchElementException nse) {
        }; // ret is already null here

        String returning = ((ret == null) ? "null." : "a request.");
        mLogger.p(TAG, "Exiting SDMREquestManager.getRequest() with " + returning);
        return ret;
    }

    // Helper for socket server start
    private synchronized void prepareSocketHandler(boolean cleanupOnError, boolean forceTimeout)
            throws InvalidHandlerClassException {
        if (mMainHandler == null) {
            mLogger.d(TAG, "Starting connection handler instance(s).");
            startSocketHandler(cleanupOnError, forceTimeout);
        }

        // Start SuccessNotifier Thread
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

    // Start handler thread(s)
    private void startSocketHandler(boolean cleanupOnError, boolean forceTimeout)
            throws InvalidHandlerClassException {
        if (mLogger.getLogLevel() <= 1) {
            mPerfStart = System.currentTimeMillis();
        }
        mLogger.d(TAG, "Connection handler is '" + mMainHandlerClassName + "' threads="
                + mThreads);
        // The array is assigned after the class lookup. A lookup failure therefore leaves
        // mMainHandler null, and later prepareSocketHandler calls retry startSocketHandler.

        // -------------------------------------------------------------------
        // [Constructor organization
        // To avoid the SDK dependence of different connectivity handlers
        // we use reflection here.
        Constructor<?> ctor = null;
        // getConstructor finds only a public constructor with exactly these three parameter types,
        // and the argument list below must match it in order.
        Class<?>[] parameterTypes = new Class[] { ISDMRequestManager.class,
                ISDMLogger.class, ISDMPreferences.class };
        Object[] arglist = new Object[] { this, mLogger, mPreferences };
        try {
            Class<?> clazz = Class.forName(mMainHandlerClassName);
            ctor = clazz.getConstructor(parameterTypes);
        } catch (ClassNotFoundException e) {
            mLogger.e(this.getClass().getName(), "Can't find class: "
                    + mMainHandlerClassName, e);
            throw new InvalidHandlerClassException("Handler class can not be found: "
                    + mMainHandlerClassName, e);
        } catch (SecurityException e) {
            mLogger.e(this.getClass().getName(),
                    "Can't find access class or constructor: " + mMainHandlerClassName, e);
            throw new InvalidHandlerClassException(
                    "Handler class or constructor can not be accessed", e);
        } catch (NoSuchMethodException e) {
            mLogger.e(this.getClass().getName(), "Can't find cunstuctor: "
                    + mMainHandlerClassName, e);
            throw new InvalidHandlerClassException(
                    "No valid constructor can be found for Handler class:  "
                            + mMainHandlerClassName, e);
        }
        // ---------------------------------------------------------------------
        mMainHandler = new ISDMConnectionHandler[mThreads];
        int started = 0;
        for (int i = 0; i < mMainHandler.length; i++) {
            try {
                // ---------------------------------------------------------------
                // Correct constructor organization
                mMainHandler[i] = (ISDMConnectionHandler) ctor.newInstance(arglist);
                // ---------------------------------------------------------------
                // [Fixed cleanup on error handling
                mMainHandler[i].setCleanupRequestsOnError(cleanupOnError);

                // [Configurable op timeout in a thread
                // for HTTP handler only
                if (mMainHandler[i] instanceof SocketConnectionHandler) {
                    ((SocketConnectionHandler) mMainHandler[i])
                            .setLetThreadTimeOut(forceTimeout);
                }
                // ---------------------------------------------------------------
                ((Thread) mMainHandler[i]).start();
                started++;
            } catch (Exception e) {
                mLogger.e(this.getClass().getName(), "Error calling ctor of "
                        + mMainHandlerClassName, e);
            }
        }
        // With mThreads 4 and one successful start, the pool runs with one handler; with none, the
        // array is cleared and the exception makes the caller report an error, so the next request
        // tries again.
        if (started == 0) {
            mMainHandler = null;
            throw new InvalidHandlerClassException("No handler could be started: "
                    + mMainHandlerClassName);
        }
        if (mLogger.getLogLevel() <= 1) {
            mPerfValue = System.currentTimeMillis() - mPerfStart;
            mLogger.p(TAG, "SDMRequestManager.startSocketHandler() was done in "
                    + mPerfValue + "ms");
        }
    }

    /**
     * Clears the request queues and terminates the connection handlers
     */
    public synchronized void terminate() {
        mQueue.removeAllElements();
        mHQueue.removeAllElements();
        mLogger.d(TAG, "RequestManager terminated!");
        // Shutdown the thread if there is one
        if (successNotifier != null) {
            // Cleared so that the next makeRequest starts a new SuccessThread.
            successNotifier.die();
            successNotifier = null;
        }
        if (mMainHandler == null) {
            return;
        }
        for (int i = 0; i < mMainHandler.length; i++) {
            if (mMainHandler[i] != null) {
                mMainHandler[i].terminate();
            }
        }
        mMainHandler = null;
    }

    // Basic methods for ISDMConnectionHandler
    // ================================================================================

    /**
     * Method returning a reference to the ISDMPreferences instance
     * 
     * @return
     */
    public ISDMPreferences getPreferences() {
        return mPreferences;
    }

    /**
     * Method returning a reference to the ISDMLogger instance
     * 
     * @return
     */
    public ISDMLogger getLogger() {
        return mLogger;
    }

    /**
     * Method returning the total count of request currently stored in the request
     * queue(s)
     * 
     * @return total queue size
     */
    public int getQueueSize() {
        return mQueue.size() + mHQueue.size();
    }

    // Now theOnSuccess notification thread
    // --------------------------------------------------------------------------------
    // -----------------------------------------
    // Class for allowing the onSuccess
    // notification to be executed in a separate
    // thread and not delay the reply processing
    // or fault recovery within the connection thread
    protected class SuccessObject {
        // Members
        private ISDMNetListener listener;
        private ISDMRequest request;
        private ISDMResponse response;

        // Construction
        SuccessObject(ISDMNetListener li, ISDMRequest rq, ISDMResponse rp) {
            listener = li;
            request = rq;
            response = rp;

            if (mLogger.getLogLevel() <= 3) {
                StringBuilder str = new StringBuilder();
                // Create string
                str.append("A SuccessObject has born");
                str.append(" Listener:");
                str.append(li.toString());
                str.append(" Request:");
                str.append((rq == null) ? "null (push)" : rq.toString());
                str.append(" Response:");
                str.append((rp == null) ? "null" : rp.toString());
                mLogger.d(TAG, str.toString());
            }
        }

        // Functionality
        public void execute() {
            try {
                if (mLogger.getLogLevel() <= 3) {
                    StringBuilder str = new StringBuilder();
                    // Build string
                    str.append("Notifying ");
                    str.append(listener.toString());
                    str.append(" with response:");
                    str.append((response == null) ? "null!" : response.toString());
                    mLogger.d(TAG, str.toString());
                }

                // Perf debug
                if (mLogger.getLogLevel() <= 1) {
                    mPerfStart = System.currentTimeMillis();
                }

                listener.onSuccess(request, response);
                if (mLogger.getLogLevel() <= 1) {
                    mPerfValue = System.currentTimeMillis() - mPerfStart;
                    mLogger.p(TAG, "Listener notification was done in " + mPerfValue
                            + "ms");
                }
            } catch (Exception e) {
                // 3rd party code at work
                mLogger.e(TAG, "Error during calling OnSuccess()!", e);
            }
        }
    }

    // ---------------------------------------
    // Single thread to serve a queue
    protected static class SuccessThread extends Thread {
        private boolean run = true;
        private ConcurrentLinkedQueue<SuccessObject> queue = new ConcurrentLinkedQueue<SuccessObject>();

        private SuccessThread() {
            super();
            this.setName("SDMSuccessThread");
        }

        // Push objects as event notifications
        public void notify(SuccessObject so) {
            queue.add(so);
            synchronized (this) {
                this.notify();
            }
        }

        /**
         * Clearing the queue first means pending notifications are dropped, and the notify wakes a
         * waiting loop so it can see run is false and exit.
         */
        public void die() {
            queue.clear();
            run = false;
            synchronized (this) {
                this.notify();
            }
        }

        // Loops until die() is called; waits for a signal when the queue is empty
        public void run() {
            while (run) {
                // Take from queue
                SuccessObject so = queue.poll();
                // Do stuff or wait if no objects?
                if (so != null) {
                    // Handle it
                    so.execute();
                } else {
                    try {
                        synchronized (this) {
                            // The check is repeated under the same lock the producers use, so an
                            // item added after the poll cannot be missed by going to sleep.
                            if (run && queue.isEmpty())
                                this.wait();
                        }
                    } catch (InterruptedException ie) {
                        // Ignore this
                    }
                }
            }
        }
    }

    /**
     * Created by prepareSocketHandler on the first request and cleared by terminate.
     */
    protected SuccessThread successNotifier = null;

    // ---------------------------------------

    // Send notification
    public void sendOnSuccess(ISDMNetListener li, ISDMRequest rq, ISDMResponse rp) {
        if (li == null) {
            return;
        }

        try {// to check for push request as well as for Xsrf

            // When the global flag is on and the request method is 1, the first x-csrf-token
            // header becomes the shared static token and the shared cookie list is replaced by
            // every set-cookie value in header order.
            if ((true == SDMConnectivityParameters.isXcsrfEnabled.booleanValue())
                    && (rq.getRequestMethod() == 1)) {
                SDMBaseRequest.xsrfToken = rp.getHeaders("x-csrf-token")[0].getValue();
                HeaderIterator hIter = new BasicHeaderIterator(
                        rp.getAllHeaders(),
                        "set-cookie");
                if (0 != SDMBaseRequest.setCookie.size()) {
                    while (!SDMBaseRequest.setCookie.isEmpty()) {
                        SDMBaseRequest.setCookie.remove(0);
                    }
                }
                while (hIter.hasNext()) {
                    SDMBaseRequest.setCookie.add((hIter.nextHeader().getValue()));
                }
            }

        } catch (Exception e) {
            mLogger.d(TAG, "either xsrf or set-cookie not obtained from server");
        }

        // Put in queue
        SuccessObject so = new SuccessObject(li, rq, rp);
        // Queued rather than called: callbacks run later on the single notifier thread in the
        // order they were submitted.
        successNotifier.notify(so);

        if (mLogger.getLogLevel() <= 3) {
            mLogger.d(TAG, "Sending success notification to " + li.toString());
        }
    }

    /**
     * Takes effect only the next time handlers are started, because the name is read only in
     * startSocketHandler; running handlers keep their class.
     */
    public final void setMainHandlerClassName(String mainHandlerClassName) {
        if (mLogger.getLogLevel() <= 3) {
            mLogger.d(TAG, "mainHandlerClassName value old:" + mMainHandlerClassName
                    + " new:" + mainHandlerClassName);
        }
        mMainHandlerClassName = mainHandlerClassName;
    }

    // Perference change notification
    public void onPreferenceChanged(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        mLogger.d(TAG, "Got preference change notification: '" + key + "' to value '"
                + value + "'");

        // Check the key
        if ("SDM_CONNECTIVITY_HANDLER_CLASS_NAME".equals(key)) {
            mLogger.d(TAG, "Changing main handler by preference from '"
                    + mMainHandlerClassName + "' to '" + value + "'");
            mMainHandlerClassName = (String) value;
        }

        // SAP Passport
        if ("SAPPASSPORT_ENABLED".equals(key)) {
            mPassportEnabled = ((Boolean) value).booleanValue();
        }
    }

    /**
     * Pair of encoded passport and correlation id.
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
     * Returns Encoded Passport, Correlation Id information in a Pair Object.
     * 
     * @param request
     * @return
     */
    public synchronized PassportAndCorrId getNetPassport(final ISDMRequest request) {
        if (mLogger.getLogLevel() <= 1) {
            mPerfStart = System.currentTimeMillis();
        }
        PassportAndCorrId ret = null;
        IPassport passport = PassportFactory.createPassport();
        IGuid transactionId = GuidGenerator.generateBusinessTransactionId();
        // Get the id of the transaction and set it to request. This will be used for
        // tracing request log
        // /////////////////////////////////
        passport.setTransactionId(transactionId);
        passport.setRootContextId(TraceController.getInstance().getRootContextId());
        passport.setTraceFlag(TraceController.getInstance().getTraceFlag());
        String encodedPassport = passport.getEncoded();
        String rootConId = TraceController.getInstance().getRootContextId().getHex();
        String transId = transactionId.getHex();
        request.setTransId(transId);

        ret = new PassportAndCorrId(encodedPassport, rootConId);

        if (mLogger.getLogLevel() <= 1) {
            mPerfValue = System.currentTimeMillis() - mPerfStart;
            mLogger.p(TAG, "getNetPassPort() was done in " + mPerfValue + "ms");
        }

        if (mLogger.getLogLevel() <= 3) {
            mLogger.d(TAG, "Returning passport '" + ret.passport
                    + "' with correlation ID '" + ret.corrId + "'");
        }
        return ret;

    }

    /*******
     * Send Logs
     * 
     * @param url */
    public void sendLog(String url) {
        // Method 2 with the logger's toString() as a UTF-8 body. A listener that ignores the result
        // keeps the handlers from skipping it. UTF-8 is always supported, so the catch is not
        // reached.
        ISDMRequest logSend = new SDMBaseRequest();
        logSend.setRequestMethod(2);
        logSend.setRequestUrl(url);
        try {
            logSend.setData(mLogger.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        logSend.setListener(new ISDMNetListener() {
            public void onSuccess(ISDMRequest request, ISDMResponse response) {
            }

            public void onError(ISDMRequest request, ISDMResponse response,
                    ISDMRequestStateElement stateElement) {
            }
        });
        makeRequest(logSend);
    }

    // add passport to the request
    /**
     * Gets the Encoded Passport, Corrleation Id information and adds it to the
     * request Object.
     * 
     * @param request
     */
    public void addPassport(ISDMRequest request) {

        PassportAndCorrId pac = null;
        pac = this.getNetPassport(request);
        Map<String, String> headers = request.getHeaders();
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put("SAP-PASSPORT", pac.passport);
        headers.put("X-CorrelationID", TraceController.getInstance().getRootContextId()
                .getHex() + "-" + SDMLogger.e2eStep + "-1");
        request.setPassport(pac.passport);
        request.setHeaders(headers);

        mLogger.d(TAG, "Added Correlation ID and SAP Passport: " + pac.corrId + ", "
                + pac.passport);
    }

}
