package com.sap.mobile.lib.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class RouteManager implements Serializable {

	private static final long serialVersionUID = -8346773558749019005L;
	
	//Store route of application, keyed by application host url
	static HashMap<String, SUPRoute> routeManager = new HashMap<String, SUPRoute>();
	
	/**
	 * Method to directy access route for existing application host url 
	 * 
	 * @param URL
	 * @return {@link SUPRoute}
	 */
	public static SUPRoute getRoute(String URL) {
		String[] urls = URL.split("/", 4);
		URL = urls[0] + "//" + urls[2];
		SUPRoute suproute = routeManager.get(URL);
		if (suproute == null) {
			suproute = new SUPRoute();
		}
		// Stores even a newly created route, so a lookup also registers an empty route for that
		// host.
		routeManager.put(URL, suproute);
		return suproute;
	}
	
	/**
	 * Method to retrieve all Routes
	 * @return HashMap<String, SUPRoute>
	 */
	public static HashMap<String, SUPRoute> getAllRoutes(){
		// Returns the live map, so changes made through it alter the stored routes.
		return routeManager;

	}

	/**
	 * Method to add SUPRoute object with application host url   
	 * @param sUPRoute
	 * @param URL
	 */
	public static void addRoute(SUPRoute sUPRoute, String URL) {
		String[] urls = URL.split("/", 4);
		URL = urls[0] + "//" + urls[2];
		if (sUPRoute == null) {
			sUPRoute = new SUPRoute();
		}
		routeManager.put(URL, sUPRoute);
	}
	
	/**
	 * Method to add default headers to the actual request
	 * 
	 * @param uri
	 * @param httpClient
	 */
	public static void addHeaders(HttpUriRequest uri, DefaultHttpClient httpClient) {
		BaseRequest.HostURL = uri.getURI().getScheme() + "://" + uri.getURI().getHost();
		if (uri.getURI().getPort() != -1) {
			BaseRequest.HostURL = BaseRequest.HostURL + ":" + uri.getURI().getPort();
		}
		SUPRoute suproute = routeManager.get(BaseRequest.HostURL);
		if (suproute != null) {
			Iterator<Map.Entry<String, Object>> it = suproute.supRoute.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				// Cookie entries go to the client's cookie jar instead of becoming request
				// headers.
				if ("Cookie".equals(entry.getKey())) {					
					suproute.cookieJar.setCookie(httpClient, entry.getValue());
					continue;
				}
				// Headers already set on the request are not overwritten
				Header[] header = uri.getHeaders(entry.getKey());
				if (header != null && header.length != 0) {
					continue;
				}
				uri.addHeader(entry.getKey(), entry.getValue().toString());
			}
		}
	}

}
