/*
 * Builds one POST whose body is a multipart/mixed batch holding single GET requests and change
 * sets, which are groups of modifying requests. The add methods collect these in call order in
 * batchRequestList, while the change set being filled waits in currentChangeSet. Adding a GET,
 * calling closeExistingChangeSet or building the body moves the open change set into the list as
 * one element. buildPostBody then walks the list, wraps each entry in the batch or change-set
 * boundaries, and uses getRequestData to render every inner request as an HTTP/1.1 message before
 * storing the body as UTF-8 bytes.
 */
package com.sap.mobile.lib.request;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Additional subclass of IRequest representing a Batch-Request for Multipart/Http Content. this can contain Get or
 * Post/Put requests or a mixed Get/Post/Put request.
 */
public class BatchRequest extends BaseRequest {

    protected String batchRequestURL                    = null;
    /**
     * Each element is either a single IRequest or an ArrayList<IRequest> change set; buildPostBody
     * tells them apart with instanceof.
     */
    protected ArrayList<Object>                batchRequestList            = null;
    protected static String                    BATCH_BOUNDARY_TEXT         = "b0a1c0t1h";
    /**
     * Each change-set boundary is this text plus a running counter, so the first change set uses
     * this text followed by 1 and the second followed by 2.
     */
    private static String                      CHANGESET_BOUNDARY_TEXT     = "c0h1a0n1g0e";

    /**
     * Null when no change set is open; requests gather here until the change set is closed and
     * appended to batchRequestList as one entry.
     */
    private ArrayList<IRequest>                currentChangeSet;

    /**
     * The Constructor to create a Batch Request object that is a subclass of IRequest
     * 
     * @param url
     *            the request url
     */
    public BatchRequest(String url) {
        this.batchRequestURL = url;
        this.batchRequestList = new ArrayList<Object>();
        String requestUrl = batchRequestURL;
        // The batch itself goes to the given url; the inner requests keep their own urls inside
        // the body.
        setRequestUrl(requestUrl);
        // 2 = POST
        setRequestMethod(2);
    }

    /**
     * 
     * @param getRequest
     * @throws ConnectivityException
     *             if the request being added to the batch request is not a GET request.
     */
    public void addRetrieveRequestToBatch(IRequest getRequest) throws ConnectivityException {
        if (batchRequestList == null) {
            batchRequestList = new ArrayList<Object>();
        }
        // Closing the open change set here keeps order: the modifying requests added before this
        // GET are serialized ahead of it, and later ones start a new change set. The set is closed
        // even if the check below then rejects the request.
        if (currentChangeSet != null) {
            closeExistingChangeSet();
        }
        // 1 = GET
        if (getRequest.getRequestMethod() != 1) {
            throw new ConnectivityException("Invalid opertaion: Cannot add a request other than GET request");
        }
        batchRequestList.add(getRequest);
    }

    /**
     * 
     * @param modifyRequest
     * @throws ConnectivityException
     *             Thrown if the modify request is a GET request and also if the request is already a Batch
     *             request object.
     */
    public void addRequestToChangeset(IRequest modifyRequest) throws ConnectivityException {
        if (currentChangeSet == null) {
            currentChangeSet = new ArrayList<IRequest>();
        }
        // 1 = GET
        if (modifyRequest.getRequestMethod() == 1) {
            throw new ConnectivityException("Invalid opertaion: Cannot add a GET request to the change set");
        }
        // A BatchRequest is a POST, so it would pass the GET check above; this check keeps batches
        // from nesting inside a change set.
        if (modifyRequest instanceof BatchRequest) {
            throw new ConnectivityException("Invalid opertaion: Cannot add a Batch request to the change set");
        }
        currentChangeSet.add(modifyRequest);
    }

    /**
     * Calling this twice in a row throws on the second call, because the first call sets
     * currentChangeSet back to null.
     */
    public void closeExistingChangeSet() throws ConnectivityException {
        if (currentChangeSet == null) {
            throw new ConnectivityException(
                    "Cannot close change set! Change Set not initialized or closed already");
        }
        batchRequestList.add(currentChangeSet);
        currentChangeSet = null;
    }

    protected void buildPostBody() throws ConnectivityException {
        String boundaryText = "";
        StringBuffer postBody = new StringBuffer();
        int changeSetCounter = 1;

        // If the changeset is not closed, close it before processing the batch
        if (currentChangeSet != null) {
            // Without this, requests still in an open change set would be left out of the body.
            closeExistingChangeSet();
        }
        if (batchRequestList == null) {
            throw new ConnectivityException(
                    "Cannot build the Batch request! Batch request not initialized or no requests added");
        }
        for (int i = 0; i < batchRequestList.size(); i++) {
            Object currentRequest = batchRequestList.get(i);
            if (currentRequest instanceof IRequest) {
                // A standalone GET is one application/http part under the batch boundary.
                boundaryText = "--" + BATCH_BOUNDARY_TEXT
                        + "\nContent-Type: application/http\nContent-Transfer-Encoding: binary\n";
                postBody.append(boundaryText);
                postBody.append(getRequestData((IRequest) currentRequest));
            } else if (currentRequest instanceof ArrayList) {
                // A change set is a nested multipart/mixed part. Its own boundary carries the
                // counter so that each change set in the batch gets a distinct delimiter.
                boundaryText = "\n--" + BATCH_BOUNDARY_TEXT
                        + "\nContent-Type: multipart/mixed; boundary="
                        + CHANGESET_BOUNDARY_TEXT + changeSetCounter
                        + "\n\n";
                postBody.append(boundaryText);

                for (int j = 0; j < ((ArrayList<?>) currentRequest).size(); j++) {
                    IRequest tempRequest = (IRequest) ((ArrayList<?>) currentRequest).get(j);
                    boundaryText = "--" + CHANGESET_BOUNDARY_TEXT + changeSetCounter
                            + "\nContent-Type: application/http\nContent-Transfer-Encoding: binary\n";
                    postBody.append(boundaryText);
                    postBody.append(getRequestData(tempRequest));
                }
                // Ends the change set. For the second change set this writes "--", the change-set
                // text, "2" and "--"; the counter then moves on for the next one.
                boundaryText = "\r\n\r\n--" + CHANGESET_BOUNDARY_TEXT + changeSetCounter + "--\n";
                postBody.append(boundaryText);
                changeSetCounter++;
            }
        }
        // Closing batch delimiter. With an empty list the body is only this delimiter.
        boundaryText = "--" + BATCH_BOUNDARY_TEXT + "--";
        postBody.append(boundaryText);
        setData(postBody.toString().getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Maps method codes 1 to 5 to GET, POST, PUT, DELETE and PATCH. It writes the request line,
     * then one header line per entry, then a blank line, then the body if there is one. For
     * example, code 3 with url "/Items(1)" starts with "PUT /Items(1) HTTP/1.1".
     */
    private String getRequestData(IRequest request) {
        String requestMethod = "";
        requestMethod = request.getRequestMethod() == 1 ? "GET"
                : request.getRequestMethod() == 2 ? "POST"
                        : request.getRequestMethod() == 3 ? "PUT"
                                : request.getRequestMethod() == 4 ? "DELETE"
                                        : request.getRequestMethod() == 5 ? "PATCH" : null;
        StringBuffer data = new StringBuffer();
        data.append("\n");
        data.append(requestMethod + " " + request.getRequestUrl() + " " + "HTTP/1.1\r\n");
        // Headers are written in the map's iteration order, and getHeaders must not return null.
        Map<String, String> headers = request.getHeaders();
        Set<String> keys = headers.keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            String k = iter.next();
            data.append(k + ": " + headers.get(k));
            data.append("\r\n");
        }
        // Only PUT, POST and PATCH carry a body, which is decoded from getData() as UTF-8; other
        // methods end right after the headers.
        if (requestMethod != null && (requestMethod.equalsIgnoreCase("PUT") || requestMethod.equalsIgnoreCase("POST") || requestMethod.equalsIgnoreCase("PATCH"))) {
            data.append("\r\n" + new String(request.getData(), Charset.forName("UTF-8")));
            data.append("\r\n\r\n");
        } else {
            data.append("\r\n\r\n");
        }
        return data.toString();
    }

}
