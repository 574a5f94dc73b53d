// Stand-in for the web UI framework's DateNavigatorNavigationEvent (not available).
package com.sapportals.htmlb.event;

import com.sapportals.htmlb.DateNavigator;
import com.sapportals.htmlb.rendering.IPageContext;

public class DateNavigatorNavigationEvent extends Event {
  public static String renderEventCall(IPageContext pc, DateNavigator dn, String direction) {
    return call(pc, DateNavigatorNavigationEvent.class, "navigate", dn, dn.getOnNavigate(), direction);
  }

  public String getDirection() { return getParameter(0); }
}
