/*
 * Loads device configurations from the devices.xml classpath resource and, for each device name, a
 * capability set from a "<deviceName>.cap" resource, and keeps both in maps on one shared
 * instance. getDevices parses the device file once into a map from configuration id to
 * DeviceConfiguration. getDevcaps first calls getDevices, then parses one capability file per
 * distinct non-empty device name into a nested map from capability name to DeviceCapability. Both
 * getters are synchronized, so the first caller does the parsing and later callers get the same
 * maps.
 */
package com.sap.mobile.clientinfo;

import com.sap.mobile.clientinfo.util.concurrent.ConcurrentReaderHashMap;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Caches the device configurations and device capabilities, loaded from XML resources on the classpath,
 * in memory. It is used by ClientInfoLoader.load(...).
 */
public class ClientInfoCache {
  static ClientInfoCache instance = null;

  private ConcurrentReaderHashMap devices;
  private ConcurrentReaderHashMap devcaps;

  /**
   * getDevices prefixes a slash to this name and looks it up at the classpath root, so a change
   * only matters before the first getDevices call.
   */
  public String devFile = "devices.xml";

  public synchronized ConcurrentReaderHashMap getDevices() {
    // If the resource is missing, devices stays null, null is returned, and the lookup runs again
    // on the next call.
    if (devices == null) {
        InputStream in = this.getClass().getResourceAsStream("/" + devFile);
        if(in == null ) {
          System.out.println("in ist null");
        }
        else {
          try {
            Element docRoot = parseXmlFile(in);
            // The map is created only after parsing succeeds, so a parse failure throws out of
            // parseXmlFile and leaves devices null for a later retry.
            devices = new ConcurrentReaderHashMap();
            loadDevcfgs(docRoot, devices);
          } finally {
            closeQuietly(in);
          }
        }
    }

    return devices;
  }

  public synchronized ConcurrentReaderHashMap getDevcaps() {
    if (devcaps == null) {
        devcaps = new ConcurrentReaderHashMap();
        // Capability loading iterates the device map, so getDevices is called first to make sure
        // the configurations exist; the nested call takes the same reentrant lock.
        loadDevcaps(getDevices(), devcaps);
    }

    return devcaps;
  }

  public synchronized static ClientInfoCache getInstance() {
      if (instance == null)
          instance = new ClientInfoCache();
      return instance;
  }

  public String getProperty(String deviceId, String name) {
       return "";
  }

  private ClientInfoCache() {
    // A missing or non-numeric TraceLevel property makes parseInt throw, and the level falls back
    // to 0.
    int traceLevel = 0;
    try {
      traceLevel = Integer.parseInt(System.getProperty("com.sap.mobile.clientinfo.TraceLevel"));
    } catch (Exception ex) {
      traceLevel = 0;
    }

    Util.setTraceLevel(traceLevel);
  }

  private static void closeQuietly(InputStream in) {
    if (in != null) {
      try {
        in.close();
      } catch (IOException ex) {
      }
    }
  }

  protected Element parseXmlFile(InputStream location) {
    Document document = null;
    Throwable failure = null;

    try {
      Util.trace(1, "Opening file " + location);

      // The XML parser is looked up with this class's class loader as the context class loader,
      // so that a parser from a different class loader is not picked up.
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        document = builder.parse(location);
      } finally {
        Thread.currentThread().setContextClassLoader(cl);
      }
    } catch (FactoryConfigurationError e1) {
        Util.trace(1, "Please install a XMl parser");
        failure = e1;
    } catch (FileNotFoundException ex) {
        failure = ex;
    } catch (SAXParseException ex) {
        ex.printStackTrace();
        failure = ex;
    } catch (IOException ex) {
        ex.printStackTrace();
        failure = ex;
    } catch (ParserConfigurationException ex) {
        Util.trace(1, "Lack of XML parser implementation");
        ex.printStackTrace();
        failure = ex;
    } catch (SAXException ex) {
        ex.printStackTrace();
        failure = ex;
    }

    // Every caught failure leaves document null, so any parse problem ends as one RuntimeException
    // that carries the original cause.
    if (document == null) {
      throw new RuntimeException("Cannot parse XML resource", failure);
    }
    return document.getDocumentElement();
  }

  public void loadDevcfgs(Element docRoot, ConcurrentReaderHashMap devices) {
    // Only element children of the root count as device entries; text and comment nodes between
    // them are skipped.
    for (Node device = docRoot.getFirstChild(); device != null; device = device.getNextSibling()) {

      if (device.getNodeType() == Node.ELEMENT_NODE) {
        loadDevcfg(device, devices);
      }
    }

  }

  public void loadDevcaps(ConcurrentReaderHashMap devices, ConcurrentReaderHashMap devcaps) {
    Iterator iter = devices.values().iterator();
    while (iter.hasNext()) {
      DeviceConfiguration devcfg = (DeviceConfiguration)iter.next();
      String deviceName = devcfg.deviceName;

      // Several configurations may share a device name, and the containsKey check parses each
      // capability file only once. A failed parse is traced and skipped, so the other devices
      // still load and that name gets no entry.
      if (deviceName.length() > 0 && !devcaps.containsKey(deviceName)) {
        InputStream in = null;
        try {
            in = this.getClass().getResourceAsStream("/" + deviceName + ".cap");

            Element devcapRoot = parseXmlFile(in);
            ConcurrentReaderHashMap caps = new ConcurrentReaderHashMap();
            devcaps.put(deviceName, caps);
            loadDevcap(devcapRoot, caps);
            Util.trace(1, "device " + deviceName + " is loaded");
        } catch (Exception ex) {
            Util.trace(1, "Error: Cannot load device " + deviceName + ".cap");
        } finally {
            closeQuietly(in);
        }
      }
    }
  }

  /**
   * Builds one DeviceConfiguration from the child elements of a device node and stores it under
   * its id, so a later entry with the same id replaces an earlier one. userAgent and accept are
   * upper-cased to match the upper-cased headers in ClientInfoLoader. A missing or non-numeric
   * priority makes parseInt throw.
   */
  public String loadDevcfg(Node device, ConcurrentReaderHashMap devices) {
    Util.trace(1, "Loading device configuration for " + getDeviceProp("deviceName", device) + " ...");
    DeviceConfiguration devcfg = new DeviceConfiguration();
    devcfg.id = getDeviceProp("id", device);
    devcfg.userAgent = getDeviceProp("userAgent", device).toUpperCase();
    devcfg.priority = Integer.parseInt(getDeviceProp("priority", device));
    devcfg.accept = getDeviceProp("accept", device).toUpperCase();
    devcfg.deviceName = getDeviceProp("deviceName", device);
    devcfg.browserType = getDeviceProp("browserType", device);

    devices.put(devcfg.id, devcfg);
    return devcfg.deviceName;
  }

  /**
   * Each element child becomes a capability named by its tag, with its first child's text as the
   * value; for an empty element getFirstChild returns null, and the exception sets the value to
   * "". A repeated tag overwrites the earlier one.
   */
  public void loadDevcap(Element docRoot, ConcurrentReaderHashMap devcaps) {
    for (Node prop = docRoot.getFirstChild(); prop != null; prop = prop.getNextSibling()) {
      if (prop.getNodeType() == Node.ELEMENT_NODE) {
        DeviceCapability devcap = new DeviceCapability();

        devcap.name = prop.getNodeName();
        try {
            devcap.value = prop.getFirstChild().getNodeValue();
        }
        catch(Exception ex) {
            devcap.value = "";
        }

        devcaps.put(devcap.name, devcap);
        Util.trace(4, "> Loading " + devcap.name + ": " + devcap.value + " ...");
      }
    }
  }

  /**
   * Searches only direct children, and the first whose name equals propName wins. For example,
   * "<priority>5</priority>" yields "5", while an empty or absent element yields "".
   */
  public String getDeviceProp(String propName, Node devNode) {
    NodeList nodes = devNode.getChildNodes();

    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      if (node.getNodeName().compareTo(propName) == 0) {
        if (node.hasChildNodes())
          return node.getFirstChild().getNodeValue();
        return "";
      }
    }

    return "";
  }
}
