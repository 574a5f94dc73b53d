package com.sap.mobile.clientinfo;

/** One device entry of devices.xml. */
public class DeviceConfiguration {
  public String id;
  public String userAgent;
  public String accept;
  public String deviceName;
  public String browserType;
  public int priority;
}
