package com.sap.mobile.lib.sdmconnectivity;

import com.sap.smd.e2e.trace.bustrans.impl.Request;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class of a request.
 */
public class SDMBaseRequest
        implements ISDMRequest
{

    protected String               mUrl           = null;

    /**
     * The requested HTTP method. Defaults to GET. Can be modified via {@link #setRequestMethod(int)}.
     */
    protected int                  mRequestMethod = 1;

    /**
     * The data to be sent in this request. Can be modified via {@link #setData(byte[])}.
     */
    protected byte[]               mData;

    /**
     * A map of headers to be sent in this request.
     */
    protected Map<String, String>  mHeaders;

    /**
     * The priority of this request. Can be modified via {@link #setPriority(int)}. Defaults to 2.
     */
    protected int                  mPriority      = 2;

    /**
     * The listener capable of handling the response for this request. Can be modified via
     * {@link #setListener(ISDMNetListener)}.
     */
    protected ISDMNetListener      mListener;

    /**
     * Holds at most one conditional header, because setETag clears the map before adding.
     */
    protected HashMap<String, String> eTagMap  = new HashMap<String, String>();

    /**
     * Static, so the token and cookies are shared by every request in the process.
     */
    protected static String xsrfToken               = "";

    protected static ArrayList<String> setCookie    = new ArrayList<String>();

    /**
     * Set through setStreamEnabled on this request only.
     */
    protected boolean       isStreamEnabled = false;
    
    private InputStream iStream;
    
    private Request iRequest;
    
    private String passport = "";
    
    private String transId = "";

    public String getRequestUrl()
    {
        return mUrl;
    }

    public int getRequestMethod()
    {
        return mRequestMethod;
    }

    public byte[] getData()
    {
        return mData;
    }

    public int getPriority()
    {
        return mPriority;
    }

    public void setPriority(int value)
    {
        mPriority = value;
    }

    public boolean useCookies()
    {
        return false;
    }

    public void setListener(ISDMNetListener listener)
    {
        mListener = listener;
    }

    public ISDMNetListener getListener()
    {
        return mListener;
    }

    /**
     * Sets the request method of this request.
     * 
     * @param requestMethod
     *            The request method to be used for this request.
     */
    public void setRequestMethod(int requestMethod)
    {
        mRequestMethod = requestMethod;
    }

    /**
     * Sets the data associated with this request.
     * 
     * @param data
     *            The data associated with this request.
     */
    public void setData(byte[] data)
    {
        mData = data;
    }

    /**
     * Sets the headers for this request.
     * 
     * @param headers
     *            A map of headers to be sent in this request.
     */
    public void setHeaders(Map<String, String> headers)
    {
        mHeaders = headers;
    }

    /**
     * Gets the headers for this request, including ETag and XSRF headers.
     * 
     * @return A map of headers to be sent with this request.
     */
    public Map<String, String> getHeaders()
    {
        // This updates and returns the stored map. ETag and XSRF entries remain in it after the
        // call, and a map passed to setHeaders is modified in place.
        if (mHeaders == null)
        {
            mHeaders = new HashMap<String, String>();
        }

        if (!eTagMap.isEmpty())
        {
            mHeaders.remove("If-Match");
            mHeaders.remove("If-None-Match");
            mHeaders.remove("If-Range");
            for (Map.Entry<String, String> entry : eTagMap.entrySet())
            {
                mHeaders.put(entry.getKey(), entry.getValue());
            }
        }

        // The flag is static and read directly. If enableXsrf(null) was called, this line throws
        // NullPointerException.
        if (true == SDMConnectivityParameters.isXcsrfEnabled.booleanValue())
        {
            // Method 1 (GET) asks the server for a token with "Fetch". Other methods replay the
            // stored token and cookies.
            if (mRequestMethod == 1)
            {
                mHeaders.put("x-csrf-token", "Fetch");
            }
            else
            {
                if (xsrfToken != "" && !setCookie.isEmpty())
                {
                    mHeaders.put("x-csrf-token", xsrfToken);
                    // Cookies are joined with "; ". For example, ["a=1", "b=2"] becomes "a=1;
                    // b=2".
                    String cookieList = setCookie.get(0);
                    for (int i = 1; i < setCookie.size(); i++)
                    {
                        cookieList += "; " + setCookie.get(i);
                    }
                    mHeaders.put("cookie", cookieList);
                }
            }
        }

        return mHeaders;
    }

    public void setRequestUrl(String aUrl)
    {
        mUrl = aUrl;
    }

    /**
     * The map is cleared before the switch. A type other than 1, 2 or 3 therefore throws and also
     * drops the previous ETag.
     */
    public void setETag(String tag, int i)
            throws Exception
    {
        if (eTagMap != null)
        {
            eTagMap.clear();
        }
        switch (i)
        {
            case 1:
                eTagMap.put("If-Match", tag);
                break;
            case 2:
                eTagMap.put("If-None-Match", tag);
                break;
            case 3:
                eTagMap.put("If-Range", tag);
                break;
            default:
                throw new Exception("Unidentified header");
        }

    }

    @Override
    public void setStreamEnabled(boolean streamEnabled)
    {
        isStreamEnabled = streamEnabled;
    }

    @Override
    public boolean isStreamEnabled()
    {
        return isStreamEnabled;
    }

	@Override
	public void setDataStream(InputStream inputStream) {
		this.iStream = inputStream;
		
	}

	@Override
	public InputStream getDataStream() {
		
		return iStream;
	}
    
	 
    /**
	 * Sets the E2E Request to this request.
	 * 
	 * @param iRequest
	 *            the e2e request to set
	 */
	public void setE2eRequest(Object iRequest){
		// A null argument is accepted. Any other object that is not a Request throws
		// ClassCastException.
		this.iRequest = (Request)iRequest;
	}

	/**
	 * Returns the current E2ERequest handle for this request.
	 * 
	 * @return e2eRequest.
	 */
	public Request getE2eRequest(){
		return this.iRequest;
	}
	
	/**
	 * Returns the current passport handle for this request.
	 * 
	 * @return passport
	 */
	public String getPassport(){
		return this.passport;
	}
	
	/**
     * Sets the passport for this request.
     * 
     * @param passport
     *            The passport for this request.
     */
	public void setPassport(String passport){
		this.passport  = passport;
	}
	
	public void setTransId(String transId){
		this.transId = transId;
	}
	
	public String getTransId(){
		return transId;
	}
    
}
