// Stand-in for the web UI framework's DateNavigatorWeekClickEvent (not available).
package com.sapportals.htmlb.event;

import com.sapportals.htmlb.DateNavigator;
import com.sapportals.htmlb.rendering.IPageContext;

public class DateNavigatorWeekClickEvent extends Event {
  public static String renderEventCall(IPageContext pc, DateNavigator dn, int year, int week) {
    return call(pc, DateNavigatorWeekClickEvent.class, "click", dn, dn.getOnWeekClick(), year, week);
  }

  public int getYear() { return intParameter(0); }
  public int getWeek() { return intParameter(1); }
}
