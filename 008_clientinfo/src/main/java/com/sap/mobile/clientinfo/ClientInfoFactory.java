package com.sap.mobile.clientinfo;

/** Makes the ClientInfo objects that requests are loaded into. */
public class ClientInfoFactory {
  public static ClientInfoFactory newInstance() {
    return new ClientInfoFactory();
  }

  public ClientInfo newClientInfo() {
    return new DefaultClientInfo();
  }
}
