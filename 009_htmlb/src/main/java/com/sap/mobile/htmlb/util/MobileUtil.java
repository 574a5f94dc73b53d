/*
 * Static helpers: a trace logger filtered by one shared level and writing timestamped lines to one
 * shared stream, swapping of single quotes and '#', and inline markup whose script sets a field
 * and submits a form.
 */
package com.sap.mobile.htmlb.util;

import java.io.PrintStream;

public class MobileUtil
{
  private static int traceLevel = 0;
  private static PrintStream traceOut = System.out;

  public static void setTraceLevel(int value)
  {
    // Clamps to 0..4: 7 becomes 4, -2 becomes 0.
    if (value < 0)
      value = 0;
    else if (value >4)
      value = 4;
    traceLevel = value;
  }

  public static int getTraceLevel()
  {
    return traceLevel;
  }

  public static void setTraceOut(PrintStream value)
  {
    traceOut = value;
  }

  public static void trace(int type, String trace)
  {
    // Only types at or below the level print; at the default 0, type 1 is dropped.
    if (type > traceLevel)
      return;

    // Fields derive from epoch millis, so the hour is UTC; 3723004 ms prints [01:02:03.004].
    long current = System.currentTimeMillis();
    long sec = current/1000%60;
    long min = current/1000/60%60;
    long hr  = current/1000/60/60%24;
    long ms = current%1000;

    trace = "[" +
            (hr<10?"0":"")+hr+":"+
            (min<10?"0":"")+min+":"+
            (sec<10?"0":"")+sec+"."+
            (ms<100?(ms<10?"00":"0"):"")+ms + "] " +
            trace;

    traceOut.println(trace);
  }

  public static String encodeSingleQuote(String source)
  {
    return source.replace('\'', '#');
  }

  public static String decodeSingleQuote(String source)
  {
    // Any '#' already in the text also becomes a quote.
    return source.replace('#', '\'');
  }

  /**
   * Get inline HTML and JavaScript which provides support
   * of pie menu selection handling by submitting the form
   */
  public static String getInlineJavaScript()
  {
    String result = "";
    result += "<input type=\"hidden\" name=\"htmlbSubmitElement\" value=\"\">";
    result += "<script language=\"javascript\">";
    result += "function htmlbSubmitPie(form, obj, value) {";
    result += "obj.value = value; ";
    result += "form.submit();";
    result += "}";
    result += "</script>";
    return result;
  }

}
