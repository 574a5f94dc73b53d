package com.sap.mobile.clientinfo;

import com.sap.mobile.clientinfo.util.concurrent.ConcurrentReaderHashMap;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

public class ClientInfoLoader {
    /**
     * Configurations with priority above 99 are matched against ACCEPT, and those at 99 or below
     * against USER-AGENT.
     */
    private static int MAX_HIERARCHY = 99;
    ClientInfoCache cache = ClientInfoCache.getInstance();

  public ClientInfo load(HttpServletRequest httpRequest,DefaultClientInfo clientInfo) {
      String httpAccept = httpRequest.getHeader("ACCEPT");
      String httpUserAgent = httpRequest.getHeader("USER-AGENT");
      return load(httpAccept,httpUserAgent,clientInfo);
  }
    /**
     * Fills the given ClientInfo with the capabilities of the device matched first by the ACCEPT
     * and then by the USER-AGENT HTTP header.
     *
     * @param httpAccept the ACCEPT HTTP header
     * @param httpUserAgent the USER-AGENT HTTP header
     * @param clientInfo the ClientInfo to fill
     * @return the filled ClientInfo
     */
  public ClientInfo load(String httpAccept,String httpUserAgent,DefaultClientInfo clientInfo) {
    try {
        Util.trace(1, "loading ClientInfo data ......");

        Util.trace(1, "  ACCEPT:" + httpAccept);

        Util.trace(1, "  USER-AGENT:" + httpUserAgent);

        // find the best matched device according to ACCEPT
        TreeMap foundcfgs = new TreeMap();
        ConcurrentReaderHashMap foundcaps;
        Collection devcol = cache.getDevices().values();
        DeviceConfiguration devcfg;
        DeviceCapability devcap;
        String deviceName = "";
        Iterator iter = devcol.iterator();
        while (iter.hasNext()) {
          devcfg = (DeviceConfiguration)iter.next();
          // foundcfgs is keyed by priority, so two matches with equal priority keep only the one
          // iterated last.
          if (devcfg.priority > MAX_HIERARCHY && httpAccept != null
              && httpAccept.toUpperCase().indexOf(devcfg.accept) >= 0) {
            foundcfgs.put(new Integer(devcfg.priority), devcfg);
          }
        }
        // ACCEPT falls back to htmlGeneric by default
        if (!foundcfgs.isEmpty()) {
          // firstKey is the smallest number, so the lowest priority wins. For example, matches at
          // 100 and 120 select the device at 100.
          deviceName = ((DeviceConfiguration)foundcfgs.get(foundcfgs.firstKey())).deviceName;
        } else {
          deviceName = "htmlGeneric";
        }
        // connect ACCEPT and Device Capabilities
        foundcaps = (ConcurrentReaderHashMap)cache.getDevcaps().get(deviceName);
        // A deviceName with no loaded capability map throws here and ends in the catch below.
        Iterator iter1 = foundcaps.values().iterator();
        while (iter1.hasNext()) {
          devcap = (DeviceCapability)iter1.next();
          clientInfo.setProperty(devcap.name, devcap.value);
          Util.trace(4, "ClientInfo: " + devcap.name + ": " + devcap.value);
        }

        // Like what we did just now with ACCEPT HTTP-header
        // check if we can find a better matched device according to USER-AGENT
        foundcfgs.clear();
        devcol = cache.getDevices().values();
        iter = devcol.iterator();
        while (iter.hasNext()) {
          devcfg = (DeviceConfiguration)iter.next();
          if (devcfg.priority <= MAX_HIERARCHY && httpUserAgent != null && httpUserAgent.toUpperCase().indexOf(devcfg.userAgent) >= 0) {
            foundcfgs.put(new Integer(devcfg.priority), devcfg);
          }
        }
        String logmsg = "Your device has been matched to " + deviceName;

        // if found, update client capabilities
        if (!foundcfgs.isEmpty()) {
          deviceName = ((DeviceConfiguration)foundcfgs.get(foundcfgs.firstKey())).deviceName;
          logmsg += "->" + deviceName;

          foundcaps = (ConcurrentReaderHashMap)cache.getDevcaps().get(deviceName);
          Iterator iter2 = foundcaps.values().iterator();
          while (iter2.hasNext()) {
              devcap = (DeviceCapability)iter2.next();
              clientInfo.setProperty(devcap.name, devcap.value);
              Util.trace(4, "ClientInfo: " + devcap.name + ": " + devcap.value);
          }
        }

        Util.trace(1, logmsg + " ...");

        if (httpAccept != null) {
            clientInfo.setAccept(httpAccept);
        }

        // set the detected userAgent string, since the one in the clientinfo  object is different
        clientInfo.setUserAgent(httpUserAgent);

        return clientInfo;
    } catch (Exception exp) {
        Util.trace(1, "ClientInfoLoader::load(): Exception occurred");
        exp.printStackTrace();
    }
    return clientInfo;

  }
}
