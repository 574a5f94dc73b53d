// Stand-in for the web UI framework's Date type (not available): a day written "yyyyMMdd".
package com.sapportals.htmlb.type;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Date extends AbstractDataType {
  private final java.util.Date date;

  public Date(String yyyyMMdd) {
    try {
      date = new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd);
    } catch (ParseException e) {
      throw new IllegalArgumentException(yyyyMMdd, e);
    }
  }

  public java.util.Date getUtilDate() { return date; }
  public String toString() { return new SimpleDateFormat("yyyyMMdd").format(date); }
}
