/*
 * Lets a push be handled through the same ISDMRequest interface as HTTP requests while carrying no
 * HTTP payload. Each URL, data, header, stream and trace getter returns null, getRequestMethod
 * returns 0, and both flags are false, so callers must accept these values.
 */
package com.sap.mobile.lib.sdmconnectivity;

import com.sap.smd.e2e.trace.bustrans.impl.Request;

import java.io.InputStream;
import java.util.Map;

/**
 * Push request implementation.
 * <p>
 * Only priority and listener are stored; all other request properties are ignored.
 * </p>
 * 
 */

public class SDMPushRequest
        implements ISDMRequest
{

    public SDMPushRequest()
    {
    }

    @Override
    public void setRequestUrl(String aUrl)
    {
    }

    @Override
    public String getRequestUrl()
    {
        return null;
    }

    @Override
    public void setRequestMethod(int aRequestMethod)
    {
    }

    @Override
    public int getRequestMethod()
    {
        // 0 matches none of the method codes 1 to 4 that ConnectionFactory.makeRequest accepts, so
        // passing it there ends in an HttpException.
        return 0;
    }

    @Override
    public byte[] getData()
    {
        return null;
    }

    // priority of this request.
    private int                priority;

    // the listener which should handle this request's callback.
    private ISDMNetListener    listener;

    @Override
    public void setPriority(int aPriority)
    {
        priority = aPriority;
    }

    @Override
    public int getPriority()
    {
        // Stays 0 until setPriority is called, unlike SDMBaseRequest, which defaults to 2.
        return priority;
    }

    @Override
    public boolean useCookies()
    {
        return false;
    }

    @Override
    public void setListener(ISDMNetListener aListener)
    {
        listener = aListener;
    }

    @Override
    public ISDMNetListener getListener()
    {
        return listener;
    }

    @Override
    public void setData(byte[] data)
    {

    }

    @Override
    public void setHeaders(Map<String, String> headers)
    {

    }

    @Override
    public Map<String, String> getHeaders()
    {
        // Unlike SDMBaseRequest, which creates an empty map on demand, this returns null, so
        // header merging must check for it.
        return null;
    }

    @Override
    public void setStreamEnabled(boolean streamEnabled)
    {

    }

    @Override
    public boolean isStreamEnabled()
    {

        return false;
    }

    @Override
    public void setDataStream(InputStream iStream)
    {

    }

    @Override
    public InputStream getDataStream()
    {

        return null;
    }

	@Override
	public Request getE2eRequest() {
		
		return null;
	}

	@Override
	public String getPassport() {
		return null;
	}

	@Override
	public void setE2eRequest(Object iRequest) {
		
	}

	@Override
	public void setPassport(String passport) {
		
	}

	@Override
	public void setTransId(String transId) {
		
	}

	@Override
	public String getTransId() {
		// Returns null, whereas SDMBaseRequest starts with an empty string.
		return null;
	}
	

}
