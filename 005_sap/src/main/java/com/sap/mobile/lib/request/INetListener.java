package com.sap.mobile.lib.request;

// Listener interface that receives the results of requests
public interface INetListener {

    public void onSuccess(IRequest request, IResponse oResponse);
    public void onError(IRequest request, IResponse oResponse, IRequestStateElement oStateElement);
}
