// Stand-in for the web UI framework's DateNavigatorDayClickEvent (not available): parameters year, month (from 0), day.
package com.sapportals.htmlb.event;

import com.sapportals.htmlb.DateNavigator;
import com.sapportals.htmlb.rendering.IPageContext;

public class DateNavigatorDayClickEvent extends Event {
  public static String renderEventCall(IPageContext pc, DateNavigator dn, int year, int month, int day) {
    return call(pc, DateNavigatorDayClickEvent.class, "click", dn, dn.getOnDayClick(), year, month, day);
  }

  public int getYear() { return intParameter(0); }
  public int getMonth() { return intParameter(1); }
  public int getDay() { return intParameter(2); }
  /** The day as "yyyyMMdd", as the Date type reads it. */
  public String getId() { return String.format("%04d%02d%02d", getYear(), getMonth() + 1, getDay()); }
}
