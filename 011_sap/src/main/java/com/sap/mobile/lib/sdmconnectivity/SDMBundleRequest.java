package com.sap.mobile.lib.sdmconnectivity;

import java.util.Vector;

/**
 * Default request bundle implementation.
 * <p>
 * This class allows for bundling single requests in a bundle request, kept in the order they were added.
 * </p>
 * 
 */
public class SDMBundleRequest
        implements ISDMBundleRequest
{

    /**
     * Vector keeps insertion order, synchronizes each call and allows duplicates.
     */
    private Vector<ISDMRequest> requests = new Vector<ISDMRequest>();

    @Override
    public void addRequest(ISDMRequest request)
    {
        requests.add(request);

    }

    @Override
    public void removeRequest(ISDMRequest request)
    {
        // Removes only the first element that is equal to the argument.
        requests.remove(request);
    }

    @Override
    public ISDMRequest[] getRequests()
    {
        // Returns a snapshot. Changing the returned array does not change the bundle.
        ISDMRequest[] ret = new ISDMRequest[requests.size()];
        requests.toArray(ret);
        return ret;
    }

    @Override
    public void clearRequests()
    {
        requests.clear();
    }

}
