package com.sap.mobile.lib.request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A generic Cookie Jar that holds the Cookies and can maintain a set of Cookies. 
 */
public class CookieJar implements CookieStore {

	protected Map<String, Map> cookieArray;
	protected Map<String, Cookie> httpCookieList;

	/**
	 * Constructor of the CookieJar
	 */
	public CookieJar() {
		cookieArray = new HashMap<String, Map>();
		httpCookieList = new HashMap<String, Cookie>();
	}

	/**
	 * Sets a new CookieStore holding the given cookies on the specific
	 * client, replacing its older cookie store.
	 * 
	 * @param client
	 *            the client specific to the connection instance
	 * @param cookieObjectMap
	 *            A list of Cookies
	 */
	protected void setCookie(DefaultHttpClient client, Object cookieObjectMap) {

		List<Cookie> cookieObj2List = new ArrayList<Cookie>();
		
		cookieObj2List = (List<Cookie>) cookieObjectMap;
		CookieStore cookieStore = new BasicCookieStore();
		
		for (Cookie singlecookie : cookieObj2List) {
		cookieStore.addCookie(singlecookie);
		}
		client.setCookieStore(cookieStore);

	}

	@Override
	public void addCookie(Cookie httpCookie) {
		// Add Cookie to the HashMap, cookies with an empty value are ignored
		if (!"".equals(httpCookie.getValue()))
			httpCookieList.put(httpCookie.getName(), httpCookie);

	}
	
	/**
	 * Clears all the Cookies in the CookieStore
	 */
	@Override
	public void clear() {
		httpCookieList.clear();

	}
	
	/**
	 * Does not remove any cookies.
	 * @param date the date against which cookies would be checked
	 * @return always false
	 */
	@Override
	public boolean clearExpired(Date date) {
		return false;

	}

	/**
	 * Returns the Cookies stored in the CookieStore
	 */
	@Override
	public List<Cookie> getCookies() {
		List<Cookie> cookies = new ArrayList<Cookie>();
		for (java.util.Map.Entry<String, Cookie> entry : httpCookieList
				.entrySet()) {
			cookies.add(entry.getValue());
		}
		return cookies;
	}

}
