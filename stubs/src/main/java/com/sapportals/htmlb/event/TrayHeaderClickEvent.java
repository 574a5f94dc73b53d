// Stand-in for the web UI framework's TrayHeaderClickEvent (not available): parameter 0 is exp, col or rm.
package com.sapportals.htmlb.event;

import com.sapportals.htmlb.Tray;
import com.sapportals.htmlb.rendering.IPageContext;

public class TrayHeaderClickEvent extends Event {
  public static String renderEventCall(IPageContext pc, Tray tray, String action, String serverEvent) {
    return call(pc, TrayHeaderClickEvent.class, "click", tray, serverEvent, action);
  }
}
