// Stand-in for the web UI framework's ButtonClickEvent (not available).
package com.sapportals.htmlb.event;

import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.rendering.IPageContext;

public class ButtonClickEvent extends Event {
  /** "" for a button without a handler. */
  public static String renderEventCall(IPageContext pc, Button button) {
    return button.getOnClick() == null ? "" : call(pc, ButtonClickEvent.class, "click", button, button.getOnClick());
  }
}
