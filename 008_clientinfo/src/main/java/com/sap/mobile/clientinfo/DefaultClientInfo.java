/*
 * Holds the capabilities that ClientInfoLoader writes through setProperty, setAccept and
 * setUserAgent, and answers the ClientInfo getters from them. load passes this object to a new
 * ClientInfoLoader and returns whatever that loader's load returns.
 */
package com.sap.mobile.clientinfo;

import java.util.HashMap;
import javax.servlet.http.HttpServletRequest;

/** ClientInfo kept as the capabilities the loader sets; an absent one reads as "", false or 0. */
public class DefaultClientInfo implements ClientInfo {
  private final HashMap<String, String> properties = new HashMap<String, String>();
  private String accept;
  private String userAgent;

  public ClientInfo load(HttpServletRequest request) {
    return new ClientInfoLoader().load(request, this);
  }

  public void setProperty(String name, String value) {
    properties.put(name, value);
  }

  public void setAccept(String accept) {
    this.accept = accept;
  }

  public void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
  }

  public String getUserAgent() {
    return userAgent == null ? "" : userAgent;
  }

  /**
   * An absent property reads as "", so every string getter avoids null and the conversions below
   * never see null.
   */
  private String get(String name) {
    String value = properties.get(name);
    return value == null ? "" : value;
  }

  /**
   * Only "true" in any case, with surrounding spaces allowed, gives true. Values such as "yes" or
   * "1", and any absent property, give false.
   */
  private boolean is(String name) {
    return Boolean.parseBoolean(get(name).trim());
  }

  public String getBrowserCategory() { return get("browserCategory"); }
  public String getContentType() { return get("contentType"); }
  public String getMediaFormats() { return get("mediaFormats"); }
  public String getDefaultBlockSeparator() { return get("defaultBlockSeparator"); }

  public int getPixelWidth() {
    try {
      // A stored " 320 " trims to 320. An absent or non-numeric value, such as "320px", gives 0.
      return Integer.parseInt(get("pixelWidth").trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  public boolean isBackHardWired() { return is("backHardWired"); }
  public boolean isTableSupported() { return is("tableSupported"); }
  public boolean isScriptSupported() { return is("scriptSupported"); }
  public boolean isBoldSupported() { return is("boldSupported"); }
  public boolean isBigSupported() { return is("bigSupported"); }
  public boolean isSmallSupported() { return is("smallSupported"); }
  public boolean isEmphasizedSupported() { return is("emphasizedSupported"); }
}
