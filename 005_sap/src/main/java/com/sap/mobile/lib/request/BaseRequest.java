package com.sap.mobile.lib.request;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a request to be executed later. As such the class
 * gathers all information that is needed to execute the request at a later
 * time, including the calling listener to send data back.
 *
 */
public class BaseRequest implements IRequest {
	private static final long serialVersionUID = -6469934579888130717L;
	protected String mUrl;
    /**
     * Method 1 is treated as a fetch in getHeaders, which sends "Fetch" for the CSRF token.
     */
    protected int mRequestMethod = 1;
    protected byte[] mData;
    protected Map<String, String> mHeaders;
    protected int mPriority = 2;


    /**
     * Transient, so a request restored by Java deserialization has a null listener.
     */
    protected transient INetListener mListener;

    protected HashMap<String, String> eTagMap = new HashMap<String, String>();

    /**
     * These fields are static and shared by every request. The CSRF token and the cookies
     * set through one request apply to all of them.
     */
    protected static String HostURL = "";
    protected static String xsrfToken = "";
    protected static ArrayList<String> setCookie = new ArrayList<String>();

    protected transient boolean isStreamEnabled = false;
	private transient InputStream iStream;

    private String passport = "";
    private String transId = "";
	private String blobId;
	private boolean isCoreServiceRequest = false;
	private String cacheUrlKey = null;
	private String requestTAG = null;

    @Override
    public String getRequestTAG() {
		return requestTAG;
	}


	@Override
    public void setRequestTAG(String requestTAG) {
		this.requestTAG = requestTAG;
	}


	private String cacheEntryId = null;

	@Override
    public String getCacheUrlKey() {
		return cacheUrlKey;
	}


	@Override
    public void setCacheUrlKey(String cacheUrlKey) {
		this.cacheUrlKey = cacheUrlKey;
	}


	@Override
    public String getCacheEntryId() {
		return cacheEntryId;
	}


	@Override
    public void setCacheEntryId(String cacheEntryId) {
		this.cacheEntryId = cacheEntryId;
	}


	@Override
    public String getRequestUrl() {
        return mUrl;
    }


    @Override
    public int getRequestMethod() {
        return mRequestMethod;
    }


    @Override
    public byte[] getData() {
        // Returns the stored array itself, so changes made by the caller alter the request body.
        byte[] tempData = mData;
        return tempData;
    }


    @Override
    public int getPriority() {
        return mPriority;
    }


    @Override
    public void setPriority(int aValue) {
        mPriority = aValue;
    }


    @Override
    public boolean useCookies() {
        return false;
    }


    @Override
    public void setListener(INetListener aListener) {
        mListener = aListener;
    }


    @Override
    public INetListener getListener() {
        return mListener;
    }


    @Override
    public void setRequestMethod(int aRequestMethod) {
        mRequestMethod = aRequestMethod;
    }


    @Override
    public void setData(byte[] data) {
        mData = data;
    }


    @Override
    public void setHeaders(Map<String, String> aHeaders) {
        mHeaders = aHeaders;
    }


    /**
     * The map set by setHeaders is filled in place and returned. On each call, ETag entries
     * overwrite headers with the same name.
     */
    @Override
    public Map<String, String> getHeaders() {
        if (mHeaders == null) {
            mHeaders = new HashMap<String, String>();
        }
        if (!eTagMap.isEmpty()) {
            mHeaders.remove("If-Match");
            mHeaders.remove("If-None-Match");
            mHeaders.remove("If-Range");
            for (Map.Entry<String, String> entry : eTagMap.entrySet()) {
                mHeaders.put(entry.getKey(), entry.getValue());
            }
        }
	    if(true == ConnectivityParameters.isXcsrfEnabled)
	    {
		    // Method-1 requests ask the server for a token. Other methods resend the cached one,
		    // and only when it is non-empty.
		    if (mRequestMethod == 1)
		    {
			    mHeaders.put("x-csrf-token", "Fetch");
		    }
		    else if (!"".equals(xsrfToken))
		    {
			    mHeaders.put("x-csrf-token", xsrfToken);
			    if(!setCookie.isEmpty())
			    {
				    // Cookies are joined with "; ". For example, ["a=1", "b=2"] gives "a=1; b=2".
				    // No cookie header is added when the list is empty.
				    String cookieList = setCookie.get(0);
				    for(int i = 1; i<setCookie.size(); i++)
				    {
					    cookieList = cookieList + "; " + setCookie.get(i);
				    }
				    mHeaders.put("cookie", cookieList);
			    }
		    }

	    }

        return mHeaders;
    }


    @Override
    public void setRequestUrl(String aUrl) {
        mUrl = aUrl;
    }


    /**
     * Setting the ETag values into request to implement the optimistic
     * concurrency.
     * <li>Pass 1 as method to set the If-Match header.
     * <li>Pass 2 as method to set the If-None-Match header.
     * <li>Pass 3 as method to set the If-Range header.
     *
     * @param eTag
     *            will be added in the http header.
     * @param method
     *            is use to determine which http header to insert to.
     * @exception IllegalArgumentException
     *                if the input method is not recognised.
     */
    public void setETag(String eTag, int method) throws IllegalArgumentException {
        // Only one ETag header is kept at a time. An unknown method clears the previous ETag
        // before throwing.
        if (eTagMap != null) {
            eTagMap.clear();
 		}
        switch (method) {
        case 1:
            eTagMap.put("If-Match", eTag);
            break;

        case 2:
            eTagMap.put("If-None-Match", eTag);
            break;

        case 3:
            eTagMap.put("If-Range", eTag);
            break;

        default:
            throw new IllegalArgumentException("Unidentified header");
        }
    }

    @Override
    public void setStreamEnabled(boolean aStreamEnabled) {
        isStreamEnabled = aStreamEnabled;
    }

    @Override
    public boolean isStreamEnabled() {
        // Reads this request's own flag, set by setStreamEnabled on this request.
        return isStreamEnabled;
    }

	@Override
    public void setDataStream(InputStream inputStream)
	{
		iStream = inputStream;
	}

	@Override
    public InputStream getDataStream()
	{
		return iStream;
	}

    @Override
    public String getPassport() {
        return passport;
    }

    @Override
    public void setPassport(String passport) {
        this.passport = passport;
    }

    @Override
    public void setTransId(String value) {
        this.transId = value;
    }

    @Override
    public String getTransId() {
        return this.transId;
    }

    @Override
    public String getBlobId() {
		return blobId;
	}

	@Override
    public void setBlobId(String blobId) {
		this.blobId = blobId;
	}
	
	@Override
	public boolean isCoreServiceRequest() {
		return isCoreServiceRequest;
	}
	
	@Override
	public void setCoreServiceRequest(boolean isCoreServiceRequest) {
		this.isCoreServiceRequest = isCoreServiceRequest;
	}

	private boolean disableDeltaHandling = false;

	@Override
	public void disableDeltaHandling(boolean disable) {
		disableDeltaHandling = disable;
	}

	@Override
	public boolean isDeltaHandlingDisabled() {
		return disableDeltaHandling;
	}

}
