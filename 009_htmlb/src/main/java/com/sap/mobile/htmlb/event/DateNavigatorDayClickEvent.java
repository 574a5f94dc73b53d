package com.sap.mobile.htmlb.event;

import com.sapportals.htmlb.DateNavigator;
import com.sapportals.htmlb.rendering.IPageContext;

/**
 * The framework's day click, fired by the mobile date navigator; it decodes as this class, which is still the
 * framework's event for the samples' instanceof tests.
 */
public class DateNavigatorDayClickEvent extends com.sapportals.htmlb.event.DateNavigatorDayClickEvent {
  public static String renderEventCall(IPageContext pc, DateNavigator dn, int year, int month, int day) {
    return call(pc, DateNavigatorDayClickEvent.class, "click", dn, dn.getOnDayClick(), year, month, day);
  }
}
