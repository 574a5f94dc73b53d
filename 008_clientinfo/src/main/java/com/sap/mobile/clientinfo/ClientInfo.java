package com.sap.mobile.clientinfo;

import javax.servlet.http.HttpServletRequest;

/** What the requesting device can do, from its ACCEPT and USER-AGENT headers. */
public interface ClientInfo {
  ClientInfo load(HttpServletRequest request);
  String getUserAgent();
  String getBrowserCategory();
  String getContentType();
  String getMediaFormats();
  String getDefaultBlockSeparator();
  int getPixelWidth();
  boolean isBackHardWired();
  boolean isTableSupported();
  boolean isScriptSupported();
  boolean isBoldSupported();
  boolean isBigSupported();
  boolean isSmallSupported();
  boolean isEmphasizedSupported();
}
