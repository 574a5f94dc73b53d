/*
 * Answers a GET with a small HTML page that shows the current time and the user-agent string a
 * ClientInfo reports after loading the request. The ClientInfo is made through ClientInfoFactory
 * and filled by load(req); if either step throws, the page shows only the time. The user-agent
 * comes straight from the request, so it is HTML-escaped before it is written.
 */
package com.sap.mobile.clientinfo.test;

import com.sap.mobile.clientinfo.ClientInfo;
import com.sap.mobile.clientinfo.ClientInfoFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestClientInfoServlet extends HttpServlet {

  private ClassLoader classLoader;

  public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

    ClientInfo clientInfo;
    PrintWriter out = ((ServletResponse) res).getWriter();
    out.write("<html><body>");
    out.write("UserAgentString is: <br>");

    try{
        ClientInfoFactory factory=ClientInfoFactory.newInstance();
        clientInfo=factory.newClientInfo();

        // Each request waits one second before loading; an interrupt or any other failure of the
        // sleep is ignored and loading still goes ahead.
        try{
            Thread.sleep(1000);
        } catch (InterruptedException interruptedException) {
        } catch(Exception ex) {
        }
        clientInfo.load(req);

    } catch (Exception e) {
        clientInfo = null;
        System.out.println("HTMLB Error: Could not initialize ClientInfo.");
    }

    Calendar cal = Calendar.getInstance (TimeZone.getDefault());
    String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    sdf.setTimeZone(TimeZone.getDefault());
    out.write(sdf.format(cal.getTime()) + "<br>");
    
    if(clientInfo!=null) {
        out.write(escapeHtml(clientInfo.getUserAgent()));
    }

    out.write("</body></html>");
  }

  /**
   * Replaces the five characters that are special in HTML text and attributes with entities, so
   * "a<b" becomes "a&lt;b"; a null string is returned as is.
   */
  private static String escapeHtml(String s) {
    if (s == null) {
      return s;
    }
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
