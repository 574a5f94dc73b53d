/*
 * Holds the host, port, farm ID, relay server URL suffix, domain, security configuration and HTTPS
 * flag for a connection. Anyone can read them, but the setters are protected, so only subclasses
 * or classes in the same package can fill them in. The string setters trim their input and keep
 * null as null.
 */
package com.sap.mobile.lib.clientHubSLL;

/**
 * Model for connection settings.
 * 
 * @deprecated
 */
@Deprecated
public class ConnectionSettings {

  private String host;
  private String port;
  private String farmId;
  private String relayServerURLsuffix;
  private String domain;
  private String securityConfig;
  /**
   * Declared as a Boolean object, so it stays null until setIsHttps is called, and it can also be
   * set to null.
   */
  private Boolean isHttps;
  public String getHost() {
    return host;
  }

  /**
   * For example, " host.example " is stored as "host.example". The other string setters follow the
   * same pattern.
   */
  protected void setHost(String host) {
    if (host != null) {
      this.host = host.trim();
    } else {
      this.host = host;
    }
  }

  public String getPort() {
    return port;
  }

  protected void setPort(String port) {
    if (port != null) {
      this.port = port.trim();
    } else {
      this.port = port;
    }
  }

  public String getFarmId() {
    return farmId;
  }

  protected void setFarmId(String farmId) {
    if (farmId != null) {
      this.farmId = farmId.trim();
    } else {
      this.farmId = farmId;
    }
  }

  public String getRelayServerURLsuffix() {
    return relayServerURLsuffix;
  }

  protected void setRelayServerURLsuffix(String relayServerURLsuffix) {
    if (relayServerURLsuffix != null) {
      this.relayServerURLsuffix = relayServerURLsuffix.trim();
    } else {
      this.relayServerURLsuffix = relayServerURLsuffix;
    }
  }

  public String getDomain() {
    return domain;
  }

  protected void setDomain(String domain) {
    if (domain != null) {
      this.domain = domain.trim();
    } else {
      this.domain = domain;
    }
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

  protected void setSecurityConfig(String securityConfig) {
    if (securityConfig != null) {
      // "default" (any case) is stored as an empty security configuration
      if (securityConfig.trim().equalsIgnoreCase("default")) {
        // For example, "  Default " is stored as "", while " abc " is stored as "abc".
        this.securityConfig = "";
      } else {
        this.securityConfig = securityConfig.trim();
      }
    } else {
      // Null stays null, which keeps an unset value apart from the empty string that "default"
      // produces.
      this.securityConfig = securityConfig;
    }
  }

}
