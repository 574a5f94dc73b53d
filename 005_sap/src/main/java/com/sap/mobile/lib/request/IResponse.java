package com.sap.mobile.lib.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface IResponse  extends HttpResponse {

    public int getDataStream(byte[] byBuffer, int nDataSize);
    public int getDataStream(byte[] byBuffer, int nOffset, int nMinSize, String etag);
    public boolean isDataAvailable();
    public String getCookie();
    public int getCurrentOffset();

    public Map<String, String> getHeadersMap();

    // Used in case of an OData batch response. The correlationId is included in the content id
    public void setCorelationId(String corelationId);
    public String getCorelationId();

    // If the request is a batch or a change set this is the place where we are going to return the individual responses
    public ArrayList<IResponse> getBatchResponse();
    public HashMap<IRequest, IResponse> getBatchResponseMap();
}
