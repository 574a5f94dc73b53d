package com.sap.mobile.lib.request;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.cookie.Cookie;

public class HttpChannelListeners {
	
	public interface IAuthenticationChallengeListner {
		ICredential OnAuthenticationFailed(
				Authenticationschema aAuthenticationSchema,
				HttpResponse aResponse);

	};
	/**
	 * uName and passwd are static and hold the most recently supplied credentials; each instance
	 * builds its header from its own copy.
	 */
	public  static final class BasicCredetials implements ICredential {
	
		public static String uName="";
		public static String passwd="";	
		private final String userName;
		private final String password;
		/**
		 * Constructor for Basic Credential where userName and password is required.
		 */
		public BasicCredetials(String username, String pwd){
			uName = username;
			passwd = pwd;
			userName = username;
			password = pwd;
		}
		@Override
		public Map<String,Object> getAuthHeader() {
			byte[] data =null;
			Map<String,Object> authmap  = new HashMap<String,Object>();
			try {		
				StringBuffer auth= new StringBuffer();
				auth.append(userName);
				auth.append(":");
				auth.append(password);
				String authStr = auth.toString();
				data = authStr.getBytes("UTF-8");
				String auth64Str = Base64.encodeToString(data, 0, data.length, Base64.NO_WRAP);
				String authValue = auth64Str;
				authmap.put("Authorization", "Basic " + auth64Str);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return authmap;
		}
	}
	
	public interface ICredential {
		
		Map<String,Object> getAuthHeader();
	}
	public final static class Authenticationschema {
		public String realm;
		public String schemaName;

		/**
		 * Credentials are stored on the route for the shared BaseRequest.HostURL. If both are
		 * present, Authorization is chosen over Cookie; if neither is, nothing changes.
		 */
		public void processChallenge(ICredential credentials,IRequest request){
			Map<String, String> mHeaders = new HashMap<String, String>();
			SUPRoute route =RouteManager.getRoute(BaseRequest.HostURL);
			String authorization =null;
				// getAuthHeader builds a new map on every call.
				if(credentials.getAuthHeader().containsKey("Authorization")){
				 authorization = (String) credentials.getAuthHeader().get("Authorization");
				 route.setheaders("Authorization", authorization);
				}
				else if(credentials.getAuthHeader().containsKey("Cookie")){
					Cookie cookie =(Cookie) credentials.getAuthHeader().get("Cookie");
					
					route.cookieJar.addCookie(cookie);
				}
		}

		public String getRealm() {

			return this.realm;
		}

		public String getSchemeName() {

			return this.schemaName;
		}
	}
	
	 public interface ISSLChallengeListener {
			boolean isServerTrusted(X509Certificate[] aChain);
	 }
	 
	 public interface IMutualSSLChallengeListener
	 {
	     HttpsTrustManager.HttpsClientCertInfo getClientCertificate();
	 }
	 
	 /**
	  * cookieValue is static and holds the most recently supplied cookie; each instance returns
	  * its own cookie.
	  */
	 public static final class CookieCredetials implements ICredential {

		protected static Cookie cookieValue;
		private final Cookie ownCookie;

	 public CookieCredetials(Cookie cookie)  {
		 this.cookieValue = cookie;
		 this.ownCookie = cookie;
     }

		@Override
		public Map<String,Object> getAuthHeader() {
			Map<String,Object> authmap  = new HashMap<String,Object>();
			try {
				   Object cookie = new Object();
				   cookie = ownCookie;
				   authmap.put("Cookie",cookie);
			 } 
			 catch (Exception e) {
				 e.printStackTrace();
				 }
			return authmap;
		        
		
		}

	}
}
