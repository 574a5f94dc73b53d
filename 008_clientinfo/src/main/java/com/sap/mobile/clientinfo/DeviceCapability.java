package com.sap.mobile.clientinfo;

/** One capability of a device's .cap file. */
public class DeviceCapability {
  public String name;
  public String value;
}
