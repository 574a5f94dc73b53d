package com.sap.mobile.htmlb;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import javax.xml.parsers.DocumentBuilderFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/** The web application (src/main/webapp with its web.xml) in Jetty on localhost, and a browser's requests to it. */
final class WebApp {
  static final String HTML = "text/html";
  static final String WML = "text/vnd.wap.wml";
  private static String base;

  private WebApp() {
  }

  static synchronized String base() throws Exception {
    if (base == null) {
      Server server = new Server(new InetSocketAddress("localhost", 0));
      WebAppContext app = new WebAppContext("src/main/webapp", "/mobilehtmlb");
      app.setParentLoaderPriority(true);
      server.setHandler(app);
      server.start();
      CookieHandler.setDefault(new CookieManager());
      base = "http://localhost:" + server.getURI().getPort() + "/mobilehtmlb/";
    }
    return base;
  }

  /** GET of a sample servlet (class name after com.sap.mobile.htmlb.test.) or of a path, as a client accepting accept. */
  static String get(String path, String accept) throws Exception {
    return request(path, accept, null);
  }

  static String post(String path, String accept, Map<String, String> form) throws Exception {
    StringBuilder body = new StringBuilder();
    for (Map.Entry<String, String> field : form.entrySet()) {
      body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
          .append(URLEncoder.encode(field.getValue(), "UTF-8"));
    }
    return request(path, accept, body.toString());
  }

  static int status(String path) throws Exception {
    return ((HttpURLConnection) new URL(base() + path).openConnection()).getResponseCode();
  }

  private static String request(String path, String accept, String form) throws Exception {
    String url = base() + (path.contains("/") ? path : "servlet/com.sap.mobile.htmlb.test." + path);
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setRequestProperty("Accept", accept);
    if (form != null) {
      conn.setDoOutput(true);
      conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
    }
    assertEquals(url, 200, conn.getResponseCode());
    assertEquals(accept, conn.getContentType().replaceFirst(";.*", ""));
    try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
      String page = s.useDelimiter("\\A").next();
      if (accept.equals(WML)) {
        wellFormed(page);
      }
      return page;
    }
  }

  /** Parses the deck as XML (the WML DTD is not fetched). */
  static void wellFormed(String wml) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    factory.newDocumentBuilder().parse(new ByteArrayInputStream(wml.getBytes(StandardCharsets.UTF_8)));
  }
}
