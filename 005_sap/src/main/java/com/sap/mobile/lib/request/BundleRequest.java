/*
 * Keeps an ordered list of requests in a synchronized Vector. getRequests copies the list into a
 * new array, so a caller can change that array without touching the bundle.
 */
package com.sap.mobile.lib.request;

import java.util.Vector;

public class BundleRequest implements IBundleRequest {

	private Vector<IRequest> requests = null;
	boolean isPersistRequest = false;
	
	public BundleRequest() {
		requests = new Vector<IRequest>();
	}
		
	@Override
	public void addRequest(IRequest request) {
		requests.add(request);	
	}

	@Override
	public void removeRequest(IRequest request) {
		requests.remove(request);
	}

	@Override
	public IRequest[] getRequests() {
		IRequest[] ret = new IRequest[requests.size()];
		requests.toArray(ret);
		return ret;
	}

	@Override
	public void clearRequests() {
		requests.clear();		
	}

}
