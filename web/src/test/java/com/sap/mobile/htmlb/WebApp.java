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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Scanner;
import javax.xml.parsers.DocumentBuilderFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/** The web application (src/main/webapp with its web.xml) in Jetty on localhost, and a browser's requests to it. */
final class WebApp {
  static final String HTML = "text/html";
  static final String WML = "text/vnd.wap.wml";
  /** The user agent of the device database's handheld. */
  static final String HANDHELD = "HandheldOS";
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
    return request(path, accept, null, null);
  }

  static String get(String path, String accept, String userAgent) throws Exception {
    return request(path, accept, userAgent, null);
  }

  static String post(String path, String accept, Map<String, String> form) throws Exception {
    return post(path, accept, null, form);
  }

  static String post(String path, String accept, String userAgent, Map<String, String> form) throws Exception {
    StringBuilder body = new StringBuilder();
    for (Map.Entry<String, String> field : form.entrySet()) {
      body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
          .append(URLEncoder.encode(field.getValue(), "UTF-8"));
    }
    return request(path, accept, userAgent, body.toString());
  }

  static int status(String path) throws Exception {
    return ((HttpURLConnection) new URL(base() + path).openConnection()).getResponseCode();
  }

  private static String request(String path, String accept, String userAgent, String form) throws Exception {
    String url = base() + (path.contains("/") ? path : "servlet/com.sap.mobile.htmlb.test." + path);
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setRequestProperty("Accept", accept);
    if (userAgent != null) {
      conn.setRequestProperty("User-Agent", userAgent);
    }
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

  /**
   * Posts the HTML page's form as a browser does for a click: its hidden, text (typed values over them) and checked
   * fields, and the first event call containing part, as htmlbSubmitElement (a script link) or as the name of a
   * submit or image button (or the submit button whose label is part).
   */
  static String clickHtml(String path, String page, String part, Map<String, String> typed) throws Exception {
    Map<String, String> form = new LinkedHashMap<String, String>();
    Matcher field = Pattern.compile("<input type=\"(hidden|text|checkbox)\" ([^>]*)>").matcher(page);
    while (field.find()) {
      Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(field.group(2));
      Matcher value = Pattern.compile("value=\"([^\"]*)\"").matcher(field.group(2));
      if (name.find() && (!field.group(1).equals("checkbox") || field.group(2).contains(" checked"))) {
        form.put(name.group(1), value.find() ? unescape(value.group(1)) : "");
      }
    }
    form.putAll(typed);
    Matcher pie = Pattern.compile("htmlbSubmitPie\\(\\w+, \\w+\\.htmlbSubmitElement,'([^']*)'\\)").matcher(page);
    while (pie.find()) {
      if (pie.group(1).contains(part)) {
        form.put("htmlbSubmitElement", pie.group(1));
        return post(path, HTML, form);
      }
    }
    Matcher button = Pattern.compile("<input type=\"(submit|image)\" name=\"([^\"]*)\"(?: value=\"([^\"]*)\")?").matcher(page);
    while (button.find()) {
      if (button.group(2).contains(part) || part.equals(button.group(3))) {
        if (button.group(1).equals("image")) {
          form.put(button.group(2) + ".x", "3");
          form.put(button.group(2) + ".y", "4");
        } else {
          form.put(button.group(2), button.group(3));
        }
        return post(path, HTML, form);
      }
    }
    throw new AssertionError(part + " in " + page);
  }

  /**
   * Posts what a WAP browser posts for the first anchor whose text contains part: its setvar variables (and the
   * typed ones) put into the postfields of the hidden card it goes to, to that card's URL.
   */
  static String clickWml(String page, String part, Map<String, String> typed) throws Exception {
    Map<String, String> vars = new HashMap<String, String>(typed);
    Matcher anchor = Pattern.compile("<anchor[^>]*>(.*?)</anchor>").matcher(page);
    boolean found = false;
    while (!found && anchor.find()) {
      found = anchor.group(1).replaceAll("<go.*?</go>", "").replaceAll("<[^>]+>", "").contains(part);
      Matcher setvar = Pattern.compile("<setvar name=\"([^\"]*)\" value=\"([^\"]*)\"/>").matcher(anchor.group(1));
      while (found && setvar.find()) {
        vars.put(setvar.group(1), unescape(setvar.group(2)));
      }
    }
    if (!found) {
      throw new AssertionError(part + " in " + page);
    }
    Matcher card = Pattern.compile("<card id=\"htmlbhid\">.*?<go href=\"/mobilehtmlb/([^\"]*)\" method=\"post\">(.*?)</go>")
        .matcher(page);
    card.find();
    Map<String, String> form = new LinkedHashMap<String, String>();
    Matcher postfield = Pattern.compile("<postfield name=\"([^\"]*)\" value=\"([^\"]*)\"/>").matcher(card.group(2));
    while (postfield.find()) {
      String value = unescape(postfield.group(2));
      form.put(postfield.group(1), value.startsWith("$") ? vars.getOrDefault(value.substring(1), "") : value);
    }
    return post(card.group(1), WML, form);
  }

  private static String unescape(String s) {
    return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
  }

  /** Parses the deck as XML (the WML DTD is not fetched). */
  static void wellFormed(String wml) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    factory.newDocumentBuilder().parse(new ByteArrayInputStream(wml.getBytes(StandardCharsets.UTF_8)));
  }
}
