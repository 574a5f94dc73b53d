// Stand-in for the web UI framework's BreadCrumbClickEvent (not available).
package com.sapportals.htmlb.event;

import com.sapportals.htmlb.BreadCrumb;
import com.sapportals.htmlb.rendering.IPageContext;

public class BreadCrumbClickEvent extends Event {
  public static String renderEventCall(IPageContext pc, BreadCrumb breadCrumb, String key) {
    return key == null ? call(pc, BreadCrumbClickEvent.class, "click", breadCrumb, breadCrumb.getOnClick())
        : call(pc, BreadCrumbClickEvent.class, "click", breadCrumb, breadCrumb.getOnClick(), key);
  }
}
