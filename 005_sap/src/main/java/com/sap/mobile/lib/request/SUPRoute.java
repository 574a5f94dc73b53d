package com.sap.mobile.lib.request;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * What is kept for one host: extra request headers, and under the key "Cookie" the cookies the
 * host has set (a List of Cookie), which RouteManager puts into the client's cookie store.
 */
public class SUPRoute implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Header name to value, and "Cookie" to the host's cookies. */
	public HashMap<String, Object> supRoute = new HashMap<String, Object>();

	/** The host's cookies by name; each change is copied to the "Cookie" entry. Rebuilt on read. */
	transient CookieJar cookieJar = newCookieJar();

	public void setheaders(String name, String value) {
		supRoute.put(name, value);
	}

	/** Keeps the given cookies (a cookie replaces the one of the same name). */
	public void storeCookie(List<Cookie> cookies) {
		for (Cookie cookie : cookies) {
			cookieJar.addCookie(cookie);
		}
	}

	private CookieJar newCookieJar() {
		return new CookieJar() {
			@Override
			public void addCookie(Cookie cookie) {
				super.addCookie(cookie);
				supRoute.put("Cookie", getCookies());
			}
		};
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		cookieJar = newCookieJar();
		Object cookies = supRoute.get("Cookie");
		if (cookies != null) {
			storeCookie((List<Cookie>) cookies);
		}
	}
}
