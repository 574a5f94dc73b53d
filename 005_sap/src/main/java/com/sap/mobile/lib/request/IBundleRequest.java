package com.sap.mobile.lib.request;

/**
 * Common bundle request interface. If during OData batch, multiple requests are to be sent in single call
 * this type of object is used
 */
public interface IBundleRequest {

    public void addRequest(IRequest oRequest);

    public void removeRequest(IRequest oRequest);


    public IRequest[] getRequests();
    public void clearRequests();
}
