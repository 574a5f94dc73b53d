// Stand-in for the web UI framework's RadioButtonClickEvent (not available).
package com.sapportals.htmlb.event;

import com.sapportals.htmlb.RadioButton;
import com.sapportals.htmlb.RadioButtonGroup;
import com.sapportals.htmlb.rendering.IPageContext;

public class RadioButtonClickEvent extends Event {
  public static String renderEventCall(IPageContext pc, RadioButtonGroup group, RadioButton button) {
    return call(pc, RadioButtonClickEvent.class, "click", group, group.getOnClick(), button.getKey());
  }
}
