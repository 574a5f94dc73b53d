/*
 * Tests client detection and the client-info test servlet. A Jetty server is started on a free
 * localhost port with only the test servlet mapped under /mobilehtmlb. One test drives
 * ClientInfoLoader directly with Accept and User-Agent values. Two fetch the servlet over HTTP,
 * one directly and one through TestConcurrent.main with its standard output captured. The static
 * url is set once in startJetty and read by both HTTP tests.
 */
package com.sap.mobile.clientinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.mobile.clientinfo.test.TestClientInfoServlet;
import com.sap.mobile.clientinfo.test.TestConcurrent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ClientInfoTest {
  private static final String PATH = "/servlet/com.sap.mobile.clientinfo.test.TestClientInfoServlet";
  private static Server server;
  private static String url;

  @BeforeClass
  public static void startJetty() throws Exception {
    // Port 0 lets the operating system choose a free port, so the real port has to be read back
    // from getURI once the server has started.
    server = new Server(new InetSocketAddress("localhost", 0));
    ServletContextHandler context = new ServletContextHandler(server, "/mobilehtmlb");
    context.addServlet(TestClientInfoServlet.class, PATH);
    server.start();
    url = "http://localhost:" + server.getURI().getPort() + "/mobilehtmlb" + PATH;
  }

  @AfterClass
  public static void stopJetty() throws Exception {
    server.stop();
  }

  /**
   * load writes into the DefaultClientInfo passed to it, so a fresh object is created for each
   * detection.
   */
  private static DefaultClientInfo detect(String accept, String userAgent) {
    DefaultClientInfo info = new DefaultClientInfo();
    new ClientInfoLoader().load(accept, userAgent, info);
    return info;
  }

  @Test
  public void acceptPicksTheBaseAndUserAgentRefinesIt() {
    DefaultClientInfo html = detect("text/html", "Desktop/1.0");
    assertEquals("text/html", html.getContentType());
    assertEquals(640, html.getPixelWidth());
    assertTrue(html.isScriptSupported());

    DefaultClientInfo wml = detect("text/vnd.wap.wml, text/html", "Phone/1.0");
    assertEquals("WAP", wml.getBrowserCategory());
    assertFalse(wml.isTableSupported());

    DefaultClientInfo handheld = detect("text/html", "Mozilla (HandheldOS 3)");
    assertEquals(240, handheld.getPixelWidth());
    assertFalse(handheld.isScriptSupported());
    assertEquals("text/html", handheld.getContentType());

    // Missing headers must not fail; the asserts expect the HTML category as the default and no
    // user agent text.
    DefaultClientInfo fallback = detect(null, null);
    assertEquals("HTML", fallback.getBrowserCategory());
    assertEquals("", fallback.getUserAgent());
  }

  /**
   * The \A delimiter makes Scanner.next return the whole body as one token; the status is asserted
   * before the body is read.
   */
  private static String get(String userAgent) throws Exception {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    if (userAgent != null) {
      conn.setRequestProperty("User-Agent", userAgent);
    }
    assertEquals(200, conn.getResponseCode());
    try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
      return s.useDelimiter("\\A").next();
    }
  }

  @Test
  public void servletAnswersWithTimeAndEscapedUserAgent() throws Exception {
    // The user agent holds <, > and & so the regex can check they come back as entities; the
    // timestamp is matched only by its date-time shape because its value changes each run.
    String page = get("Phone <b>&");
    assertTrue(page, page.matches("<html><body>UserAgentString is: <br>"
        + "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d<br>Phone &lt;b&gt;&amp;</body></html>"));
  }

  @Test
  public void testConcurrentPrintsResponsesFromTheGivenUrl() throws Exception {
    // System.out is restored in finally so a failure inside main does not leave later output going
    // into the buffer.
    PrintStream stdout = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      TestConcurrent.main(new String[] {url});
    } finally {
      System.setOut(stdout);
    }
    assertTrue(out.toString(), out.toString().contains("1: <html><body>UserAgentString is: <br>"));
  }
}
