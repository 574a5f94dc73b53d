/*
 * Writes a button as a WML anchor whose title is the tooltip and whose text is the encoded button
 * text.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.EventValidationComponent;
import com.sapportals.htmlb.event.ButtonClickEvent;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

public class WmlButtonRenderer extends AtomHtmlbRenderer {

 /**
  * rendering-method
  * @param component    Component        component which should be rendered
  * @param rc           IPageContext     current pagecontext
  */
  public void render( Component component, IPageContext rc) {
    if( ! ( component instanceof Button ) ) return;
    Button myButton = (Button)component;
    boolean disabled = !((EventValidationComponent) myButton).isEnabled();
    rc.write("<anchor");
    String tooltip = myButton.getTooltip();
    if(tooltip!=null){
      rc.write(" title=\"");
      rc.writeEncoded(tooltip);
      rc.write("\"");
    }
    rc.write(">");
    rc.writeEncoded( myButton.getText() );
    // A disabled button still shows its text but gets no click event call, so it does nothing when
    // selected.
    if (!disabled)
      rc.write(ButtonClickEvent.renderEventCall(rc, myButton));
    rc.write("</anchor>");
  }
}
