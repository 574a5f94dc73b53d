/*
 * Holds the connection values that ClientHub.getConnectionSettings reads from the clienthub
 * properties, along with the app's security configuration. Its setters are protected, so callers
 * outside the package or a subclass can only read the values. Each string setter trims the value
 * and leaves null as null.
 */
package com.sap.mobile.lib.clientHubSLL;

/**
 * This class is used to encapsulate the connection settings such as host, port and HTTPS
 * information that are read from the clienthub properties file. 
 *
 */
public class ConnectionSettings {
    
	private String host;
	
	private String port;

	private String farmId;
	
	private String relayServerURLsuffix;
	
	private String domain;
	
	/**
	 * Stays null until setIsHttps is called; ClientHub sets it to false only when the HTTPS
	 * property is present and is not "true" in any case.
	 */
	private Boolean isHttps;
	
	private String securityConfig;
	

	public String getHost() {
		return host;
	}
	
	/**
	 * Trims, so " srv1 " is stored as "srv1"; a null value is stored rather than rejected.
	 */
	protected void setHost(String host) { 
		if (host != null)
			this.host = host.trim();
		else 
			this.host = host;
	}
		
	public String getPort() {
		return port;
	}
	
	protected void setPort(String port) { 		
			if (port != null)
				this.port = port.trim();
			else 
				this.port = port;	}
		
	public String getFarmId() {
		return farmId;
	}
	
	protected void setFarmId(String farmId) { 
		if (farmId != null)
			this.farmId = farmId.trim();
		else 
			this.farmId = farmId;
	
	}
		
	public String getRelayServerURLsuffix() {
		return relayServerURLsuffix;
	}
	
	protected void setRelayServerURLsuffix(String relayServerURLsuffix) { 
		if (relayServerURLsuffix != null)
			this.relayServerURLsuffix = relayServerURLsuffix.trim();
		else 
			this.relayServerURLsuffix = relayServerURLsuffix;
	}
		
	public String getDomain() {
		return domain;
	}
	
	protected void setDomain(String domain) {
		if (domain != null)
			this.domain = domain.trim();
		else 
			this.domain = domain;
	}
		
	
	public Boolean getIsHttps() {
		return isHttps;
	}

	protected void setIsHttps(Boolean isSSL) {
		this.isHttps = isSSL;
	}
	
	public String getSecurityConfig() {
		return securityConfig;
	}
	
	/**
	 * A value that trims to "default" in any case, such as " Default ", is stored as an empty
	 * string; any other value is trimmed.
	 */
	protected void setSecurityConfig(String securityConfig) { 
		if (securityConfig != null) {
			if (securityConfig.trim().equalsIgnoreCase("default")) {
				this.securityConfig = ""; //handled in Client Hub
			} else {
				this.securityConfig = securityConfig.trim();
			}
		} else 
			this.securityConfig = securityConfig;
	}
	
}
