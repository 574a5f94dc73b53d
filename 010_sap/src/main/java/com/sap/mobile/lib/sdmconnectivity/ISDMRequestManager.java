package com.sap.mobile.lib.sdmconnectivity;

import java.util.Vector;

/**
 * The implementation of this interface must be handle the following cases:
 * <ul>
 * <li>Allow any number of request to be added and stored internally</li>
 * <li>Allow to iterate over the stored requests</li>
 * <li>Allow to remove single requests or all requests</li>
 * <li>Allow to run a request from a request queue which runs as a background service to empty a
 * queue and connect it to the network</li>
 * <ul>
 * The <code>ISDMRequestManager</code> is the entry point for all SDMConnectivity related actions.
 */
public interface ISDMRequestManager {

    /**
     * Adds a request to the queue.
     *
     * @param aRequest
     *            the new request
     */
    public void makeRequest(ISDMRequest aRequest);

    /**
     * Adds a request to the queue.
     *
     * @param aRequest
     *            the new request
     */
    public void makeRequest(ISDMBundleRequest aRequest);

    /**
     * Returns the connectivity parameters used by this request manager.
     *
     * @return the <code>ISDMConnectivitiyParameters</code>
     */
    public ISDMConnectivitiyParameters getConnectivityParameters();

    /**
     * Returns the first item out of the queue.
     *
     * @return returns the first request of the queue or NULL
     */
    public Object getRequest();

    /**
     * Returns all items of the queue.
     *
     * @return all requests of the queue
     */
    public Vector<ISDMRequest> getAllRequests();

    /**
     * Returns the size of the request queue.
     *
     * @return the number of items in the queue
     */
    public int getQueueSize();

    /**
     * Set the handler class name to be used in a new implementation
     * @param aHandlerClassName The new class name to be added
     */
    public void setMainHandlerClassName(String aHandlerClassName);

    /**
     * Terminates the connection handler maintained by this request manager
     */
    public void terminate();

    /**
     * @return <code>true</code> if there are any requests supposed to be
     *         processed. <code>false</code> means the queue is empty.
     */
    public boolean hasRequests();

    /**
     * Calls the success listener on the given thread. This method is typically used to
     * force side effects like writing to a database that need near real time processing
     *
     * @param listener the success listener to notify of success
     * @param request the request that has been executed
     * @param responseData the response data
     */
    public void sendOnSuccess(ISDMNetListener listener, ISDMRequest request, ISDMResponse responseData);
}
