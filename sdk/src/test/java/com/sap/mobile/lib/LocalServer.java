package com.sap.mobile.lib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** HTTP(S) server on the loopback address for the request tests: records what arrives, answers per path. */
public final class LocalServer implements AutoCloseable {

  /** "METHOD uri" of each request, in arrival order. */
  public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
  /** Last request to each path: its headers (names as the server spells them) and body. */
  public final Map<String, com.sun.net.httpserver.Headers> headers = new ConcurrentHashMap<>();
  public final Map<String, String> bodies = new ConcurrentHashMap<>();

  private final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
  private final HttpServer server;
  private final ExecutorService pool = Executors.newCachedThreadPool();
  private final String scheme;
  private final CountDownLatch blocked = new CountDownLatch(1);
  private final CountDownLatch release = new CountDownLatch(1);

  private LocalServer(HttpServer server, String scheme) {
    this.server = server;
    this.scheme = scheme;
    server.setExecutor(pool);
    // "/block" answers "late" only after release(), so requests queued meanwhile stay queued.
    on("/block", ex -> {
      blocked.countDown();
      try {
        release.await(10, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      reply(ex, 200, "text/plain", "late");
    });
    server.createContext("/", ex -> {
      String path = ex.getRequestURI().getPath();
      byte[] body = ex.getRequestBody().readAllBytes();
      headers.put(path, ex.getRequestHeaders());
      bodies.put(path, new String(body, StandardCharsets.UTF_8));
      hits.add(ex.getRequestMethod() + " " + ex.getRequestURI());
      HttpHandler h = routes.get(path);
      if (h == null) {
        reply(ex, 200, "text/plain", path);
      } else {
        h.handle(ex);
      }
    });
    server.start();
  }

  public static LocalServer http() throws IOException {
    return http(0);
  }

  /** On the given port (0: any), e.g. to bring a closed server back. */
  public static LocalServer http(int port) throws IOException {
    return new LocalServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), "http");
  }

  /** HTTPS with the key of {@code keyStore} (password "changeit"). */
  public static LocalServer https(KeyStore keyStore) throws Exception {
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keyStore, "changeit".toCharArray());
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    s.setHttpsConfigurator(new HttpsConfigurator(ssl));
    return new LocalServer(s, "https");
  }

  /** A fresh self-signed key for localhost, made with the JDK's keytool. */
  public static KeyStore selfSignedKey() throws Exception {
    File file = File.createTempFile("server", ".p12");
    file.delete();
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server",
        "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext", "san=dns:localhost",
        "-validity", "2", "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "changeit",
        "-keypass", "changeit").redirectErrorStream(true).start();
    p.getInputStream().readAllBytes();
    if (p.waitFor() != 0) {
      throw new IllegalStateException("keytool failed");
    }
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(file)) {
      ks.load(in, "changeit".toCharArray());
    }
    file.delete();
    return ks;
  }

  /** Base URL without a path, e.g. http://localhost:4711 (the platform's host name check takes no IP address). */
  public String url() {
    return scheme + "://localhost:" + server.getAddress().getPort();
  }

  public LocalServer on(String path, HttpHandler handler) {
    routes.put(path, handler);
    return this;
  }

  /** Answers with a status, content type (null: none), body (null: no body) and header name/value pairs. */
  public static void reply(HttpExchange ex, int status, String type, String body, String... nameValues)
      throws IOException {
    for (int i = 0; i < nameValues.length; i += 2) {
      ex.getResponseHeaders().add(nameValues[i], nameValues[i + 1]);
    }
    if (type != null) {
      ex.getResponseHeaders().add("Content-Type", type);
    }
    byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
    ex.sendResponseHeaders(status, body == null ? -1 : b.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(b);
    }
  }

  /** Waits until a request to "/block" has arrived. */
  public boolean awaitBlocked() throws InterruptedException {
    return blocked.await(10, TimeUnit.SECONDS);
  }

  public void release() {
    release.countDown();
  }

  /** The next callback a test's listener recorded; fails after 10 s. */
  public static String next(BlockingQueue<String> events) throws InterruptedException {
    String e = events.poll(10, TimeUnit.SECONDS);
    if (e == null) {
      throw new AssertionError("no callback");
    }
    return e;
  }

  @Override
  public void close() {
    release();
    server.stop(0);
    pool.shutdownNow();
  }
}
