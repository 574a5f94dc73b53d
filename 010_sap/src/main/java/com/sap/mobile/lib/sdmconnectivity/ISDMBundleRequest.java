package com.sap.mobile.lib.sdmconnectivity;

/**
 * A group of requests that the queue hands out as one item. AbstractConnectionHandler sends them
 * one after another, in the order returned by getRequests().
 */
public interface ISDMBundleRequest {
    /**
     * Adds a request to the bunch of request.
     *
     * @param aRequest
     *            the new request
     */
    public void addRequest(ISDMRequest aRequest);

    /**
     * Remove a specific request out of the bunch of request.
     *
     * @param aRequest
     *            the request to remove
     */
    public void removeRequest(ISDMRequest aRequest);

    /**
     * Returns all requests of the bundle request.
     *
     * @return all requests of the bundle.
     */
    public ISDMRequest[] getRequests();

    /**
     * Clears all requests of the bundle.
     */
    public void clearRequests();
}
