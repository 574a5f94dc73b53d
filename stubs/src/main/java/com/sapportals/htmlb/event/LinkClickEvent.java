// Stand-in for the web UI framework's LinkClickEvent (not available).
package com.sapportals.htmlb.event;

import com.sapportals.htmlb.Link;
import com.sapportals.htmlb.rendering.IPageContext;

public class LinkClickEvent extends Event {
  public static String renderEventCall(IPageContext pc, Link link) {
    return call(pc, LinkClickEvent.class, "click", link, link.getOnClick());
  }
}
