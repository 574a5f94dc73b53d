/*
 * Sends repeated HTTP GET requests to a servlet URL from several overlapping threads and prints
 * each response. main starts one worker per second, ten in all, and takes the URL from the first
 * argument or the built-in default. Each worker makes ten requests one second apart. The workers
 * are non-daemon threads, so the process runs on after main returns until every worker ends.
 */
package com.sap.mobile.clientinfo.test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class TestConcurrent {
    static final String urlString = "http://testhost.example/examples/servlet/com.sap.mobile.clientinfo.test.TestClientInfoServlet";

    public static void main(String[] args) throws Exception {
        int count = 0;
        while(true) {
            if (count >= 10)
                return;
            // Inside this local class, its constant count means requests per worker and hides
            // main's loop counter.
            class ConcurrentHttp implements Runnable {
                final static int count = 10;
                String url=null;
                public ConcurrentHttp(String url) {
                    this.url=url;
                }
                /**
                 * ciThread keeps one instance from starting a second thread while its first is
                 * running; run clears it at the end.
                 */
                public void start() {
                    if (ciThread == null) {
                        ciThread = new Thread(this, "Test Http");
                        ciThread.start();
                    }
                }
                private String doHttpRequest(String url) throws Exception {
                    URL testPage = new URL(url);
                    URLConnection conn = testPage.openConnection();
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String s = null;
                    String buffer = "";
                    try {
                        // Lines are joined without separators, so each response prints as one
                        // line.
                        while((s = in.readLine()) != null) {
                            buffer += s;
                        }
                    } finally {
                        in.close();
                    }
                    return buffer;
                }
                public void run() {
                    Thread.currentThread();
                    int i = 0;
                    while (i < ConcurrentHttp.count) {
                        i++;
                        try {
                            System.out.println(i + ": " + doHttpRequest(url));
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        } catch (Exception ex) {
                            // When a request throws, the sleep is skipped, so the next attempt
                            // follows at once.
                            System.err.println(i + ": request failed: " + ex);
                        }
                    }
                    ciThread = null;
                }

                private Thread ciThread = null;
            }

            ConcurrentHttp tester = new ConcurrentHttp(args.length > 0 ? args[0] : urlString);
            tester.start();
            Thread.sleep(1000);
            count++;
        }
    }
}
